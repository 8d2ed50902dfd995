/*
 * Click callback carrying the clicked view and the item position.
 */
package com.fenvato.smarthome.common.callback;

import android.view.View;

public interface ViewClickListener {
    void onItemClick(View view, int position);
}
