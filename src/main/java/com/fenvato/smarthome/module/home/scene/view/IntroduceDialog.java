/*
 * Shows the scene mode introduction with two controls. An add-scene button closes the dialog and
 * asks the listener to add a scene, and a close icon only closes it. The window width is matched
 * to the pixel width of the introduction image.
 */
package com.fenvato.smarthome.module.home.scene.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvato.smarthome.R;

/**
 * 场景模式的介绍界面
 */
public class IntroduceDialog extends Dialog {
    View introView;
    IntroduceListener listener;

    /**
     * The public constructor always applies the introduce dialog theme. The listener is required
     * for the add-scene button.
     */
    public IntroduceDialog(@NonNull Context context, final IntroduceListener listener) {
        this(context, R.style.scene_introduce_dialog);
        this.listener = listener;
    }

    private IntroduceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scene_introduce);
        initViews();
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        //根据图片大小定义window大小
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the image size into opts, and no bitmap is kept.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), R.drawable.scene_manager_introduce, opts);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // outWidth is the decoded width in pixels, and it becomes the window width.
        lp.width = opts.outWidth;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        introView = findViewById(R.id.fl_introduce);
        findViewById(R.id.bt_add_scene).setOnClickListener(v -> {
            this.cancel();
            listener.onAddScene();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> this.cancel());
    }

    public interface IntroduceListener {
        void onAddScene();
    }
}
