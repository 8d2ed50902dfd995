/*
 * Connects RecyclerView gestures to an ItemChangeListener: a long-press drag up or down reorders
 * items, and a sideways swipe removes one.
 */
package com.fenvato.smarthome.common.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.fenvato.smarthome.common.callback.ItemChangeListener;

public class SimpleItemTouchHelper extends ItemTouchHelper.Callback {

    private ItemChangeListener adapter;

    public SimpleItemTouchHelper(ItemChangeListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; // 定义可以拖拽的方向 上下 为拖拽, 左右 为左右滑动
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;// 定义滑动删除的方向 左右 为左右滑动添加删除
        return makeMovementFlags(dragFlags, swipeFlags);// 将拖拽方向和侧滑删除方向回调
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {// 拖动回调
        // Dragging only swaps holders of the same view type; returning false leaves the list
        // unchanged and reports nothing to the listener.
        if (viewHolder.getItemViewType() != target.getItemViewType()) return false;
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The swipe direction is ignored: start and end swipes both remove the item at its current
        // adapter position.
        adapter.onItemRemove(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;   // 可以滑动删除
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;   // 可以拖拽
    }
}
