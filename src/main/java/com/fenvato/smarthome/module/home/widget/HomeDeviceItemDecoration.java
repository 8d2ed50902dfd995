/*
 * Paints a grid behind the cells of a GridLayoutManager list. getItemOffsets leaves a one-pixel
 * gap below every cell and to the right of every cell except the last column. onDraw fills each
 * cell and paints lines into exactly those gaps. Both methods go through isCell, so full-width
 * rows get neither gap nor paint. spanCount must equal the layout manager's span count, or the
 * last column is judged wrongly.
 */
package com.fenvato.smarthome.module.home.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for the device cells of the home page: each cell is filled with the cell colour and
 * separated from its neighbours by a one-pixel line. Full-width rows (headers) get neither.
 */
public class HomeDeviceItemDecoration extends RecyclerView.ItemDecoration {
    private static final int LINE_WIDTH = 1;

    private final Paint linePaint = new Paint();
    private final Paint cellPaint = new Paint();
    private final int spanCount;

    public HomeDeviceItemDecoration(int lineColor, int cellColor, int spanCount) {
        linePaint.setColor(lineColor);
        cellPaint.setColor(cellColor);
        this.spanCount = spanCount;
    }

    /**
     * A view counts as a cell only in a grid and only when it spans fewer than spanCount columns.
     * With 3 columns, a header spanning 3 is not a cell.
     */
    private boolean isCell(View view) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return false;
        }
        return ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize() < spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isCell(view)) {
            // Non-cells get no gap, so headers sit flush against their neighbours.
            outRect.set(0, 0, 0, 0);
            return;
        }
        // With spanCount 3, cells in columns 0 and 1 get a right and a bottom gap of 1, while
        // column 2 gets only the bottom gap.
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // The last column has no line on its right.
        outRect.set(0, 0, spanIndex == spanCount - 1 ? 0 : LINE_WIDTH, LINE_WIDTH);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isCell(child)) {
                continue;
            }
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The fill is drawn before the lines. Because onDraw paints beneath the children, the
            // cell's own content covers it.
            canvas.drawRect(left, top, right, bottom, cellPaint);
            int spanIndex = ((GridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex();
            if (spanIndex != spanCount - 1) {
                // The vertical line runs one pixel past the bottom, so it also fills the corner
                // where it meets the line below.
                canvas.drawRect(right, top, right + LINE_WIDTH, bottom + LINE_WIDTH, linePaint);
            }
            // This line fills the bottom gap that getItemOffsets reserved for every cell.
            canvas.drawRect(left, bottom, right, bottom + LINE_WIDTH, linePaint);
        }
    }
}
