/*
 * Shows rooms as rows with an icon and a name, and highlights the icon and the name together when
 * the room's isChecked is true. rooms and iconIds are parallel lists that setRooms always rebuilds
 * together, so index i in both lists describes the same room. Icons are picked from position
 * alone, cycling through six numbered image pairs. A row click only forwards the room to the
 * listener, and clearSelection unchecks every room and redraws the list.
 */
package com.fenvato.smarthome.module.home.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.ViewDataClickListener;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.DrawableUtils;
import com.fenvato.smarthome.module.home.device.vo.RoomChooseVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {
    private LayoutInflater inflater;

    private List<RoomChooseVo> rooms;

    /**
     * Each entry holds the selected icon id at index 0 and the unselected "_un" icon id at index
     * 1, and is stored at the same index as its room.
     */
    private List<int[]> iconIds;

    private Context context;

    private ViewDataClickListener<RoomChooseVo> listener;

    public RoomAdapter(Context context, Collection<RoomChooseVo> newRooms) {
        this.context = context;
        iconIds = new ArrayList<>();
        rooms = new ArrayList<>();
        // Both lists must exist before this call, because setRooms clears and fills them.
        setRooms(newRooms);
        inflater = LayoutInflater.from(this.context);
    }

    public void setOnItemClickListener(ViewDataClickListener<RoomChooseVo> listener) {
        this.listener = listener;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_total_room, parent, false);
        RoomViewHolder holder = new RoomViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, final int position) {

        final RoomChooseVo vo = rooms.get(position);
        int[] iconId = iconIds.get(position);
        // The unselected id goes first and the selected id second, matching the selector order
        // used for the device check icon.
        holder.icon.setImageDrawable(DrawableUtils.createSelector(ResourceUtils.getContext(),
                iconId[1], iconId[0]));
        holder.icon.setSelected(vo.isChecked);
        holder.nameText.setSelected(vo.isChecked);
        holder.nameText.setText(vo.roomMeta.getRoomName());
        // The listener receives the room vo but does not change isChecked here, so any change of
        // selection is up to the listener.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, position, vo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public void clearSelection() {
        for (RoomChooseVo vo : rooms) {
            vo.isChecked = false;
        }
        // Every row may have changed, so the whole data set is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Like the device adapter, this does not notify the RecyclerView, so the caller must refresh
     * after replacing the rooms.
     */
    public void setRooms(Collection<RoomChooseVo> newRooms) {
        rooms.clear();
        iconIds.clear();
        // A null collection leaves both lists empty, so getItemCount returns 0.
        if (newRooms != null) {
            rooms.addAll(newRooms);
            for (int i = 0; i < rooms.size(); i++) {
                iconIds.add(loadIconIds(i));
            }
        }
    }

    private int[] loadIconIds(int index) {
        int[] ids = new int[2];
        // The index wraps into the range 1 to 6: position 0 gives ic_room_1, position 5 gives
        // ic_room_6, and position 6 wraps back to ic_room_1.
        index = (index % 6) + 1;
        ids[0] = ResourceUtils.getMipmapResId("ic_room_" + index, R.mipmap.ic_room_1);
        ids[1] = ResourceUtils.getMipmapResId("ic_room_" + index + "_un",
                R.mipmap.ic_room_1_un);
        return ids;
    }

    static class RoomViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public TextView nameText;

        public RoomViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_room_img);
            nameText = itemView.findViewById(R.id.tv_room_desc);
        }
    }
}
