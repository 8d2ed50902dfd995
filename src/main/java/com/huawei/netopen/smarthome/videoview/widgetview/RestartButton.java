/*
 * Creates a centred, rounded retry button that hands a message with what = 16 to the Handler given
 * at construction when tapped. Callers show or hide it with retryVisible and call destroy to
 * detach the handler, after which taps do nothing.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;

public class RestartButton extends TextView {

    private static final String TAG = RestartButton.class.getName();

    private Handler handler;

    public RestartButton(Context context, final Handler handler) {
        super(context);

        this.handler = handler;

        this.setContentDescription(null);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                Util.dip2px(context, 60),
                Util.dip2px(context, 35));
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.setLayoutParams(mLayoutParams);

        // Starts INVISIBLE, which keeps its layout space, while retryVisible(false) uses GONE,
        // which removes it from layout.
        this.setVisibility(View.INVISIBLE);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{
                Util.dip2px(context, 10),
                Util.dip2px(context, 10),
                Util.dip2px(context, 10),
                Util.dip2px(context, 10),
                Util.dip2px(context, 10),
                Util.dip2px(context, 10),
                Util.dip2px(context, 10),
                Util.dip2px(context, 10)
        });
        shape.setColor(Color.parseColor("#8800B4E6"));
        // Full drawable alpha leaves the fill's transparency to the alpha channel of the color
        // string.
        shape.setAlpha(255);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.setTextColor(Color.parseColor("#f2ffffff"));

        this.setBackgroundDrawable(shape);
        // The label comes from the locale's properties asset and is null if the file or key is
        // missing.
        this.setText(VideoWidgetUtil.getString(context, "RETRY"));
        this.setGravity(Gravity.CENTER);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is null after destroy, so clicks after teardown are ignored.
                if (RestartButton.this.handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                Logger.info(TAG, "restartButton called");
                msg.what = 16;
                // handleMessage is called directly rather than sent, so the handler's code runs at
                // once during the click instead of being queued.
                RestartButton.this.handler.handleMessage(msg);
            }
        });
    }

    public void retryVisible(boolean isVisible) {
        int visibleType = View.GONE;
        if (isVisible) {
            visibleType = View.VISIBLE;
        }
        setVisibility(visibleType);
    }


    /**
     * Drops the handler reference so the button no longer delivers messages.
     */
    public void destroy() {
        this.handler = null;
    }
}
