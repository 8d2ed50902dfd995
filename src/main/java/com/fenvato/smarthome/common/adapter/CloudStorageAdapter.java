/*
 * Binds camera file entries to grid rows that show a thumbnail, the file size, the creation time
 * and, when editable, a selection checkbox. getView reuses the holder kept in the row tag, then
 * calls bindThumbnail and bindCheckButton. bindThumbnail draws a placeholder, tags the view with
 * the icon URL, and fills it from a small cached file, a memory bitmap keyed by snapshot id, an
 * asynchronous snapshot-service fetch or a local load. bindCheckButton keeps each bean's select
 * and alreadyAdd flags in step with its button and reports changes to the PlaybackCallback.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotIconFile;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.UserFileCache;
import com.fenvato.smarthome.common.webviewbridge.activity.CloudStorageFragment;
import com.fenvato.smarthome.common.webviewbridge.callback.PlaybackCallback;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.io.File;
import java.util.List;

public class CloudStorageAdapter extends BaseAdapter {

    private final static String TAG = CloudStorageFragment.class.getName();
    /**
     * Held by reference, not copied: select flags are written straight into these beans, and
     * setItems swaps the whole list.
     */
    private List<CameraFileBean> items;
    /**
     * Read on every bind to show or hide the checkbox; setEditable does not refresh rows, so a
     * change only shows once the rows are redrawn.
     */
    private boolean editable;
    private LayoutInflater inflater;
    private PlaybackCallback selectListener;
    /**
     * Sticky while true: each bean bound in this mode gets select set to true; setting it false
     * again clears no bean, it only stops further marking.
     */
    private boolean selectAllMode;
    UserFileCache fileCache;

    /**
     * Stored in the row's tag so a recycled row skips the findViewById lookups.
     */
    public static final class CloudStorageViewHolder {
        public ImageView thumbView;
        public ImageView typeIcon;
        public TextView sizeText;
        public Button checkButton;

        public TextView durationText;
    }

    public CloudStorageAdapter(Context context, List<CameraFileBean> items, boolean editable) {
        this.items = items;
        this.editable = editable;
        inflater = LayoutInflater.from(context);
        fileCache = new UserFileCache(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setItems(List<CameraFileBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CloudStorageViewHolder holder;
        if (convertView == null) {
            holder = new CloudStorageViewHolder();
            convertView = inflater.inflate(R.layout.adapter_meida, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_show_thumb);
            holder.checkButton = (Button) convertView.findViewById(R.id.btn_storage_thumb_checked);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_show_play_time);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_play_video);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_camera_file_size);
            convertView.setTag(holder);
        } else {
            holder = (CloudStorageViewHolder) convertView.getTag();
        }

        CameraFileBean bean = items.get(position);

        bindThumbnail(bean, holder);
        bindCheckButton(holder.checkButton, position);
        // durationText is filled with the creation time, not a length.
        holder.durationText.setText(bean.getCameraCreateTime());
        return convertView;
    }

    /**
     * The row position goes into the button tag so the click handler reads the row the recycled
     * button shows now, not the one it was created for. alreadyAdd makes onItemSelected fire once
     * per selection although rows rebind on every scroll: a bean selected by select-all reports on
     * its first bind and sets alreadyAdd, and later binds stay silent.
     */
    private void bindCheckButton(final Button button, final int position) {
        if (editable) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        button.setTag(position);

        final CameraFileBean bean = items.get(position);

        if (selectAllMode) {
            bean.setSelect(true);
        }

        if (bean.isSelect()) {
            button.setSelected(true);
            button.setBackgroundResource(R.mipmap.checkbox_bg_checked);
            if (!bean.isAlreadyAdd()) {
                bean.setAlreadyAdd(true);
                selectListener.onItemSelected();
            }
        } else {
            // Only a button still showing a checked state is reset, such as one recycled from a
            // selected row; onItemUnselected is sent only from a click, not here.
            if (button.isSelected()) {
                button.setSelected(false);
                button.setBackgroundResource(R.mipmap.checkbox_bg_unchecked);
                bean.setAlreadyAdd(false);
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.btn_storage_thumb_checked == v.getId()) {
                    int position = (Integer) v.getTag();

                    // The list may have been replaced through setItems since the bind, so a stale
                    // tag is ignored rather than used as an index.
                    if (position < 0 || position >= items.size()) {
                        return;
                    }

                    CameraFileBean bean = items.get(position);

                    // The bean and the button flip together; a select reports before setting
                    // alreadyAdd, and an unselect clears it before reporting, so the flag matches
                    // what the listener was told.
                    boolean select = !bean.isSelect();
                    bean.setSelect(select);
                    v.setSelected(select);

                    if(select) {
                        v.setBackgroundResource(R.mipmap.checkbox_bg_checked);
                        selectListener.onItemSelected();
                        bean.setAlreadyAdd(true);
                    } else {
                        v.setBackgroundResource(R.mipmap.checkbox_bg_unchecked);
                        bean.setAlreadyAdd(false);
                        selectListener.onItemUnselected();
                    }
                }
            }
        });
    }
    /**
     * Key into the ImageUtils bitmap cache, e.g. snapshot id 42 gives "42_thumbnail".
     */
    private String thumbnailKey(CameraFileBean bean) {
        return bean.getSnapshotId() + "_thumbnail";
    }
    /**
     * The type picks the icon source and placeholder: 1 uses the file path as URL, 2 keeps the
     * cloud icon path and shows the play icon, 3 and 4 get folder and document placeholders, and
     * any other type gets resource 0; types 1 and 2 use the load-fail image as placeholder. The
     * image then comes from a small cached file, the memory cache, an async fetch or a local load,
     * tried in that order.
     */
    private void bindThumbnail(final CameraFileBean bean, final CloudStorageViewHolder holder) {
        String iconUrl = bean.getCloudIconPath();

        int typeIconRes = R.mipmap.load_photo_fail;
        switch (bean.getType()) {
            case 1:
                iconUrl = bean.getPath();
                break;
            case 2:
                break;
            case 3:
                typeIconRes = R.mipmap.save_folder;
                break;
            case 4:
                typeIconRes = R.mipmap.storage_document;
                break;
            default:
                typeIconRes = 0;
                break;
        }

        holder.sizeText.setText(bean.getFileSize());
        // type 2 is a video: show the play icon
        if (2 == bean.getType()) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        // A blank URL skips all image work for this row.
        if (!StringUtils2.isBlank(iconUrl)) {
            // The view tag records the URL last bound to this ImageView; the same URL again means
            // the image is already set or on its way, so nothing is redone.
            if (iconUrl.equals(holder.thumbView.getTag(R.id.media_image_tag))) {
                return;
            }

            Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(typeIconRes);

            holder.thumbView.setImageDrawable(drawable);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The tag is set before any async load so the callback below can tell whether the row
            // still wants this image.
            holder.thumbView.setTag(R.id.media_image_tag, iconUrl);
            final String boundUrl = iconUrl;

            File cachedThumbnail = cachedThumbnail(bean);
            if (cachedThumbnail != null) {
                ImageUtils.displayFile(cachedThumbnail, holder.thumbView, -1);
                return;
            }

            // Cloud entries check the memory cache under thumbnailKey first and fetch from the
            // current gateway only on a miss.
            if ("CLOUD_STORAGE_TYPE".equals(bean.getStroageType())) {
                Bitmap bitmap = ImageUtils.getBitmap(thumbnailKey(bean));
                if (bitmap != null) {
                    holder.thumbView.setImageBitmap(bitmap);
                } else {
                    HuaweiService.cameraSnapshotService.getFileIcon(SessionManager.currentGatewayId, CameraFileBean.toSnapFileBean(bean), new Callback() {

                        @Override
                        public void handle(Object result) {
                            SnapshotIconFile file = (SnapshotIconFile) result;
                            handleIconFile(file);
                        }
                        public void handleIconFile(final SnapshotIconFile file) {
                            if (file == null || file.getBitmap() == null) {
                                return;
                            }
                            // post runs the update on the UI thread that owns the view.
                            holder.thumbView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = file.getBitmap();
                                    // Cached even if the row has moved on, so the next bind of
                                    // this bean finds it in memory.
                                    ImageUtils.putBitmap(thumbnailKey(bean), bitmap);
                                    // A recycled view now bound to another URL must not receive
                                    // this bitmap.
                                    if (!boundUrl.equals(holder.thumbView.getTag(R.id.media_image_tag))) {
                                        return;
                                    }
                                    holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    holder.thumbView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void exception(ActionException e) {
                            // A failed fetch is only logged; the placeholder stays.
                            LogUtils.error(TAG, e.getErrorMessage());
                        }
                    });
                }
            } else {
                // Other storage types load the icon URL as a local path.
                LogUtils.debug(TAG, "icon path = " + iconUrl);
                ImageUtils.displayLocal(iconUrl, holder.thumbView);
            }
        }
    }

    /**
     * Takes effect as rows bind; it does not refresh them.
     */
    public void setSelectAll(boolean selectAll) {
        selectAllMode = selectAll;
    }

    /**
     * Invoked without a null check from bindCheckButton and from clicks, so set it before the
     * first bind.
     */
    public void setSelectListener(PlaybackCallback listener) {
        selectListener = listener;
    }
    /**
     * Local flv files map to a png in the file cache, e.g. "/camera/a.flv" to "/thumb/a.png"
     * (every "camera" is replaced). Other local files are checked at their own path. Cloud mp4 and
     * flv paths become e.g. "a.png_thumb". A file counts as cached only if it exists and is under
     * 8 * 1024 = 8192 bytes; it is returned, else null.
     */
    private File cachedThumbnail(CameraFileBean bean) {
        File cached = null;
        if("LOCAL_STORAGE_TYPE".equals(bean.getStroageType())) {
            String path = bean.getPath();
            File file = null;
            if(path.endsWith("mp4")) {
                String pathUrl = path.replace(".mp4", ".png").replace("camera", "thumb");
                LogUtils.info(TAG, "pathUrl:" + pathUrl);
            } else if(path.endsWith("flv")) {
                String pathUrl = path.replace(".flv", ".png").replace("camera", "thumb");
                file = fileCache.getCacheFile(pathUrl);
            } else {
                file = new File(path);
            }

            if(file != null && file.exists() && file.length() < 8 * 1024) {
                cached = file;
            }
        } else {
            // Cloud paths with other endings are looked up unchanged, e.g. "a.jpg" stays "a.jpg".
            String path = bean.getPath();
            if(path.endsWith("mp4")) {
                path = path.replace(".mp4", ".png_thumb");
            } else if(path.endsWith("flv")) {
                path = path.replace(".flv", ".png_thumb");
            }
            File file = fileCache.getCacheFile(path);
            if(file.exists() && file.length() < 8 * 1024) {
                cached = file;
            }

        }
        return cached;
    }
}
