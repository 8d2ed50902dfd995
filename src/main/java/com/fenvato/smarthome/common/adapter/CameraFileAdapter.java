/*
 * Lists camera files by name, with an optional checkbox icon per row. The adapter copies the given
 * list on construction and on setFiles, and getView draws each row from that copy. The checkbox
 * appears only while selectMode is true and reflects each file's own isSelect flag.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.utils.UserFileCache;

import java.util.ArrayList;
import java.util.List;

public class CameraFileAdapter extends BaseAdapter
{
    public List<View>      views = new ArrayList<>();
    private Context           context;
    private List<CameraFileBean> files;
    private boolean selectMode;

    public CameraFileAdapter(Context ctx, List<CameraFileBean> ss)
    {
        super();
        context = ctx;
        new UserFileCache(context);
        replaceFiles(ss);
    }

    /**
     * Builds a fresh list each time, so the caller's list is never changed or watched; ss must not
     * be null.
     */
    private void replaceFiles(List<CameraFileBean> ss)
    {
        files = new ArrayList<>();
        files.addAll(ss);
    }

    @Override
    public int getCount()
    {
        return files.size();
    }

    public CameraFileBean getFile(int pos)
    {
        return files.get(pos);
    }

    @Override
    public Object getItem(int position)
    {
        return getFile(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CameraFileViewHolder h = new CameraFileViewHolder();

        if ( convertView == null ) {
            LayoutInflater factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.adapter_camera_file_memory, null);
            h.nameText = (TextView) convertView.findViewById(R.id.tv_camera_name);
            h.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select_img);
            // The tag is set only when a row is created, and recycled rows read it back below.
            convertView.setTag(h);
        } else {
            h = (CameraFileViewHolder) convertView.getTag();
        }

        // A null entry leaves the row's views untouched, so it shows whatever the recycled row
        // last held.
        CameraFileBean cameraFileBean = files.get(position);
        if ( cameraFileBean != null ) {
            h.nameText.setText(cameraFileBean.getFileName());
            // Both branches set visibility, and the checked branch sets the background every time,
            // because recycled rows keep the previous file's state.
            if(!selectMode) {
                h.selectIcon.setVisibility(View.GONE);
            } else {
                h.selectIcon.setVisibility(View.VISIBLE);
                if (!cameraFileBean.isSelect()) {
                    h.selectIcon.setBackgroundResource(R.mipmap.checkbox_bg_unchecked);
                } else {
                    h.selectIcon.setBackgroundResource(R.mipmap.checkbox_bg_checked);
                }
            }
        }
        return convertView;
    }

    /**
     * Replaces the data without notifying; call notifyDataSetChanged afterwards to redraw.
     */
    public void setFiles(List<CameraFileBean> ss)
    {
        replaceFiles(ss);
    }


    public static final class CameraFileViewHolder
    {
        public ImageView selectIcon;
        public TextView nameText;
    }

}
