/*
 * Shows a list of AppItem rows, each with an icon, a title and one action button whose label
 * follows the item's status. The adapter reads the caller's list directly and resolves each icon
 * from the item's bitmap or from a cached image file. It reports button clicks by posting a
 * message to the given WeakHandler rather than by calling a listener.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.HashUtils;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    /**
     * 继承BaseAdapater抽象类的适配器
     * 数据源使用List
     */

    private Context context;
    public List<View> views = new ArrayList<View>();


    /**
     * The caller's list itself, not a copy, so changes to it show after notifyDataSetChanged.
     */
    private List<AppItem> apps;
    private WeakHandler<WeakHandler.Callback2> callback;

    public AppListAdapter(Context context, List<AppItem> apps, WeakHandler<WeakHandler.Callback2> callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.apps = apps;
    }

    @Override
    public int getCount() {

        return apps.size();
    }

    public AppItem getAppItem(int pos) {
        return apps.get(pos);
    }

    @Override
    public Object getItem(int position) {
        return getAppItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder h = new AppViewHolder();

        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.adapter_app_list, null);
            h.icon = (ImageView) convertView.findViewById(R.id.item_payfragment_img);
            h.name = (TextView) convertView.findViewById(R.id.item_payfragment_name);
            h.rightButton = (TextView) convertView.findViewById(R.id.item_rightbtn);
            h.updateButton = (TextView) convertView.findViewById(R.id.item_updatebtn);
            h.divider = (TextView) convertView.findViewById(R.id.divideTitle);
            h.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content);
        } else {
            // Recycled rows carry the holder stored by setTag at the end of getView.
            h = (AppViewHolder) convertView.getTag();
        }

        // Divider and content visibility are reset on every bind because a recycled row may come
        // from any position.
        h.divider.setVisibility(View.GONE);
        h.contentLayout.setVisibility(View.VISIBLE);

        final AppItem appItem = apps.get(position);
        if (appItem.getIcon() != null) {
            h.icon.setImageBitmap(appItem.getIcon());
        } else {
            // Icon lookup falls back in order: the item's bitmap, then its image MD5, then an MD5
            // saved in HwSharedPreferences under the app id, then the default icon.
            String imgmd5 = appItem.getImageMd5();
            if (AppUtils.isNullOrBlank(imgmd5))
                imgmd5 = HwSharedPreferences.getString(appItem.getAppId());

            if (!AppUtils.isNullOrBlank(imgmd5)) {
                // The cache file name is the hash of the decimal string of imgmd5.hashCode(),
                // appended to the cache directory; for example a hashCode of 42 hashes the string
                // "42". The same derivation must be used wherever that file is written, or the
                // lookup will miss it.
                String iconPath = FileUtils.getCacheDir() + HashUtils.hash(String.valueOf(imgmd5.hashCode()));
                ImageUtils.displayPath(iconPath, h.icon, R.mipmap.default_plugincion);
            } else {
                h.icon.setImageResource(R.mipmap.default_plugincion);
                List<String> ids = new ArrayList<>();
                ids.add(appItem.getAppId());
            }
        }
        h.name.setText(appItem.getTitle());
        // Status 1 shows buy, 2 download, 3 open and 4 update; any other value also shows open.
        switch (appItem.getStatus()) {
            case 1:
                h.rightButton.setText(R.string.app_status_buy);//购买
                break;
            case 2:
                h.rightButton.setText(R.string.appinfo_downloadBtn); //下载
                break;
            case 3:
                h.rightButton.setText(R.string.app_status_open);//打开
                break;
            case 4:
                h.rightButton.setText(R.string.update); //更新
                break;
            default:
                h.rightButton.setText(R.string.app_status_open);
                break;
        }

        h.updateButton.setVisibility(View.GONE);

        h.rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Obtaining the message from the handler targets it at that handler. The receiving
                // callback must match what = 4 and the key "plugin_List_Item", and it gets the
                // AppItem as a Parcelable.
                final Message msg = callback.obtainMessage();
                msg.what = 4;
                Bundle bundle = new Bundle();
                bundle.putParcelable("plugin_List_Item", appItem);
                msg.setData(bundle);

                callback.sendMessage(msg);
            }
        });
        // Stored after every bind, so the else branch above can recover the holder from a recycled
        // row.
        convertView.setTag(h);
        return convertView;
    }


    public static final class AppViewHolder {
        public ImageView icon;
        public TextView name;
        public LinearLayout contentLayout;
        public TextView divider;
        public TextView rightButton, updateButton;

    }

}
