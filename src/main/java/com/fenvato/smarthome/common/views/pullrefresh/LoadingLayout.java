/*
 * Lays out the spinner and hint side by side, keeps the current state and calls the subclass's
 * onStateChanged only when a new state differs from it. getContentSize measures the row once,
 * unconstrained, and caches the height that PullToRefreshBase uses both as the pull threshold and
 * as the height it holds while refreshing.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A row with a small progress spinner and a hint text that follows the refresh state.
 */
public abstract class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private State state = State.RESET;
    private int contentSize;
    protected final ProgressBar progressBar;
    protected final TextView hintView;

    public LoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Starts hidden with an empty hint, matching what the subclasses show for RESET, since the
        // initial RESET state never goes through onStateChanged.
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setPadding(dp(8), 0, 0, 0);
        addView(hintView);
    }

    @Override
    public void setState(State state) {
        // Repeated calls with the same state, as happen on every move of a drag, do no work.
        if (this.state == state) {
            return;
        }
        this.state = state;
        onStateChanged(state);
    }

    @Override
    public State getState() {
        return state;
    }

    /**
     * Shows or hides the whole row.
     */
    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Height of the row once laid out, used as the pull distance that starts a refresh.
     */
    public int getContentSize() {
        if (contentSize == 0) {
            // UNSPECIFIED specs give the natural height: 12 dp padding above and below plus the
            // taller of spinner and hint. A result of 0 is not cached, so the measure repeats on
            // the next call.
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            contentSize = getMeasuredHeight();
        }
        return contentSize;
    }

    protected abstract void onStateChanged(State state);

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
