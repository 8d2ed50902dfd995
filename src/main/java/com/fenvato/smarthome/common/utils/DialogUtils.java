/*
 * Builds CustomDialog instances through CustomDialog.AlertDialogBuilder for three uses. The first
 * is a one-button confirmation that is shown at once and cannot be cancelled. The second is a
 * two-button dialog whose texts come from a DialogEntity and is also shown at once. The third is a
 * pair of builders for two-button dialogs with an icon, and optionally a subtitle, which are
 * returned unshown for the caller to display. The builder's second constructor argument is false
 * for the dialogs shown here and true for the returned ones.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.dialog.DialogEntity;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;

public class DialogUtils {

    /**
     * msgId, titleId and okId are string resources resolved with con.getString. Both
     * setCanceledOnTouchOutside(false) and setCancelable(false) are set, so neither an outside
     * touch nor a back press cancels the dialog.
     */
    public static void showConfirmDialog(Context con, int msgId, int titleId, int okId,
                                         DialogInterface.OnClickListener listener) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(con,
                false);
        builder.setTitle(con.getString(titleId));
        builder.setMessage(con.getString(msgId));
        builder.setPositiveButton(con.getString(okId), listener);
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Title, message and both button texts come straight from the entity's getters. The two
     * listeners are passed through unchanged, and the dialog is shown before the method returns.
     */
    public static void showEntityDialog(Context con, DialogEntity dialogEntity,DialogInterface.OnClickListener sureListener,
                                         DialogInterface.OnClickListener cancelListener) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(con, false);

        builder.setTitle(dialogEntity.getTitle());
        builder.setMessage(dialogEntity.getMessage());
        builder.setPositiveButton(dialogEntity.getPositiveText(),sureListener);
        builder.setNegativeButton(dialogEntity.getNegativeText(), cancelListener);
        builder.create().show();
    }


    /**
     * The cancel button dismisses the dialog through an inline lambda, and only the sure button
     * runs sureListener. The caller must call show() on the returned dialog.
     */
    public static CustomDialog buildDialog(Context con, @StringRes int msgId, @StringRes int titleId, int iconId, final DialogInterface.OnClickListener sureListener) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(con, true);
        builder.setMessage(msgId).setTitle(titleId).setIcon(iconId)
                .setNegativeButton(R.string.dialog_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(R.string.dialog_sure, sureListener);
        return builder.create();
    }

    /**
     * Works like buildDialog, except that setIconAndSubtitle places the subtitleId text alongside
     * the icon.
     */
    public static CustomDialog buildDialogWithSubtitle(Context con, @StringRes int msgId, @StringRes int titleId,
                                                       int iconId, @StringRes int subtitleId, final DialogInterface.OnClickListener sureListener) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(con, true);
        builder.setMessage(msgId).setTitle(titleId).setIconAndSubtitle(iconId, subtitleId)
                .setNegativeButton(R.string.dialog_cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(R.string.dialog_sure, sureListener);
        return builder.create();
    }

}
