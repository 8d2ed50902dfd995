/*
 * Fills a RecyclerView with scene tiles, each one fifth of the usable width. With no scenes it
 * shows the fixed items list, which holds only an add entry, as view type 0. With scenes, every
 * position is type 1, and fewer than five scenes get an extra add tile after them. Both types
 * share one holder and layout, and getScene maps a position back to its SceneMeta, returning null
 * for the add tile.
 */
package com.fenvato.smarthome.module.home.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.module.home.main.vo.HomeSceneItem;

import java.util.ArrayList;
import java.util.List;

public class HomeSceneAdapter extends RecyclerView.Adapter {
    List<SceneMeta> scenes = new ArrayList<>();
    /**
     * Holds only the add entry built in the constructor, and is used only while scenes is empty.
     */
    List<HomeSceneItem> items = new ArrayList<>();
    ViewClickListener listener;
    private Context context;

    public HomeSceneAdapter(Context context, List<SceneMeta> list) {
        if (list != null) {
            scenes.addAll(list);
        }
        this.context = context;
        items.add(new HomeSceneItem(context.getString(R.string.add_button_text), R.mipmap.home_add_device));
    }

    public void bindSceneViewHolder(SceneViewHolder holder, int position) {
        // Type 0 occurs only with no scenes, when getItemCount equals items.size(), so position
        // indexes items.
        if (getItemViewType(position) == 0) {
            HomeSceneItem item = items.get(position);
            holder.text.setText(item.getSceneName());
            holder.icon.setImageResource(item.getIconRes());
            // The listener is read at bind time, so tiles bound before setItemClickListener get no
            // click handler until they are rebound.
            if (listener != null) {
                holder.itemView.setOnClickListener(view -> {
                    // The layout position is read at click time rather than taken from the
                    // bind-time position.
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition());

                });
            }
        } else {
            // With 3 scenes there are 4 items and position 3 lands here as the add tile; with 5 or
            // more scenes no add tile exists.
            if (scenes.size() < 5 && position >= scenes.size()) {
                holder.icon.setImageResource(R.mipmap.home_add_device);
                holder.text.setText(context.getString(R.string.add_button_text));
            } else {
                SceneMeta meta = scenes.get(position);
                // Default scenes are recognized by scene type or by a name containing the
                // localized default name; other scenes load an icon by name.
                if ("DEFAULT_GO_HOME".equals(meta.getSceneType()) || (meta.getName().contains(ResourceUtils.getString2(R.string.default_home_scene)))) {
                    //回家和离家是默认场景时显示图标
                    holder.icon.setImageResource(R.mipmap.scene_icon_home);
                } else if ("DEFAULT_LEAVE_HOME".equals(meta.getSceneType()) || (meta.getName().contains(ResourceUtils.getString2(R.string.default_away_scene)))) {
                    holder.icon.setImageResource(R.mipmap.scene_icon_away_home);
                } else {
                    SceneManager.loadIconByName(meta.getName(), holder.icon);
                }
                holder.text.setText(meta.getName());
            }
            if (listener != null) {
                holder.itemView.setOnClickListener(view -> {
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition());
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSceneViewHolder((SceneViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSceneViewHolder(parent, viewType);
    }

    public SceneViewHolder createSceneViewHolder(ViewGroup parent, int viewType) {
        // The width left after the parent's padding and two margins is split into five tiles. For
        // example, a 1080 px screen with no padding and 32 px margins gives (1080 - 64) / 5 = 203
        // px each.
        int leftRightPadding = parent.getPaddingStart() + parent.getPaddingEnd() + ResourceUtils.getDimensionPixelSize2(R.dimen.activity_vertical_margin) * 2;
        int viewWidth = (ScreenUtils.getScreenWidth() - leftRightPadding);
        View view;
        // Both view types inflate the same layout, so the type affects only binding.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_scene, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_scene, parent, false);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = viewWidth / 5;
        view.setLayoutParams(lp);
        return new SceneViewHolder(view);
    }

    /**
     * Returns null for the trailing add tile, meaning a position at or past the scene count while
     * there are fewer than five scenes. This includes position 0 when there are no scenes.
     */
    public SceneMeta getScene(int postion) {
        if (scenes == null || (postion >= scenes.size() && scenes.size() < 5)) {
            return null;
        }
        return scenes.get(postion);
    }

    @Override
    public int getItemCount() {
        if (scenes != null && !scenes.isEmpty()) {
            // Five or more scenes show exactly the scenes, and one to four scenes add one add
            // tile, so 4 scenes give 5 items.
            return scenes.size() >= 5 ? scenes.size() : scenes.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list rather than the position, so all tiles share one type
        // at a time.
        return (scenes == null || scenes.isEmpty()) ? 0 : 1;
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh it.
     */
    public void setScenes(List<SceneMeta> list) {
        scenes.clear();
        if (list != null) {
            scenes.addAll(list);
        }
    }

    public void setItemClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;

        public SceneViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_item_image);
            text = view.findViewById(R.id.tv_item_text);
        }
    }


}
