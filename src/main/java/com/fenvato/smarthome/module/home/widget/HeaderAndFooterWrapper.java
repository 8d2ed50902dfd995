/*
 * Wraps another adapter and lays its positions out as headers, then the inner items, then footers.
 * Each header or footer view is stored under a made-up view type counted up from 100000 or 200000.
 * getItemViewType maps a position to one of those keys, and onCreateViewHolder turns the key back
 * into the stored view. Every call passed to the inner adapter has its position shifted back by
 * the header count. Adding a view notifies nothing, so views should be added before the wrapper is
 * attached, or the caller must notify afterwards.
 */
package com.fenvato.smarthome.module.home.widget;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows header views above and footer views below the rows of another adapter. Headers and
 * footers span the whole width of a grid. The wrapped adapter's positions start after the headers.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types run 100000, 100001 and up, and footer types 200000 and up. The inner adapter's
     * view types must stay outside these ranges, or onCreateViewHolder hands back a header or
     * footer view for them.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private final RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // The key is the current size plus the base, so the first header gets 100000 and the
        // second 100001. SparseArrayCompat keeps keys sorted, so keyAt(i) is the i-th header
        // added, which is also its display order.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        footerViews.put(footerViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    /**
     * Everything after the headers and inner items is a footer: with 2 headers and 5 items,
     * positions 7 and above are footers.
     */
    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same View object is returned for every holder of this type, so each header or footer
        // can appear only once in the list.
        if (headerViews.get(viewType) != null) {
            return new FixedViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return new FixedViewHolder(footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // Footer index is counted from the end of the inner items: with 2 headers and 5 items,
            // position 8 gives index 1 and so key 200001.
            return footerViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        // Inner items see their own positions: with 2 headers, wrapper position 2 is inner
        // position 0.
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed views are never bound; their content is whatever the caller put into them.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The inner adapter is told first, so it can set up before the span lookup is replaced.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so inner items keep their own span sizes.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // Headers and footers take every column, so they fill a whole row.
                    if (headerViews.get(viewType) != null || footerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // The old lookup is asked with the inner position; without one, each inner
                    // item takes one column.
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
