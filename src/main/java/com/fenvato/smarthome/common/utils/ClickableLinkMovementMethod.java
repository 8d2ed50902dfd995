/*
 * Hit-tests presses and releases on a TextView's spannable text against its ClickableSpans. A span
 * fires only when the finger lifts less than half a second after pressing on it. A press on a link
 * also selects the link's text. Touches that miss every link clear the selection and fall through
 * to LinkMovementMethod.
 */
package com.fenvato.smarthome.common.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

    /**
     * Time of the last ACTION_DOWN that landed on a link, which ACTION_UP compares against; the
     * shared instance shares it across every TextView that uses it.
     */
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only press and release are hit-tested; moves and cancels go straight to the superclass.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are view-relative, so padding is removed and scroll added to reach
            // layout coordinates, e.g. a tap at x 50 with 10 left padding and scrollX 0 maps to
            // layout x 40.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns every ClickableSpan covering that character; only the
            // first one is used.
            ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // A release 500 ms or more after the press does not click, but the touch is
                    // still consumed below.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        link[0].onClick(textView);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(textView, buffer, event);
    }

    private static ClickableLinkMovementMethod instance;

    /**
     * Lazily created on first call and reused for every later call.
     */
    public static ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }
}
