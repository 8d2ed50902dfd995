/*
 * Maps each refresh state to the footer's look: spinner and loading text while REFRESHING, the
 * no-more note without spinner for NO_MORE_DATA, and an empty hint without spinner for every other
 * state, the pull states included.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.view.View;

import com.fenvato.smarthome.R;

/**
 * Footer of a pull-to-refresh list: "loading" with a spinner while more data loads, a note when
 * there is no more.
 */
public class FooterLoadingLayout extends LoadingLayout {

    public FooterLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected void onStateChanged(State state) {
        switch (state) {
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText(R.string.loading);
                break;
            case NO_MORE_DATA:
                progressBar.setVisibility(View.GONE);
                hintView.setText(R.string.message_no_more);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                hintView.setText("");
                break;
        }
    }
}
