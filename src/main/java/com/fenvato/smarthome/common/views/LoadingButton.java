/*
 * Button with a spinning arc drawn in its left padding while loading. showLoading and hideLoading
 * toggle the loading flag and the enabled state. A self-reposting Runnable advances the angle and
 * requests redraws while the flag stays set, and onDraw paints the arc from that angle.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that shows a turning arc beside its text while its action is under way, and takes no
 * clicks meanwhile. The text itself is left to the caller.
 */
public class LoadingButton extends Button {

    private static final long FRAME_DELAY = 16L;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean loading;
    private int angle;

    private final Runnable spinner = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            // 10 degrees every 16 ms, so one full turn takes 36 frames, about 0.58 s.
            angle = (angle + 10) % 360;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public LoadingButton(Context context) {
        super(context);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void showLoading() {
        // Returning early stops a second Runnable from being posted, which would double the
        // turning speed.
        if (loading) {
            return;
        }
        loading = true;
        setEnabled(false);
        post(spinner);
    }

    public void hideLoading() {
        loading = false;
        removeCallbacks(spinner);
        setEnabled(true);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(spinner);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        float size = getTextSize();
        // Centres an arc as wide as the text size inside the left padding. With padding 60 and
        // text size 40 it spans x 10 to 50; with padding below the text size it starts at 0.
        float left = Math.max(getPaddingLeft() - size, 0) / 2;
        float top = (getHeight() - size) / 2;
        arcBounds.set(left, top, left + size, top + size);
        arcPaint.setColor(getCurrentTextColor());
        // The arc follows the current text color, strokes at an eighth of the size and sweeps 270
        // degrees from the angle.
        arcPaint.setStrokeWidth(size / 8);
        canvas.drawArc(arcBounds, angle, 270, false, arcPaint);
    }
}
