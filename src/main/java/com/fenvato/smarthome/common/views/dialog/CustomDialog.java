/*
 * Builds the dialog's whole view tree in code: AlertDialogBuilder collects texts, icon, input
 * settings and button listeners, and create turns them into a vertical layout set as the content
 * of a new CustomDialog. The input field is handed to the dialog so getInputText can read it, and
 * the builder keeps the last dialog it created so its own getInputText and the button clicks reach
 * that dialog. Builder adds nothing to AlertDialogBuilder.
 */
package com.fenvato.smarthome.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;

/**
 * The app's alert dialog: optional icon with subtitle, title, message, an optional input field and
 * up to two buttons. Built through AlertDialogBuilder; a plain instance takes any content view.
 */
public class CustomDialog extends Dialog {

    private EditText inputEdit;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The text typed in the input field, "" when the dialog has none.
     */
    public String getInputText() {
        // inputEdit is set only by AlertDialogBuilder.create when the input is visible, so a
        // dialog built without it, or made directly with the constructor, returns "".
        return inputEdit == null ? "" : inputEdit.getText().toString();
    }

    /**
     * Builds a CustomDialog. With hasInput the dialog carries an input field from the start;
     * setInputVisible changes that later.
     */
    public static class AlertDialogBuilder {
        private final Context context;
        /**
         * Starts from the constructor's hasInput; only create reads it, so a change after create
         * does not reach a dialog already built.
         */
        private boolean inputVisible;
        private String title;
        private String message;
        /**
         * 0 means no icon; create tests it against 0.
         */
        private int iconId;
        /**
         * Set only together with an icon id by setIconAndSubtitle; null leaves the subtitle out.
         */
        private String subtitle;
        private String inputHint;
        private String inputText;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * The dialog from the latest create call, null before the first; getInputText and the
         * button clicks use it.
         */
        private CustomDialog dialog;

        public AlertDialogBuilder(Context context, boolean hasInput) {
            this.context = context;
            this.inputVisible = hasInput;
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public AlertDialogBuilder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public AlertDialogBuilder setIconAndSubtitle(int iconId, int subtitleId) {
            this.iconId = iconId;
            this.subtitle = context.getString(subtitleId);
            return this;
        }

        /**
         * The input setters return nothing, so unlike the other setters they cannot be chained.
         */
        public void setInputVisible(boolean visible) {
            this.inputVisible = visible;
        }

        public void setInputHint(String hint) {
            this.inputHint = hint;
        }

        public void setInputText(String text) {
            this.inputText = text;
        }

        public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        /**
         * The input of the dialog last created by this builder.
         */
        public String getInputText() {
            // Gives "" before create has run.
            return dialog == null ? "" : dialog.getInputText();
        }

        public CustomDialog create() {
            // Each call builds a new dialog and view tree from the current settings and replaces
            // the kept one.
            dialog = new CustomDialog(context, R.style.appBasicDialog);
            int padding = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // The bottom padding is half that of the other sides.
            root.setPadding(padding, padding, padding, dp(8));

            // The icon row appears when either an icon or a subtitle is set, holding whichever of
            // the two exists, icon first.
            if (iconId != 0 || subtitle != null) {
                LinearLayout iconRow = new LinearLayout(context);
                iconRow.setOrientation(LinearLayout.HORIZONTAL);
                iconRow.setGravity(Gravity.CENTER_VERTICAL);
                if (iconId != 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(iconId);
                    iconRow.addView(icon);
                }
                if (subtitle != null) {
                    TextView subtitleView = createText(14);
                    subtitleView.setText(subtitle);
                    subtitleView.setPadding(dp(8), 0, 0, 0);
                    iconRow.addView(subtitleView);
                }
                root.addView(iconRow);
            }
            // Title and message are left out when null or empty.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = createText(18);
                titleView.setText(title);
                titleView.setPadding(0, 0, 0, dp(8));
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = createText(15);
                messageView.setText(message);
                messageView.setPadding(0, 0, 0, dp(8));
                root.addView(messageView);
            }
            if (inputVisible) {
                EditText edit = new EditText(context);
                edit.setSingleLine(true);
                edit.setHint(inputHint);
                if (inputText != null) {
                    edit.setText(inputText);
                    // Puts the cursor after the preset text so typing continues it.
                    edit.setSelection(inputText.length());
                }
                root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The nested builder sets the dialog's private field directly; this is what makes
                // the dialog's getInputText read this field.
                dialog.inputEdit = edit;
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons line up at the end of the row, negative first so the positive one is last; a
            // button with null text is left out, and with neither the row stays empty.
            buttons.setGravity(Gravity.END);
            if (negativeText != null) {
                buttons.addView(createButton(negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (positiveText != null) {
                buttons.addView(createButton(positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The content is four fifths of the screen width, e.g. 864 px on a 1080 px wide
            // screen, and as tall as it needs.
            dialog.setContentView(root, new ViewGroup.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private TextView createText(int sizeSp) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#333333"));
            // Sizes are in sp, so they follow the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            return textView;
        }

        /**
         * A button without a listener just closes the dialog.
         */
        private Button createButton(String text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(Color.parseColor("#1E88E5"));
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener set, the click does not dismiss on its own; the listener
                        // gets the builder's dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE and
                        // decides.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private int dp(float value) {
            // Converts dp to pixels for the screen density, truncated to int.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Same as AlertDialogBuilder.
     */
    public static class Builder extends AlertDialogBuilder {
        public Builder(Context context, boolean hasInput) {
            super(context, hasInput);
        }
    }
}
