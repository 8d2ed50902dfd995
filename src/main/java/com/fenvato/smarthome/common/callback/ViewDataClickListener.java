/*
 * Click callback carrying the view, the item position and that item's data.
 */
package com.fenvato.smarthome.common.callback;

import android.view.View;

public interface ViewDataClickListener<T> {

    void onItemClick(View view, int position, T data);
}
