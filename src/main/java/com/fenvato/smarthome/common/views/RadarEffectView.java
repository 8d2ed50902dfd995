/*
 * Radar animation view: onDraw paints two filled discs and an optional ring, plus a 45 degree
 * wedge while scanning. startScan posts a Runnable that advances the wedge angle, invalidates and
 * posts itself again until stopScan clears the scanning flag; onDetachedFromWindow also calls
 * stopScan. The color setters resolve resource ids at call time and redraw.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar scan animation: concentric circles with a sweeping beam that turns while scanning.
 * Colors are given as color resource ids.
 */
public class RadarEffectView extends View {

    private static final int FRAME_DELAY = 16;
    /**
     * At 3 degrees every 16 ms a full turn takes 120 frames, about 1.9 s.
     */
    private static final int DEGREES_PER_FRAME = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Default colors, kept until a setter replaces them with a resolved resource color.
     */
    private int innerCircleColor = Color.parseColor("#3384C7F5");
    private int middleCircleColor = Color.parseColor("#2284C7F5");
    private int cylindricalColor = Color.parseColor("#9984C7F5");
    private boolean haveInnerCircleLine = true;

    private boolean scanning;
    private int angle;

    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            angle = (angle + DEGREES_PER_FRAME) % 360;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public RadarEffectView(Context context) {
        super(context);
    }

    public RadarEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInnerCircleColor(int colorRes) {
        // Takes a color resource id, not a color value; an unknown id makes getColor throw
        // Resources.NotFoundException.
        innerCircleColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setMiddleCircleColor(int colorRes) {
        middleCircleColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setCylindricalColor(int colorRes) {
        cylindricalColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setHaveInnerCircleLine(boolean haveInnerCircleLine) {
        this.haveInnerCircleLine = haveInnerCircleLine;
        invalidate();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        // Without this guard a second sweep Runnable would be posted and the beam would turn twice
        // as fast.
        if (scanning) {
            return;
        }
        scanning = true;
        post(sweep);
    }

    public void stopScan() {
        scanning = false;
        // Clearing the flag alone would stop the loop at its next run; removing the callback stops
        // it now, and invalidate erases the beam.
        removeCallbacks(sweep);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side. A 300x200 view gives centre (150,100) and radius
        // 100, discs of 100 and about 66.7, and a ring at about 33.3.
        float radius = Math.min(cx, cy);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(middleCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(innerCircleColor);
        canvas.drawCircle(cx, cy, radius * 2 / 3, paint);
        if (haveInnerCircleLine) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            // The ring is stroked in the inner circle color, since the paint color was last set
            // there.
            canvas.drawCircle(cx, cy, radius / 3, paint);
        }
        if (scanning) {
            // The style must go back to FILL after the ring; useCenter true draws a pie wedge
            // spanning 45 degrees from the angle.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cylindricalColor);
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle, 45, true, paint);
        }
    }
}
