/*
 * Title bar built entirely in code: initViews creates a left group, a right group and a full-width
 * title, and the setters and getters then reach those child views directly. All sizes are given in
 * dp and converted to pixels through dp, and text is white in fixed sp sizes. The back arrow is a
 * private drawable that strokes its shape into whatever bounds it is given, so no image resource
 * is needed. Click listeners are attached to the individual children, not to the bar itself.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Screen title bar: back arrow and optional text on the left, the title in the middle, and on the
 * right a text, an icon and two more icon slots (first right and right).
 */
public class CustomTitleBar extends RelativeLayout {

    /**
     * Children are created once in initViews and never replaced, so the getters always return the
     * same views.
     */
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private ImageView viewFirstRight;
    private ImageView viewRight;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Width of the back arrow slot, and the unit for the title's side padding.
        int itemWidth = dp(48);
        int padding = dp(12);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        ivLeft = new ImageView(context);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);
        // The arrow is 10 by 18 dp with a 2 dp stroke, centred in a 48 dp wide slot.
        ivLeft.setImageDrawable(new BackArrowDrawable(dp(10), dp(18), dp(2)));
        left.addView(ivLeft, new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
        tvLeft = createText(context, 15);
        left.addView(tvLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The left group hugs the bar's left edge and takes the bar's full height.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(left, leftParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // The right text carries 12 dp padding on each side, so its touch area is wider than the
        // text.
        tvRight = createText(context, 15);
        tvRight.setPadding(padding, 0, padding, 0);
        right.addView(tvRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Icons are added left to right in the order ivRight, viewFirstRight, viewRight, so
        // viewRight sits at the far right edge.
        ivRight = createIcon(context);
        right.addView(ivRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        viewFirstRight = createIcon(context);
        right.addView(viewFirstRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        viewRight = createIcon(context);
        right.addView(viewRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);

        tvTitle = createText(context, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // 96 dp on each side keeps short titles centred in the bar while leaving room for the side
        // groups; longer titles end in an ellipsis.
        tvTitle.setPadding(itemWidth * 2, 0, itemWidth * 2, 0);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Index 0 puts the title first in drawing order, so the side groups are drawn over it and
        // are offered touches before it.
        addView(tvTitle, 0, titleParams);
    }

    private TextView createText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    private ImageView createIcon(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(dp(12), 0, dp(12), 0);
        return imageView;
    }

    private int dp(float value) {
        // Truncates toward zero; at density 3, dp(48) gives 144 and dp(12) gives 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setRightText(int resId) {
        tvRight.setText(resId);
    }

    public void setRightIcon(int resId) {
        ivRight.setImageResource(resId);
    }

    /**
     * These getters hand out the child views so callers can set images, text or visibility
     * themselves.
     */
    public ImageView getIvRight() {
        return ivRight;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public View getViewFirstRight() {
        return viewFirstRight;
    }

    public View getViewRight() {
        return viewRight;
    }

    public void setIvLeftOnClickListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setTvLeftOnClickListener(OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void setTvRightOnClickListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setIvRightOnClickListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public void setViewFirstRightOnClickListener(OnClickListener listener) {
        viewFirstRight.setOnClickListener(listener);
    }

    public void setViewRightOnClickListener(OnClickListener listener) {
        viewRight.setOnClickListener(listener);
    }

    /**
     * The "<" back arrow, drawn as two white strokes.
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        BackArrowDrawable(int width, int height, int stroke) {
            this.width = width;
            this.height = height;
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // Strokes from the top right corner to the middle of the left edge and back to the
            // bottom right, inset by 1 pixel at each end.
            Rect b = getBounds();
            Path path = new Path();
            path.moveTo(b.right - 1, b.top + 1);
            path.lineTo(b.left + 1, b.centerY());
            path.lineTo(b.right - 1, b.bottom - 1);
            canvas.drawPath(path, paint);
        }

        /**
         * The intrinsic size lets the ImageView's CENTER scale type give the drawable its 10 by 18
         * dp bounds.
         */
        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and color filter go onto the stroke paint, so they take effect on the next
            // draw.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because only the strokes are painted and the rest of the bounds stays
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
