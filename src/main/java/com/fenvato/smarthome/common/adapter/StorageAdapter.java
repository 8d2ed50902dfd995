/*
 * Draws a date-grouped timeline of stored camera media, where each row is one StorageBean with a
 * date, a timeline dot and a grid of its files. Each grid has its own CloudStorageAdapter cached
 * in the grid's tag. The outer adapter pushes its editable, selectable and listener settings into
 * that inner adapter on every bind. Tapping a file of type 1 or 2 opens ShowingVideoActivity with
 * the file, its group and its index.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.webviewbridge.activity.ShowingVideoActivity;
import com.fenvato.smarthome.common.webviewbridge.callback.PlaybackCallback;
import com.fenvato.smarthome.common.webviewbridge.view.NoScrollGridView;

import java.util.List;

public class StorageAdapter extends BaseAdapter
{
    private Context        context;
    private List<StorageBean> storages;
    private LayoutInflater    inflater;
    private PlaybackCallback listener;
    private boolean editable;
    private boolean selectable;

    public StorageAdapter(Context ctx, List<StorageBean> ss)
    {
        super();
        context = ctx;
        // The caller's list is kept, not copied.
        storages = ss;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return storages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return storages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        StorageViewHolder h;
        View item;
        if ( convertView == null ) {
            h = new StorageViewHolder();
            item = inflater.inflate(R.layout.adapter_phone_cloud_memory, null);
            h.dateText = (TextView) item.findViewById(R.id.tv_show_date);
            h.grid = (NoScrollGridView) item.findViewById(R.id.gv_show_media);
            h.dot = (ImageView) item.findViewById(R.id.iv_trace_ball);
            h.timeLine =  item.findViewById(R.id.view_time_line_up);
            item.setTag(h);
        } else {
            h = (StorageViewHolder) convertView.getTag();
            item = convertView;
        }

        // Only the first row hides the upper timeline segment, uses the sky-blue dot and gets 8 dp
        // of top padding. Every other row resets all three, since a recycled view may come from
        // row 0.
        if ( position == 0 ) {
            h.timeLine.setVisibility(View.GONE);
            h.dot.setBackgroundResource(R.drawable.bg_trace_skyblue_ball);
            h.dateText.setPadding(0, AppUtils.dp2px(context, 8), 0, 0);
        } else {
            h.timeLine.setVisibility(View.VISIBLE);
            h.dot.setBackgroundResource(R.drawable.bg_trace_dark_ball);
            h.dateText.setPadding(0, 0, 0, 0);
        }
        final StorageBean s = storages.get(position);
        h.dateText.setText(s.getDate());

        // The grid's tag holds its adapter, so a recycled row reuses it and only swaps in this
        // group's files.
        CloudStorageAdapter a = (CloudStorageAdapter) h.grid.getTag();
        if ( a == null ) {
            a = new CloudStorageAdapter(context,s.getFileList(), editable);
            h.grid.setAdapter(a);
            h.grid.setTag(a);
        } else {
            a.setItems(s.getFileList());
        }
        // These settings are applied on every bind, so changes made through the setters take
        // effect once the outer adapter is redrawn.
        a.setEditable(editable);
        a.setSelectAll(selectable);
        a.setSelectListener(listener);

        a.notifyDataSetChanged();
        // Set again on each bind so the click uses this row's StorageBean s, not the group the
        // recycled view showed before.
        h.grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int click, long l)
            {
                // click is the grid position, used directly as an index into this group's file
                // list.
                CameraFileBean cameraFileBean = s.getFileList().get(click);
                // Other types are ignored. isVedioFile is true only for type 2, so type 1 opens
                // the same activity with false.
                if ( 1 == cameraFileBean.getType() || 2 == cameraFileBean.getType() ) {
                    Intent intent = new Intent(context, ShowingVideoActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isVedioFile", 2 == cameraFileBean.getType());
                    b.putSerializable("cameraFileBean", cameraFileBean);
                    b.putSerializable("storageBean", s);
                    b.putInt("position", click);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            }
        });
        return item;
    }

    public void setListener(PlaybackCallback listener)
    {
        this.listener = listener;
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }


    public static final class StorageViewHolder
    {
        public ImageView dot;
        public TextView dateText;
        public View timeLine;
        public NoScrollGridView grid;
    }
}
