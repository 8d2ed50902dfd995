/*
 * Binds scene icon choices in a RecyclerView, with each item showing the icon resource and scene
 * name from a SceneIcon. Taps go to an optional ViewClickListener along with the item's current
 * position.
 */
package com.fenvato.smarthome.module.home.scene.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.ViewClickListener;
import com.fenvato.smarthome.module.home.scene.edit.vo.SceneIcon;

import java.util.List;

public class SceneIconAdapter extends RecyclerView.Adapter<SceneIconAdapter.SceneIconViewHolder> {

    //可选的场景图标列表
    private List<SceneIcon> sceneIcons;
    //上下文对象
    private Context context;


    public SceneIconAdapter(List<SceneIcon> sceneIcons, Context context) {
        this.sceneIcons = sceneIcons;
        this.context = context;
    }

    @Override
    public SceneIconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot set to false applies the item layout's params
        // while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_scene_icon, viewGroup, false);
        return new SceneIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SceneIconViewHolder holder, int i) {
        SceneIcon sceneIcon = sceneIcons.get(i);
        holder.iconView.setImageResource(sceneIcon.getIconRes());
        holder.nameView.setText(sceneIcon.getSceneName());
        // The listener is attached at bind time, so it must be set before items are bound. Views
        // bound while no listener is set get no click handler until they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener((new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // later layout changes instead of the index used at bind time.
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no items are shown.
        return sceneIcons == null ? 0 : sceneIcons.size();
    }

    ViewClickListener itemClickListener;


    public void setItemClickListener(ViewClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Looks up the two child views once per holder, so binding only has to set their content.
     */
    class SceneIconViewHolder extends RecyclerView.ViewHolder {


        ImageView iconView;

        TextView nameView;


        public SceneIconViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_scene_icon);
            nameView = (TextView) view.findViewById(R.id.tv_scene_icon);

        }
    }

}
