/*
 * Maps each refresh state to the header's look: spinner and loading text while REFRESHING, a
 * different glyph without spinner for each of the two pull states so the user sees whether
 * releasing will refresh, and an empty hint for RESET and NO_MORE_DATA.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.view.View;

import com.fenvato.smarthome.R;

/**
 * Header of a pull-to-refresh view: "loading" with a spinner while refreshing, an arrow hint while
 * pulled.
 */
public class HeaderLoadingLayout extends LoadingLayout {

    public HeaderLoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected void onStateChanged(State state) {
        switch (state) {
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText(R.string.loading);
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                hintView.setText("\u2193");
                break;
            case RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                hintView.setText("\u2191");
                break;
            default:
                progressBar.setVisibility(View.GONE);
                hintView.setText("");
                break;
        }
    }
}
