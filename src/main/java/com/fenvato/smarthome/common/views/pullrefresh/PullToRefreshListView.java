/*
 * Hosts a ListView inside the pull-to-refresh container and adds a scroll-to-bottom "load more"
 * mode driven by a footer in the list. The list is built in createListView, which registers this
 * class as its scroll listener, so any caller's listener is kept in a field and forwarded from
 * both scroll callbacks. When scroll loading is on, settling or flinging at the bottom calls
 * onRefreshing. The footer's state gates this: NO_MORE_DATA blocks further loads until reset puts
 * the footer back to RESET.
 */
package com.fenvato.smarthome.common.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 *
 * 下拉刷新ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {


    private ListView listView;
    private LoadingLayout footerLayout;
    private AbsListView.OnScrollListener scrollListener;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }


    public PullToRefreshListView(Context context) {
        this(context, null);
    }


    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Pull-up loading starts off. Bottom loading is switched on through setScrollLoadEnabled
        // instead.
        setPullLoadEnabled(false);
    }


    /**
     * Keeps the created list in a field and makes this object its scroll listener. Callers must
     * therefore use this class's setOnScrollListener, not the list's.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView lv;
        lv = new ListView(context, attrs);
        listView = lv;
        listView.setOnScrollListener(this);
        return lv;
    }


    /**
     * Passing true changes nothing. Only reset clears NO_MORE_DATA. False marks both this class's
     * footer and the layout from getFooterLoadingLayout, which is the same object while scroll
     * loading is on.
     */
    public void setHasMoreData(boolean hasMore) {
        if (!hasMore) {
            if (footerLayout != null)
                footerLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            LoadingLayout layout = getFooterLoadingLayout();
            if (layout != null)
                layout.setState(ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    /**
     * Stores a listener that both scroll callbacks forward to after their own handling; null stops
     * forwarding.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected void onRefreshing() {
        super.onRefreshing();
        if (footerLayout != null)
            footerLayout.setState(ILoadingLayout.State.REFRESHING);
    }

    @Override
    public void reset() {
        super.reset();

        if (footerLayout != null)
            footerLayout.setState(ILoadingLayout.State.RESET);
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // Returning early on no change stops the footer from being shown or hidden again for
        // nothing.
        if (isScrollLoadEnabled() == scrollLoadEnabled)
            return;
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // The footer is created once and reused. The parent check keeps it from being added to
            // the list twice when scroll loading is toggled off and on.
            if (null == footerLayout)
                footerLayout = new FooterLoadingLayout(getContext());
            if (null == footerLayout.getParent())
                listView.addFooterView(footerLayout, null, false);
            footerLayout.show(true);
        } else {
            // Disabling only hides the footer. It stays attached to the list.
            if (footerLayout != null)
                footerLayout.show(false);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // While scroll loading is on, the footer inside the list replaces the base class's footer.
        if (isScrollLoadEnabled())
            return footerLayout;
        return super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when the scroll settles or flings with the last item fully in view.
        // The footer must not be in NO_MORE_DATA, and a missing footer counts as able to load.
        if (isScrollLoadEnabled() && canLoadMore()) {
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && isReadyForPullEnd()) {
                onRefreshing();
            }
        }
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }


    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context);
    }

    /**
     * No footer yet means nothing has marked the end of the data, so loading is allowed.
     */
    private boolean canLoadMore() {
        if (footerLayout == null)
            return true;
        ILoadingLayout.State state = footerLayout.getState();
        if (state == ILoadingLayout.State.NO_MORE_DATA)
            return false;
        return true;
    }

    private boolean isFirstItemVisible() {
        final Adapter adapter = listView.getAdapter();

        // An empty or missing adapter counts as the top, so pulling down still works on an empty
        // list.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int mostTop = 0;
            if (listView.getChildCount() > 0) {
                mostTop = listView.getChildAt(0).getTop();
            }
            // At the top when the first position is shown and the first child starts at or below
            // the list's top edge. With no children mostTop stays 0, which also counts as the top.
            return mostTop >= 0 && listView.getFirstVisiblePosition() == 0;
        }
    }

    private boolean isLastItemVisible() {
        final Adapter adapter = listView.getAdapter();
        // An empty or missing adapter also counts as the bottom.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = listView.getLastVisiblePosition();
            // Tolerates one position short of the last. For example, with 20 entries the last
            // position is 19, so 18 or 19 passes. The child index is capped at the child count
            // minus one. If first is 12 and last is 19, child 7 is checked, and it must end at or
            // above the list's bottom.
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
                final View lastVisibleChild = listView.getChildAt(childIndex);
                if (lastVisibleChild != null)
                    return lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }
        return false;
    }
}
