/*
 * Feeds the scene list screen: each SceneMeta becomes a row with icon, name and a start control,
 * and short lists are padded with an illustration row and an add-scene row. getCount and
 * getItemViewType share one rule for where those extra rows go, and getView builds a row for each
 * type. Taps on a row's controls go to ScenePresenter, which executes the scene or sends the
 * changed enable flag.
 */
package com.fenvato.smarthome.module.home.scene.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.module.home.scene.presenter.ScenePresenter;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends BaseAdapter {
    private final String TAG = SceneListAdapter.class.getName();
    private ScenePresenter presenter;
    /**
     * Never null after construction; setScenes refills this same list rather than replacing it.
     */
    private List<SceneMeta> scenes;

    public SceneListAdapter(ScenePresenter presenter, List<SceneMeta> scenes) {
        this.presenter = presenter;
        this.scenes = scenes;
        if (this.scenes == null) {
            this.scenes = new ArrayList<>();
        }
    }

    /**
     * Clears and refills the held list in place, which is the list object given to the constructor
     * if there was one. It does not refresh the view, and a null argument leaves the list empty.
     */
    public void setScenes(List<SceneMeta> scenes) {
        if (this.scenes == null) {
            this.scenes = new ArrayList<>();
        }
        this.scenes.clear();
        if (scenes != null) this.scenes.addAll(scenes);
    }

    @Override
    public int getCount() {
        if (hasScenes()) {
            int count = this.scenes.size();
            // Up to two scenes get the illustration and add rows appended, so two scenes give four
            // rows; three or more scenes show only the scenes. With no scenes the two extra rows
            // remain.
            return count <= 2 ? count + 2 : count;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three types getItemViewType returns (0 scene, 1 illustration, 2 add) so
        // ListView recycles each view only into rows of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasScenes()) {
            int sceneCount = scenes.size();
            if (sceneCount <= 2) { // at most two scenes: the illustration and the add item follow them
                // With two scenes, position 2 is the illustration (type 1) and position 3 the add
                // row (type 2), while positions 0 and 1 are scenes (type 0).
                if (position == sceneCount) return 1;
                if (position == sceneCount + 1) return 2;
            }
            return 0;
        } else {
            // With no scenes, position 0 is the illustration and position 1 the add row.
            return position != 0 ? 2 : 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return getScene(position);
    }

    /**
     * Returns null when the list is empty; otherwise it indexes the list directly by position.
     */
    public SceneMeta getScene(int position) {
        if (hasScenes()) return scenes.get(position);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fold_detail, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set value and listener.
            final SceneMeta scene = scenes.get(position);
            holder.nameView.setText(scene.getName());
            SceneManager.loadIcon(scene.getName(), scene.getSceneType(), holder.icon);

            if (SceneManager.hasSceneType(scene)) {
                holder.enableBox.setVisibility(View.GONE);
                holder.pressView.setVisibility(View.GONE);
            }

            // The main condition is the scene's single condition, or else the first entry of its
            // condition list; with neither, type is null and the row takes the device-cascade
            // branch.
            SceneCondition condition = scene.getSceneCondition();
            if (condition == null && scene.getSceneConditionList() != null && !scene.getSceneConditionList().isEmpty()) {
                condition = scene.getSceneConditionList().get(0);
            }
            SceneCondition.SceneConditionType type = condition != null ? condition.getType() : null;
            // Manual scenes show a press control that executes the scene, and timed (CRON) scenes
            // show the enable box with a clock description. Every other type shows the enable box
            // with the cascade description.
            if (type == SceneCondition.SceneConditionType.MANUL) {
                holder.enableBox.setVisibility(View.GONE);
                holder.pressView.setVisibility(View.VISIBLE);
                holder.descView.setText(R.string.click_to_start_scene);
                holder.pressView.setOnClickListener(v -> presenter.executeScene(scene));
            } else if (type == SceneCondition.SceneConditionType.CRON) {
                holder.enableBox.setVisibility(View.VISIBLE);
                holder.enableBox.setChecked(scene.isEnable());
                holder.pressView.setVisibility(View.GONE);
                holder.descView.setText(R.string.clock_to_start_scene);
            } else {
                holder.enableBox.setVisibility(View.VISIBLE);
                holder.enableBox.setChecked(scene.isEnable());
                holder.pressView.setVisibility(View.GONE);
                holder.descView.setText(R.string.device_cascade_start_scene);
            }
            // The flag is flipped on the SceneMeta before the request, so the presenter sends the
            // new state; setSceneEnabled flips it back if the change fails.
            holder.enableBox.setOnClickListener(v -> {
                scene.setEnable(!scene.isEnable());
                presenter.setSceneEnabled(scene, position);
            });

        } else if (1 == viewType) {
            // The illustration view is built in code only when no recycled view is given; a
            // recycled type-1 view already shows the same image, so nothing is rebound.
            if (convertView == null) {
                FrameLayout layout = new FrameLayout(parent.getContext());
                convertView = layout;
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setImageResource(R.drawable.scene_manager_what);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize2(R.dimen.dp_90));
            }
        } else if (2 == viewType) {
            ViewHolder holder;
            if (convertView == null) {
                // Reuses the scene row layout with a fixed add-scene icon and texts and both
                // controls hidden; no click listener is set here.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fold_detail, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(R.mipmap.home_add_device);
            holder.nameView.setText(R.string.add_selef_scene);
            holder.descView.setText(R.string.add_selef_scene_by_right);
            holder.pressView.setVisibility(View.GONE);
            holder.enableBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean hasScenes() {
        return scenes != null && !scenes.isEmpty();
    }

    /**
     * Caches the child views of item_fold_detail, the layout shared by scene rows and the add row,
     * so recycled rows skip repeated lookups.
     */
    static class ViewHolder {
        View itemView;
        ImageView icon;
        TextView nameView;
        TextView descView;
        CheckBox enableBox;
        TextView pressView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.icon = itemView.findViewById(R.id.event_img);
            this.nameView = itemView.findViewById(R.id.event_name);
            this.descView = itemView.findViewById(R.id.event_desc);
            this.enableBox = itemView.findViewById(R.id.event_cb);
            this.pressView = itemView.findViewById(R.id.event_press);
        }
    }

}
