/*
 * A two-wheel number picker, used for a start and end value such as hour and minute, drawn over a
 * white background with two lines around the selected row. Each wheel's select listener stores the
 * picked id. When the tip is visible, the listeners show the next-day label whenever the right
 * value is not greater than the left. The setters move the wheels to a two-digit label and store
 * the number directly without waiting for a select callback.
 */
package com.fenvato.smarthome.common.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;

/**
 * Description：两列的时间选择器
 */
public class DateNumPicker extends RelativeLayout {
    private View contentView;
    private TextView tipView;
    private TextView nextDayView;
    private DateWheelView leftWheel,rightWheel;
    private Paint paint;
    /**
     * Rows shown on each side of the centre row. It sets both the wheels' layout and the
     * background's line positions.
     */
    private int showSize = 3;
    private int centerPadding = 10;
    private TextView leftUnitView,rightUnitView;
    private int leftValue = 0,rightValue = 0;
    /**
     * Starts hidden. Both select listeners read it to decide whether to touch the next-day label.
     */
    private int tipVisibility = View.GONE;

    public DateNumPicker(Context context) {
        super(context);
        init(context);
    }

    public DateNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateNumPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.content_small));
        contentView = LayoutInflater.from(context).inflate(R.layout.date_number_picker, null);
        tipView = (TextView) contentView.findViewById(R.id.to);
        tipView.setText(R.string.arrive);
        tipView.setPadding(0, centerPadding, 0, 0);
        tipView.setVisibility(tipVisibility);
        nextDayView = (TextView) contentView.findViewById(R.id.new_day);
        nextDayView.setText(R.string.next_day);
        nextDayView.setPadding(0, centerPadding, 0, 0);
        nextDayView.setVisibility(tipVisibility);
        leftWheel = (DateWheelView) contentView.findViewById(R.id.left_wheel);
        rightWheel = (DateWheelView)contentView.findViewById(R.id.right_wheel);
        leftWheel.setWheelStyle(4);
        rightWheel.setWheelStyle(5);
        leftWheel.setShowSize(showSize);
        rightWheel.setShowSize(showSize);
        leftWheel.setCenterPadding(centerPadding);
        rightWheel.setCenterPadding(centerPadding);
        leftWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                leftValue = id;
                if (tipVisibility == View.VISIBLE) {
                    // Equal values also count as the next day. For example, left 22 and right 6
                    // shows the label, while left 6 and right 22 hides it.
                    if (rightValue <= leftValue) {
                        nextDayView.setVisibility(View.VISIBLE);
                    } else {
                        nextDayView.setVisibility(View.GONE);
                    }
                }
            }
        });
        rightWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                rightValue = id;
                if (tipVisibility == View.VISIBLE) {
                    if (rightValue <= leftValue) {
                        nextDayView.setVisibility(View.VISIBLE);
                    } else {
                        nextDayView.setVisibility(View.GONE);
                    }
                }
            }
        });
        leftWheel = (DateWheelView) contentView.findViewById(R.id.left_wheel);
        rightWheel = (DateWheelView) contentView.findViewById(R.id.right_wheel);
        leftUnitView = (TextView) contentView.findViewById(R.id.left_unit);
        rightUnitView = (TextView) contentView.findViewById(R.id.right_unit);
        addView(contentView);
        // Goes through the override below, which ignores the argument and installs the
        // line-drawing background.
        setBackground(null);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The inflated content gets the same width and height as this view, so params must not be
        // null.
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(params.width,params.height));
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // The wheel height is split into showSize rows above, the centre row, and showSize
                // rows below. For example, with height 700 and showSize 3, itemHeight is 100. The
                // lines fall at 300 and at 400 plus twice centerPadding, which gives 420.
                int itemHeight = leftWheel.getHeight() /(showSize * 2 + 1);
                int width = getWidth();
                canvas.drawColor(Color.WHITE);
                canvas.drawLine(0,showSize * itemHeight,width,showSize * itemHeight,paint);
                canvas.drawLine(0,( showSize + 1) * itemHeight + 2*centerPadding,width,( showSize + 1) * itemHeight + 2*centerPadding,paint);

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
    }

    /**
     * Only the tip label changes here. The next-day label keeps its current visibility until the
     * next selection.
     */
    public void setTipVisibility(int tipVisibility) {
        this.tipVisibility = tipVisibility;
        tipView.setVisibility(tipVisibility);
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setLeftWheelStyle(int style) {
        leftWheel.setWheelStyle(style);
    }

    public void setRightWheelStyle(int style) {
        rightWheel.setWheelStyle(style);
    }

    public void setLeftUnitText(int stringRes) {
        leftUnitView.setText(stringRes);
    }

    public void setRightUnitText(int stringRes) {
        rightUnitView.setText(stringRes);
    }

    public void setLeftValue(int value) {
        // The value is zero-padded to match the wheel's labels, so 5 selects "05".
        leftWheel.setSelectItem(String.format("%02d",value));
        leftValue = value;
    }

    public void setRightValue(int value) {
        rightWheel.setSelectItem(String.format("%02d",value));
        rightValue = value;
    }
}
