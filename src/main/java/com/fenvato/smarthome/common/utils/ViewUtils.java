/*
 * Static pass-throughs to a view's setEnabled and setVisibility; a null view throws
 * NullPointerException.
 */
package com.fenvato.smarthome.common.utils;

import android.view.View;

public class ViewUtils {

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
