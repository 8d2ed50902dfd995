/*
 * Callbacks for removing an item at a position or moving one between positions.
 */
package com.fenvato.smarthome.common.callback;

public interface ItemChangeListener
{

    public void onItemRemove(int position);

    public void onItemMove(int fromPosition, int toPosition);
}
