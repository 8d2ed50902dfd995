package com.fenvato.smarthome.common.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel of text items: the selected item sits in the taller centre row, showSize
 * rows above and below it show its neighbours. Dragging moves the items; on release the nearest
 * item snaps into the centre and is reported to the OnSelectListener.
 */
public class WheelView extends View {

    /** Items "00" to "23". */
    public static final int STYLE_HOUR = 4;
    /** Items "00" to "59". */
    public static final int STYLE_MINUTE = 5;

    protected Paint paint;
    /** Extra height above and below the centre row's text. */
    protected int centerPadding = 0;
    /** Rows shown on each side of the centre row. */
    protected int showSize = 3;

    private final List<String> items = new ArrayList<>();
    private int selected;
    private float dragOffset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dipToPx(context, 20));
    }

    public static int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills the wheel with the items of the style (STYLE_HOUR or STYLE_MINUTE) and selects the
     * first.
     */
    public void setWheelStyle(int style) {
        items.clear();
        int count = style == STYLE_HOUR ? 24 : style == STYLE_MINUTE ? 60 : 0;
        for (int i = 0; i < count; i++) {
            items.add(String.format("%02d", i));
        }
        selected = 0;
        invalidate();
    }

    public void setShowSize(int showSize) {
        this.showSize = showSize;
        requestLayout();
        invalidate();
    }

    public void setCenterPadding(int centerPadding) {
        this.centerPadding = centerPadding;
        requestLayout();
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Moves the given item into the centre without telling the listener; unknown text is ignored.
     */
    public void setSelectItem(String text) {
        int index = items.indexOf(text);
        if (index >= 0) {
            selected = index;
            dragOffset = 0;
            invalidate();
        }
    }

    private float getItemHeight() {
        return (getHeight() - 2f * centerPadding) / (showSize * 2 + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int rowHeight = (int) ((fm.descent - fm.ascent) * 1.5f);
        int height = resolveSize(rowHeight * (showSize * 2 + 1) + 2 * centerPadding, heightMeasureSpec);
        int width = resolveSize((int) paint.measureText("0000"), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = showSize * itemHeight + centerPadding + itemHeight / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int shift = Math.round(dragOffset / itemHeight);
        int alpha = paint.getAlpha();
        for (int i = -showSize - 1; i <= showSize + 1; i++) {
            int index = selected - shift + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + (dragOffset - shift * itemHeight);
            if (i < 0) {
                y -= centerPadding;
            } else if (i > 0) {
                y += centerPadding;
            }
            int distance = Math.abs(i);
            paint.setAlpha(distance == 0 ? alpha : Math.max(alpha / (distance + 1), 30));
            canvas.drawText(items.get(index), getWidth() / 2f, y + baselineShift, paint);
        }
        paint.setAlpha(alpha);
    }

    /**
     * Hook for subclasses to draw below the items.
     */
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = getItemHeight();
                float max = selected * itemHeight;
                float min = -(items.size() - 1 - selected) * itemHeight;
                dragOffset = Math.max(min, Math.min(max, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!items.isEmpty()) {
                    int shift = Math.round(dragOffset / getItemHeight());
                    selected = Math.max(0, Math.min(items.size() - 1, selected - shift));
                    dragOffset = 0;
                    invalidate();
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(selected, items.get(selected));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public abstract static class OnSelectListener {
        public abstract void onSelect(int id, String text);
    }
}
