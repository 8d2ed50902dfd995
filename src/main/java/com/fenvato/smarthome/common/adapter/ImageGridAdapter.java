/*
 * Shows local images in a grid with checkboxes and caps picks, so that this adapter's picks plus
 * the paths already held by the ImageCache singleton stay within 5. A tap flips the item's
 * isSelected flag, moves selectedCount, adds or removes the path in selectedPaths, and passes the
 * new count to the OnSelectCountListener if one is set. A tap that would go past the cap sends
 * message 0 to the handler instead.
 */
package com.fenvato.smarthome.common.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.helper.ImageCache;
import com.fenvato.smarthome.common.helper.ImageItem;
import com.fenvato.smarthome.common.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

    private List<ImageItem> imageItems;
    private Handler handler;
    private OnSelectCountListener selectListener = null;
    /**
     * Used as a set, each path mapping to itself; getSelectedPaths hands out this live map, not a
     * copy.
     */
    private Map<String, String> selectedPaths = new HashMap<String, String>();

    /**
     * Counted per tap, not recomputed from the items, so setImageItems leaves it as it was.
     */
    private int selectedCount = 0;

    public ImageGridAdapter(List<ImageItem> imageItems, Handler handler) {
        this.imageItems = imageItems;
        this.handler = handler;
    }

    public int getCount() {

        if (imageItems == null) {
            return 0;
        }

        return imageItems.size();

    }

    /**
     * Items are not exposed here; this always returns null.
     */
    public Object getItem(int i) {
        return null;
    }

    public Map<String, String> getSelectedPaths() {
        return selectedPaths;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ImageGridViewHolder holder;
        if (convertView == null) {
            holder = new ImageGridViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.adapter_image_grid, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.checkView = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }

        final ImageItem item = (ImageItem) imageItems.get(position);

        ImageUtils.displayLocal(item.imagePath, holder.imageView);

        // The mark follows item.isSelected, so selections survive view recycling.
        if (item.isSelected) {
            holder.checkView.setImageResource(R.mipmap.checkbox_bg_checked);
        } else {
            holder.checkView.setImageResource(R.mipmap.checkbox_bg_unchecked);
        }

        // Final copy of the holder for the click listener; it is the holder of the row bound when
        // the listener was set, and the listener is replaced on each bind.
        final ImageGridViewHolder holderLast = holder;

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The path is read from the list at click time.
                final String path = imageItems.get(position).imagePath;
                // at most 5 images in total, counting those already picked
                if ((ImageCache.getInstance().getPaths().size() + selectedCount) < 5) {

                        item.isSelected = !item.isSelected;

                        if(!item.isSelected) {
                            holderLast.checkView.setImageResource(R.mipmap.checkbox_bg_unchecked);
                            selectedCount --;
                            if (selectListener != null) {
                                selectListener.onSelectCountChanged(selectedCount);
                            }
                            getSelectedPaths().remove(path);
                        } else {
                            holderLast.checkView.setImageResource(R.mipmap.checkbox_bg_checked);
                            selectedCount ++;
                            if (selectListener != null) {
                                selectListener.onSelectCountChanged(selectedCount);
                            }
                            getSelectedPaths().put(path, path);
                        }

                } else if ((ImageCache.getInstance().getPaths().size() + selectedCount) >= 5) {
                    // At the cap, e.g. 3 cached paths and 2 picks: tapping a picked image still
                    // unpicks it (count 1), while tapping an unpicked one only signals the
                    // handler.
                    if(item.isSelected) {
                        item.isSelected = !item.isSelected;
                        holderLast.checkView.setImageResource(R.mipmap.checkbox_bg_unchecked);
                        selectedCount --;
                        if (selectListener != null) {
                            selectListener.onSelectCountChanged(selectedCount);
                        }
                        getSelectedPaths().remove(path);
                    } else {
                        Message.obtain(handler, 0).sendToTarget();
                    }
                }
            }

        });

        return convertView;
    }

    /**
     * Swaps the list and redraws; selection state travels with the ImageItem objects.
     */
    public void setImageItems(List<ImageItem> imageItems) {
        this.imageItems = imageItems;
        notifyDataSetChanged();
    }

    private class ImageGridViewHolder {
        private ImageView imageView;
        private ImageView checkView;
    }

    public interface OnSelectCountListener {
        void onSelectCountChanged(int count);
    }

    public void setSelectListener(OnSelectCountListener selectCountListener) {
        this.selectListener = selectCountListener;
    }
}
