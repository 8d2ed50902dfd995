/*
 * Arranges header, content and footer in a column whose header and footer start at height 0 and
 * grow by changing their layout heights. onInterceptTouchEvent watches the finger and, once it
 * passes the touch slop in an allowed direction while the subclass reports the content at its
 * start or end, takes over the gesture; onTouchEvent then sizes the header or footer from the drag
 * and sets its state. On release past the content size, the header or footer stays open in
 * REFRESHING and the listener is called on a later pass of the message queue; finishRefresh or
 * reset closes it again.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout of header, refreshable view and footer. Pulling down at the top of the content
 * (pull refresh) or up at its end (pull load) drags out the header or footer; releasing past its
 * height starts a refresh, which the listener hears about until finishRefresh or reset ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The header moves half as far as the finger.
     */
    private static final float OFFSET_RADIO = 2.0f;

    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final T refreshableView;
    /**
     * Distance in px the finger must move before a pull is taken, from the platform's touch slop
     * for this context.
     */
    private final int touchSlop;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    /**
     * pullRefreshing and pullLoading are set while a refresh or load runs and block a new drag
     * until finishRefresh clears them.
     */
    private boolean pullRefreshing;
    private boolean pullLoading;
    private OnRefreshListener<T> refreshListener;

    private float lastY;
    private boolean dragging;
    private boolean draggingDown;
    /**
     * Signed drag distance already divided by OFFSET_RADIO: positive opens the header, negative
     * the footer.
     */
    private float offset;

    @SuppressWarnings("unchecked")
    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        // The create methods run inside this constructor, before any subclass field initializers,
        // so overrides may use only the arguments passed in.
        refreshableView = (T) createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Weight 1 gives the content all the space the header and footer leave, so opening either
        // shrinks the content rather than pushing it off screen.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    /**
     * Loading more when the content is scrolled to its end, without a pull.
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /**
     * Starts loading more: the footer shows it and the listener's onPullUpToRefresh runs.
     */
    protected void onRefreshing() {
        pullLoading = true;
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer != null) {
            footer.setState(ILoadingLayout.State.REFRESHING);
        }
        if (refreshListener != null) {
            // Posting runs the listener after the current touch handling returns, from the view's
            // message queue.
            post(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            });
        }
    }

    private void startPullDownRefresh() {
        pullRefreshing = true;
        headerLayout.setState(ILoadingLayout.State.REFRESHING);
        // The header is held open at its full natural height while the refresh runs.
        setChildHeight(headerLayout, headerLayout.getContentSize());
        if (refreshListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            });
        }
    }

    /**
     * Ends a running refresh or load and folds the header and footer away.
     */
    public void finishRefresh() {
        pullRefreshing = false;
        pullLoading = false;
        headerLayout.setState(ILoadingLayout.State.RESET);
        // Only a loading footer is reset, so a footer showing NO_MORE_DATA keeps its note; reset
        // clears that too.
        if (footerLayout.getState() == ILoadingLayout.State.REFRESHING) {
            footerLayout.setState(ILoadingLayout.State.RESET);
        }
        setChildHeight(headerLayout, 0);
        setChildHeight(footerLayout, 0);
    }

    /**
     * As finishRefresh, and puts the footer in use back to its idle state.
     */
    public void reset() {
        finishRefresh();
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer != null) {
            footer.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        // ACTION_UP, ACTION_CANCEL and any other action fall to default and clear dragging.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY stays at the ACTION_DOWN point until a drag starts, so dy is the whole
                // movement since the finger went down. With a slop of 16 px, a 20 px move down at
                // the top of the content starts a header drag; the same move up at the end starts
                // a footer drag if pull load is on.
                float dy = ev.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop && !pullRefreshing && !pullLoading) {
                    if (dy > 0 && pullRefreshEnabled && isReadyForPullStart()) {
                        startDrag(ev, true);
                    } else if (dy < 0 && pullLoadEnabled && isReadyForPullEnd()) {
                        startDrag(ev, false);
                    }
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true takes the gesture from the child, which then gets ACTION_CANCEL, and the
        // following events go to onTouchEvent.
        return dragging;
    }

    private void startDrag(MotionEvent ev, boolean down) {
        dragging = true;
        draggingDown = down;
        offset = 0;
        // Restarting from the current y keeps the slop distance out of the offset, so the header
        // does not jump open.
        lastY = ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // With a header content size of 60 px, a 130 px finger move gives an offset of 65,
                // past 60, so the header shows RELEASE_TO_REFRESH; moving back 20 px brings it to
                // 55 and PULL_TO_REFRESH.
                offset += (ev.getY() - lastY) / OFFSET_RADIO;
                lastY = ev.getY();
                if (draggingDown) {
                    // Clamped at 0 so pushing back past the start keeps the header closed instead
                    // of turning into a footer pull.
                    offset = Math.max(0, offset);
                    setChildHeight(headerLayout, (int) offset);
                    headerLayout.setState(offset >= headerLayout.getContentSize()
                            ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                } else {
                    // The footer mirrors this with a negative offset, capped at 0 from above and
                    // shown as its magnitude.
                    offset = Math.min(0, offset);
                    setChildHeight(footerLayout, (int) -offset);
                    footerLayout.setState(-offset >= footerLayout.getContentSize()
                            ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture counts as a release, so it can start a refresh as well.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (draggingDown) {
                    if (offset >= headerLayout.getContentSize()) {
                        startPullDownRefresh();
                    } else {
                        headerLayout.setState(ILoadingLayout.State.RESET);
                        setChildHeight(headerLayout, 0);
                    }
                } else {
                    if (-offset >= footerLayout.getContentSize()) {
                        // The footer is held open here, since onRefreshing itself only changes the
                        // footer's state.
                        setChildHeight(footerLayout, footerLayout.getContentSize());
                        onRefreshing();
                    } else {
                        footerLayout.setState(ILoadingLayout.State.RESET);
                        setChildHeight(footerLayout, 0);
                    }
                }
                // Cleared so the next drag begins from zero.
                offset = 0;
                return true;
            default:
                // Other actions, such as extra pointers, are still consumed while dragging.
                return true;
        }
    }

    private static void setChildHeight(View child, int height) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Layout is requested only when the height really changes; the int cast in onTouchEvent
        // means small moves often leave it the same.
        if (params.height != height) {
            params.height = height;
            child.setLayoutParams(params);
        }
    }

    /**
     * Both callbacks are posted, never run inside the touch event that triggered them.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
