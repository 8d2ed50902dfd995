/*
 * Builds a cancelable loading dialog from the dialog_create_loading layout, showing the given tip
 * text in the loading_dialog style; the caller shows and dismisses it.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;

public class LoadingDialogFactory {
    /**
     * Each call inflates a new view and dialog, so callers that show it often, such as
     * WpsConnectActivity, keep and reuse the returned instance.
     */
    public static Dialog create(final Context context, String loadingTip) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_create_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(loadingTip);
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;
    }
}
