/*
 * Dialog button listener that dismisses the dialog it is attached to and ignores a null dialog.
 */
package com.fenvato.smarthome.common.utils;

import android.content.DialogInterface;

/**
 * 简单的dismiss click listener
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
