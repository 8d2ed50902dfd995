/*
 * Shows a bottom-aligned, full-width list of choices with a cancel button, and reports the picked
 * choice's index and text. The choices come from string resource ids or plain strings given at
 * construction. onCreate places the window, then rebuildButtons turns each choice into a 45dp
 * button, and show() calls rebuildButtons again once onCreate has run. Picking a choice calls the
 * listener, if set, and then dismisses the dialog.
 */
package com.fenvato.smarthome.module.home.scene.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的选择对话框
 */
public class SelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Choice texts in their given order. The index passed to the listener is a position in this
     * list.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Buttons currently in the container, one per item once built.
     */
    List<Button> buttons = new ArrayList<>();
    private Context context;
    private LinearLayout buttonContainer;
    private OnItemSelectedListener listener;
    /**
     * Set after the first onCreate. Before that the content view does not exist, so show() leaves
     * the building to onCreate.
     */
    private boolean shown;

    public SelectDialog(Context context, OnItemSelectedListener listener, int... itemsResId) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;
        for (int i = 0; i < itemsResId.length; i++) {
            items.add(context.getResources().getString(itemsResId[i]));
        }
    }

    public SelectDialog(Context context, OnItemSelectedListener listener, String... arrays) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.listener = listener;
        items.addAll(Arrays.asList(arrays));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        findViewById(R.id.bt_dialog_cancle).setOnClickListener(this);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 设置对齐底部
        mWindow.setGravity(Gravity.BOTTOM);
        // The context passed in must be an Activity, since its window manager supplies the display
        // width.
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp = mWindow.getAttributes();
        lp.width = d.getWidth();
        mWindow.setAttributes(lp);
        rebuildButtons();
        shown = true;
    }

    @Override
    public void show() {
        if (shown) {
            rebuildButtons();
        }
        super.show();
    }

    private void rebuildButtons() {
        // When the buttons already match the item count, nothing is rebuilt, so later calls to
        // show() reuse the same buttons.
        if (buttons.size() > 0 && buttons.size() == items.size()) {
            return;
        }
        buttonContainer = findViewById(R.id.ll_dialog_base);
        // Removes only the buttons added here and leaves the layout's own views in the container.
        if (buttons.size() > 0) {
            for (Button button : buttons) {
                buttonContainer.removeView(button);
            }
        }
        buttons.clear();
        // With no items, no buttons are built and only the layout's own views remain.
        if (items.size() > 0) {
            final int size = items.size();
            for (int i = 0; i < size; i++) {
                final int index = i;
                Button button = new Button(context);
                button.setText(items.get(i));
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemSelected(index, ((Button) v).getText().toString());
                    }
                    dismiss();
                });
                // 根据按钮位置和数量设置背景
                if (size > 2) {
                    if (i == 0) {
                        button.setBackgroundResource(R.drawable.shape_bottom_corner_no_top_line_selector);
                    } else if (i == size - 1) {
                        button.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line_selector);
                    } else {
                        button.setBackgroundResource(R.drawable.shape_no_corner_without_bottom_selector);
                    }
                } else if (size == 2) {
                    if (i == 0) {
                        button.setBackgroundResource(R.drawable.shape_bottom_corner_no_top_line_selector);
                    } else {
                        button.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line_selector);
                    }
                } else if (size == 1) {
                    // A single button uses its own selector instead of a corner shape.
                    button.setBackgroundResource(R.drawable.mbt_select);
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp2px(45));
                button.setLayoutParams(params);
                Resources mResources = context.getResources();
                button.setTextColor(mResources.getColor(R.color.text_color_content_66));
                buttonContainer.addView(button, 0);
                buttons.add(button);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_dialog_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String item);
    }
}
