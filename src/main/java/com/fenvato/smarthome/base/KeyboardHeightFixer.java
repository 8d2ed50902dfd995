/*
 * Resizes an activity's first content child to fit the area the soft keyboard leaves free. attach
 * creates an instance that registers a global layout listener on that child. On each layout pass,
 * adjustContentHeight compares the visible height with the last value and, on a change, sets the
 * child's height. The new height is the display height minus the keyboard when the keyboard takes
 * more than a quarter of the display, and the full display height otherwise. attach must be called
 * after the content view is set, because the constructor reads child 0 of android.R.id.content.
 */
package com.fenvato.smarthome.base;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightFixer {
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int previousHeight;

    public static void attach(Activity activity) {
        if (activity == null) {
            return;
        }

        // The new instance stays alive through the layout listener its constructor registers, so
        // no reference is kept here.
        new KeyboardHeightFixer(activity);
    }

    private KeyboardHeightFixer(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        // The child of the content FrameLayout carries FrameLayout params, which are changed in
        // place and applied through requestLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int currentHeight = computeVisibleHeight();
        if (currentHeight != previousHeight) {
            // The usable height is the root view's height minus the navigation bar height, which
            // is 0 when there is no navigation bar.
            int displayHeight = contentView.getRootView().getHeight() - getNavigationBarHeight(activity);

            int keyboardHeightPixel = displayHeight - currentHeight;
            // For example, with displayHeight 1800 and a visible height of 1000, the keyboard is
            // 800 > 450, so the height becomes 1000. A visible height of 1750 gives 50 ≤ 450, so
            // the height is reset to 1800.
            if (keyboardHeightPixel > displayHeight / 4) {
                //虚拟键盘弹出
                contentParams.height = displayHeight - keyboardHeightPixel;
            } else {
                contentParams.height = displayHeight;
            }
            // requestLayout triggers another layout pass, and previousHeight stops it from
            // resizing again while the visible height stays the same.
            contentView.requestLayout();
            previousHeight = currentHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the decor view's visible frame is taken as the status bar height.
        int statusBarHeight = rect.top;
        Rect localVisibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(localVisibleRect);
        //4.4及以上加上状态栏高度
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the status bar height is added back to the visible span before
            // it is compared.
            return localVisibleRect.bottom - localVisibleRect.top + statusBarHeight;
        } else {
            return localVisibleRect.bottom - localVisibleRect.top;
        }
    }

    /**
     * 获取底部虚拟导航栏高度
     */
    private int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar()) {
            return 0;
        }
        Resources resources = activity.getResources();
        // Looks up the platform's navigation_bar_height dimension by name in the "android"
        // package.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        return navigationBarHeight;
    }


    /**
     * 检查是否有底部导航栏
     */
    private boolean hasNavigationBar() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // The real and usable display heights differ when a navigation bar takes space. For
        // example, a real height of 2340 and a usable height of 2200 give true.
        return realSize.y != size.y;
    }
}
