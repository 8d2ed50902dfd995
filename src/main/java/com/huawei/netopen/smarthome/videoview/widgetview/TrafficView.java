/*
 * Shows a transfer rate in a small circular label anchored at the bottom end of a RelativeLayout.
 * It starts hidden. setTraffic shows it and writes the rate, and setTrafficGone hides it again.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

public class TrafficView extends TextView {

    private static final String TAG = TrafficView.class.getName();

    public TrafficView(Context context, int id) {
        super(context);
        RelativeLayout.LayoutParams mRelativeLayoutParams1 = new RelativeLayout.LayoutParams(
                Util.dip2px(context, 36),
                Util.dip2px(context, 36)
        );
        mRelativeLayoutParams1.setMargins(0, 0, Util.dip2px(context, 15), Util.dip2px(context, 40));
        mRelativeLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
        mRelativeLayoutParams1.addRule(RelativeLayout.ABOVE, id);
        this.setLayoutParams(mRelativeLayoutParams1);      //设置布局

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.parseColor("#3f000000"));
        this.setBackgroundDrawable(shape);

        // A fresh unique id lets sibling views position themselves relative to this one.
        this.setId(generateViewId());
        this.setTextColor(Color.parseColor("#f2ffffff"));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        this.setText("0k/s");             //文字内容
        this.setGravity(Gravity.CENTER);
        this.setVisibility(View.GONE);
    }

    public void setTraffic(long rxTotalBytes, long txTotalBytes) {
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
        String speed;
        // Worked example: 2345 bytes gives 2345 / 1000 = 2 and (2345 % 1000) / 100 = 3, shown as
        // "2.3K/S". The tenth is truncated, not rounded, and exactly 1000 stays on the other
        // branch as "1000B/S".
        if (txTotalBytes > 1000) {
            speed = (txTotalBytes / 1000) + "." + ((txTotalBytes % 1000) / 100) + "K/S";
        } else {
            speed = txTotalBytes + "B/S";
        }

        this.setText(speed);
    }

    public void setTrafficGone() {
        this.setVisibility(View.GONE);
    }
}
