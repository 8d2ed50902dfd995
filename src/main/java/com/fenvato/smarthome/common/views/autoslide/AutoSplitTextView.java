/*
 * After each layout, rewrites the shown text so that any line wider than the content width is
 * broken by newlines inserted at the character where it overflows. onLayout measures the width
 * inside the padding and calls autoSplit with the view's own paint; setText then replaces the
 * text, so getText afterwards returns the version with the inserted breaks.
 */
package com.fenvato.smarthome.common.views.autoslide;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks long lines at whatever character reaches the edge, instead of at word
 * boundaries, so paths and file names fill each line.
 */
public class AutoSplitTextView extends TextView {

    private boolean splitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (splitting || width <= 0) {
            return;
        }
        String raw = getText().toString();
        String split = autoSplit(raw, getPaint(), width);
        if (!split.equals(raw)) {
            // splitting is true only around this setText; any onLayout that runs meanwhile returns
            // at once without splitting.
            splitting = true;
            setText(split);
            splitting = false;
        }
    }

    private static String autoSplit(String text, Paint paint, float width) {
        StringBuilder sb = new StringBuilder();
        // A limit of -1 keeps empty lines, trailing ones too, so the existing breaks come back
        // unchanged.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (paint.measureText(line) <= width) {
                sb.append(line);
            } else {
                float lineWidth = 0;
                for (int j = 0; j < line.length(); j++) {
                    char c = line.charAt(j);
                    lineWidth += paint.measureText(String.valueOf(c));
                    // Character widths are summed; the character that pushes the sum past the
                    // width starts a new line and becomes its first width. At width 100 with 30 px
                    // per character, "abcd" gives a, b, c at 90, then d reaches 120, so the result
                    // is "abc", a newline, then "d".
                    if (lineWidth > width) {
                        sb.append('\n');
                        lineWidth = paint.measureText(String.valueOf(c));
                    }
                    sb.append(c);
                }
            }
            if (i < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
