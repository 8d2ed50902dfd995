/*
 * Shows the widget list from SmartDeviceManager in a RecyclerView where items can be clicked,
 * dragged or swiped through an ItemTouchHelper, and stores the result when the user leaves. The
 * same widgets list is handed to WidgetManagerAdapter and later serialized by saveWidgetOrder, so
 * the saved string follows whatever order and selection that list holds at exit. The toolbar's
 * left icon and the back key both go through finishWithSave. It saves and sets RESULT_OK only if
 * an item was clicked or the adapter reports a change, and then always finishes the host activity.
 */
package com.fenvato.smarthome.module.home.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.adapter.WidgetManagerAdapter;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.common.entity.WidgetItem;
import com.fenvato.smarthome.common.helper.SimpleItemTouchHelper;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class WidgetManagerFragment extends BaseFragment {
    WidgetManagerAdapter adapter;
    /**
     * Set by any item click, even one that leaves the selection as it was; finishWithSave combines
     * it with the adapter's own change flag.
     */
    boolean changed = false;
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.id_recyclerview)
    RecyclerView recyclerView;
    List<WidgetItem> widgets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_manager, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle(R.string.widget_manager);
        toolbar.setIvLeftOnClickListener(v -> {
            finishWithSave();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        widgets.addAll(loadWidgets());
        adapter = new WidgetManagerAdapter(widgets, getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                changed = true;
            }
        });
        // SimpleItemTouchHelper is built on the adapter, so the gestures it handles are applied
        // there.
        new ItemTouchHelper(new SimpleItemTouchHelper(adapter)).attachToRecyclerView(recyclerView);
    }

    private void finishWithSave() {
        if (changed || adapter.isChanged()) {
            this.saveWidgetOrder();
            // RESULT_OK is set only on the path that saves, so the calling activity sees OK only
            // after a possible change.
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    private List<WidgetItem> loadWidgets() {

        return SmartDeviceManager.getInstance().getWidgetList();
    }

    private void saveWidgetOrder() {
        // Builds name:flag pairs joined by commas, with 1 for selected and 0 otherwise; for
        // widgets a (selected) and b (not) the loop yields "a:1,b:0," and the trailing comma is
        // removed below.
        StringBuffer sb = new StringBuffer();
        for (WidgetItem w : widgets) {
            sb.append(w.getMeta().getName());
            sb.append(":");
            sb.append(w.isSelected() ? "1" : "0");
            sb.append(",");
        }
        // An empty widget list leaves the buffer empty, so nothing is written and any stored order
        // is kept.
        if (!StringUtils2.isBlank(sb.toString())) {
            sb.deleteCharAt(sb.length() - 1);
        } else {
            return;
        }

        LogUtils.a(TAG, "save widget order : " + sb.toString());
        String temp = HwSharedPreferences.getString("widget_order");
        // Together with the equality check below, the preference is written only when nothing is
        // stored yet or the new string differs.
        if (StringUtils2.isBlank(temp)) {
            HwSharedPreferences.setString("widget_order", sb.toString());
            return;
        }
        if (!temp.equals(sb.toString())) {
            HwSharedPreferences.setString("widget_order", sb.toString());
        }
    }

    @Override
    public boolean onBackPressed() {
        finishWithSave();
        // Returning true reports the back press as handled here.
        return true;
    }


}
