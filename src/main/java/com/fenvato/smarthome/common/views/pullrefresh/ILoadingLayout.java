/*
 * Declares the states a header or footer moves through, and the setter and getter
 * PullToRefreshBase drives them with.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

/**
 * The header or footer of a pull-to-refresh view, which shows the refresh state.
 */
public interface ILoadingLayout {

    enum State {
        /** Idle. */
        RESET,
        /** Pulled, not yet far enough to refresh on release. */
        PULL_TO_REFRESH,
        /** Pulled far enough: releasing starts the refresh. */
        RELEASE_TO_REFRESH,
        /**
         * A refresh or load is running until it is ended.
         */
        REFRESHING,
        /** The list has no more data to load. */
        NO_MORE_DATA
    }

    void setState(State state);

    State getState();
}
