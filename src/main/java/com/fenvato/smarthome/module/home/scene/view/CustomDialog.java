/*
 * Builds a two-button dialog with a title and an optional embedded view. Callers fill a Builder
 * with a title, a content view and click listeners, then call create(). create() inflates the
 * shared layout and mounts the content view into its container. It wires both buttons so that each
 * runs its listener, if any, and then dismisses the dialog.
 */
package com.fenvato.smarthome.module.home.scene.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings that create() reads. Each call to create() builds a new dialog from the
     * current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private View dialogView = null;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource at once, so the builder's context must be able to load it.
         */
        public Builder setTitle(int titleResId) {
            this.title = (String) context.getText(titleResId);
            return this;
        }

        /**
         * Set the Dialog message from View
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public void setNegativeButtonClickListener(OnClickListener listener) {
            this.negativeListener = listener;
        }

        public void setPositiveButtonClickListener(OnClickListener listener) {
            this.positiveListener = listener;
        }

        /**
         * Inflates the layout without a parent and adds it at full width and wrapped height. The
         * dialog is returned unshown.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.appBasicDialog);
            dialogView = inflater.inflate(R.layout.custom_dialog, null);
            TextView titleText = dialogView.findViewById(R.id.dialog_title);
            titleText.setText(title);
            // With no content view the container stays empty, and only the title and buttons
            // appear.
            if (contentView != null) {
                RelativeLayout container = dialogView.findViewById(R.id.container);
                container.addView(contentView);
            }
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Button negative = dialogView.findViewById(R.id.negative_btn);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener fields are read at click time, so a listener set on the builder
                    // after create() still applies.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // Both buttons dismiss after running the listener, so a listener cannot keep
                    // the dialog open.
                    dialog.dismiss();
                }
            });
            Button positive = dialogView.findViewById(R.id.positive_btn);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
