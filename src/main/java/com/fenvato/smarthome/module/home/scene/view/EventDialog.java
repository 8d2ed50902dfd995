/*
 * Shows a full-width action sheet with cancel, edit and delete entries for an event, and reports
 * edit or delete to a listener. onCreate sets the layout, looks up the views, sizes the window,
 * picks the delete entry's visibility and then binds one click handler to all four views. That
 * order matters, because setupWindow touches the delete view that findViews looks up.
 */
package com.fenvato.smarthome.module.home.scene.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;

public class EventDialog extends Dialog implements View.OnClickListener {

    /**
     * 对话框中的取消、编辑、删除按钮
     */
    private TextView cancleView;
    private TextView editView;
    private TextView deleteView;
    /**
     * 编辑、删除的回调
     */
    private EventActionListener listener;
    /**
     * When true, the delete entry is hidden at creation. The edit entry is shown in both cases.
     */
    private boolean showEdit;
    private RelativeLayout rootLayout;

    public EventDialog(@NonNull Context context, int themeResId, EventActionListener listener, boolean showEdit) {
        super(context, themeResId);
        this.listener = listener;
        this.showEdit = showEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_dialog);
        findViews();
        setupWindow();
        bindListeners();
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the window width to the full pixel width of the default display.
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        if (showEdit) {
            hideDeleteButton();
        } else {
            showDeleteButton();
        }
    }

    private void findViews() {
        cancleView = findViewById(R.id.event_cancle);
        editView = findViewById(R.id.event_edit);
        deleteView = findViewById(R.id.event_delete);
        rootLayout = findViewById(R.id.event_dialog_root);
    }

    private void bindListeners() {
        cancleView.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // A tap on the root layout counts as cancel.
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Edit and delete cancel the dialog before calling back, so the listener runs while the
        // sheet is closing. The listener must be non-null for these two entries.
        switch (v.getId()) {
            case R.id.event_edit:
                cancel();
                listener.onEdit();
                break;
            case R.id.event_delete:
                cancel();
                listener.onDelete();
                break;
            case R.id.event_cancle:
            case R.id.event_dialog_root:
                cancel();
                break;
            default:
        }
    }

    /**
     * Uses deleteView, which is only set in onCreate. Calling this before the dialog is created
     * finds no view.
     */
    public void hideDeleteButton() {
        deleteView.setVisibility(View.GONE);
    }

    public void showDeleteButton() {
        deleteView.setVisibility(View.VISIBLE);
    }

    public interface EventActionListener {
        void onEdit();

        void onDelete();
    }
}
