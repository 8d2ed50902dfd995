package com.fenvato.smarthome.module.home.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.ViewDataClickListener;
import com.fenvato.smarthome.entity.EFamily;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the user's families under the home page title; the selected one is checked.
 * A tap on a family hands it to the listener; the "family management" entry hands null.
 */
public class FamilySelectPopup extends PopupWindow {

    private final List<EFamily> families = new ArrayList<>();
    private final FamilyAdapter adapter;
    private EFamily selectedFamily;

    public FamilySelectPopup(Context context, final ViewDataClickListener<EFamily> listener) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.popup_family_select, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        ListView familyList = (ListView) content.findViewById(R.id.lv_family);
        adapter = new FamilyAdapter(context);
        familyList.setAdapter(adapter);
        familyList.setOnItemClickListener((parent, view, position, id) ->
                listener.onItemClick(view, position, families.get(position)));
        content.findViewById(R.id.tv_family_manage).setOnClickListener(view ->
                listener.onItemClick(view, -1, null));
    }

    public void setFamilies(List<EFamily> list) {
        families.clear();
        if (list != null) {
            families.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectedFamily(EFamily family) {
        selectedFamily = family;
        adapter.notifyDataSetChanged();
    }

    public EFamily getSelectedFamily() {
        return selectedFamily;
    }

    private boolean isSelected(EFamily family) {
        return selectedFamily != null && family.gatewayId != null
                && family.gatewayId.equals(selectedFamily.gatewayId);
    }

    private class FamilyAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        FamilyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return families.size();
        }

        @Override
        public Object getItem(int position) {
            return families.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_family_select, parent, false);
            }
            EFamily family = families.get(position);
            ((TextView) convertView.findViewById(R.id.tv_family_name)).setText(family.name);
            convertView.findViewById(R.id.iv_family_checked).setVisibility(isSelected(family) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
