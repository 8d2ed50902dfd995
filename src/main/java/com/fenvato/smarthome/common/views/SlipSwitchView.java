/*
 * Draws a two-state switch whose whole look comes from the checked flag: onDraw picks the track
 * color and the thumb position from it, and setChecked repaints through invalidate. A click, wired
 * to the view itself in the constructor, flips the flag through setChecked and only then tells the
 * listener, so code that calls setChecked directly never hears its own change.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb; a tap toggles it and tells the
 * listener.
 */
public class SlipSwitchView extends View implements View.OnClickListener {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnChangedListener listener;

    public SlipSwitchView(Context context) {
        this(context, null);
    }

    public SlipSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener; a later setOnClickListener from outside replaces it
        // and stops the toggling.
        setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            listener.onChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size from the parent the switch asks for 51 by 31 dp; an exact spec wins, and an
        // at-most spec caps the request, as resolveSize does.
        int width = resolveSize(dp(51), widthMeasureSpec);
        int height = resolveSize(dp(31), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        // Half the height makes the track ends semicircles, and the same value is the thumb's
        // center y and, less 2 dp, its radius. At 51 by 31 dp and density 2 the view is 102 by 62
        // px: radius 31, thumb centered at x 31 when off or 71 when on, thumb radius 27.
        float radius = height / 2;
        track.set(0, 0, width, height);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float thumbX = checked ? width - radius : radius;
        canvas.drawCircle(thumbX, radius, radius - dp(2), paint);
    }

    private int dp(float value) {
        // Converts dp to pixels for the current density and truncates, so dp(31) at density 2.625
        // gives 81.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public abstract static class OnChangedListener {
        public abstract void onChanged(SlipSwitchView ssv, boolean isChecked);
    }
}
