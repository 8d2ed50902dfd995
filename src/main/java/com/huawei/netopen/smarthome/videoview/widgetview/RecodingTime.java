/*
 * Builds a pill-shaped recording indicator, an icon followed by an hh:mm:ss text, meant to sit
 * inside a RelativeLayout above the view whose id is passed in. The constructor creates both
 * children and keeps the text view in a field. setTime then rewrites that text and switches
 * visibility, so the widget stays hidden until a nonzero second count arrives.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.Util;

public class RecodingTime extends LinearLayout {

    /**
     * Kept for the child builders, which need it for dip conversion and asset loading; the
     * constructor sets it before calling them.
     */
    private Context context;

    /**
     * Assigned only by initVideoRecordTimeText1, so setTime depends on the constructor having
     * added the text child first.
     */
    private TextView videoRecordTimeTxt1;

    public RecodingTime(Context context, int id) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setPadding(Util.dip2px(context, 10), Util.dip2px(context, 3),
                Util.dip2px(context, 8), Util.dip2px(context, 3));
        // Hidden at start; only a nonzero count passed to setTime makes it visible.
        this.setVisibility(View.GONE);

        // These are RelativeLayout params, so the parent must be a RelativeLayout for the top,
        // centre and ABOVE rules to apply.
        RelativeLayout.LayoutParams recordTimeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recordTimeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        recordTimeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recordTimeParams.addRule(RelativeLayout.ABOVE, id);
        recordTimeParams.setMargins(0, Util.dip2px(context, 40), 0, 0);
        this.setLayoutParams(recordTimeParams);
        // The order of addView sets the horizontal order: icon on the left, time text to its
        // right.
        this.addView(initVideoRecordImageView());
        this.addView(initVideoRecordTimeText1());

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The eight values are the x and y radii of the four corners, giving the same 20dp
        // rounding on every corner.
        shape.setCornerRadii(new float[]{
                Util.dip2px(context, 20),
                Util.dip2px(context, 20),
                Util.dip2px(context, 20),
                Util.dip2px(context, 20),
                Util.dip2px(context, 20),
                Util.dip2px(context, 20),
                Util.dip2px(context, 20),
                Util.dip2px(context, 20)
        });
        shape.setColor(Color.parseColor("#7f000000"));
        this.setBackgroundDrawable(shape);
    }

    private ImageView initVideoRecordImageView() {
        ImageView mImageView = new ImageView(this.getContext());
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        mImageView.setLayoutParams(mLayoutParams);
        mImageView.setContentDescription(null);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageView.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(context, "video_record.png"));
        return mImageView;
    }

    private View initVideoRecordTimeText1() {
        videoRecordTimeTxt1 = new TextView(this.getContext());
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(Util.dip2px(context, 3), 0, 0, 0);
        videoRecordTimeTxt1.setLayoutParams(mLayoutParams);
        videoRecordTimeTxt1.setGravity(Gravity.CENTER_VERTICAL);
        // Placeholder text, shown until setTime writes a real value.
        videoRecordTimeTxt1.setText("00:00:05");
        videoRecordTimeTxt1.setTextColor(Color.parseColor("#f2ffffff"));
        videoRecordTimeTxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        return videoRecordTimeTxt1;
    }

    public void setTime(int recodingSeconds) {
        // A zero count hides the widget and leaves the previous text in place.
        if (recodingSeconds == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        // Raised on each update so it stays above siblings added later to the same parent.
        this.bringToFront();
        String second;
        String minute;
        String hour;

        // Worked example: 3725 seconds gives 3725 % 60 = 5, (3725 / 60) % 60 = 62 % 60 = 2 and
        // (3725 / 3600) % 60 = 1, shown as "01:02:05"; each part below 10 gets a leading zero.
        int secondInt = recodingSeconds % 60;
        if (secondInt >= 0 && secondInt <= 9) {
            second = "0" + secondInt;
        } else {
            second = "" + secondInt;
        }

        int minuteInt = (recodingSeconds / 60) % 60;
        if (minuteInt >= 0 && minuteInt <= 9) {
            minute = "0" + minuteInt;
        } else {
            minute = "" + minuteInt;
        }

        int hourInt = ((recodingSeconds / 60) / 60) % 60;
        if (hourInt >= 0 && hourInt <= 9) {
            hour = "0" + hourInt;
        } else {
            hour = "" + hourInt;
        }
        videoRecordTimeTxt1.setText(hour + ":" + minute + ":" + second);
    }
}
