/*
 * Sets the number wheel's look in the two-argument constructor: black 28dip text, 3 rows on each
 * side, and 10 padding. The one-argument constructor keeps the base defaults. Its content-drawing
 * override draws nothing.
 */
package com.fenvato.smarthome.common.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.fenvato.smarthome.R;

public class DateWheelView extends WheelView {
    public DateWheelView(Context context) {
        super(context);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.black));
        // The size is given in dip and converted to pixels for the paint.
        paint.setTextSize(dipToPx(context,28.0F));
        centerPadding = 10;
        showSize = 3;
    }

    @Override
    protected void drawContent(Canvas canvas) {

    }
}
