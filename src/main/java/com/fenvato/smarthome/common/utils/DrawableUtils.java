package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

public class DrawableUtils {

    /**
     * A selector showing selectedRes while the view is selected and normalRes otherwise.
     */
    public static Drawable createSelector(Context context, int normalRes, int selectedRes) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, selectedRes));
        selector.addState(new int[]{}, ContextCompat.getDrawable(context, normalRes));
        return selector;
    }
}
