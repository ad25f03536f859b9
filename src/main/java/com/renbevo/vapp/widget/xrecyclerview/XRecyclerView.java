/*
 * Wraps the caller's adapter so the list reads: the refresh header at position 0, any added header
 * views, the caller's rows, then the load-more footer. A pull at the top resizes the header
 * through touch events, and releasing past its height calls onRefresh; refresh() starts the same
 * from code. When scrolling stops near the end under a LinearLayoutManager, the footer shows and
 * onLoadMore is called, once until loadMoreComplete. Changes reported by the caller's adapter
 * reach the wrapper shifted by the header count.
 */
package com.renbevo.vapp.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-down refresh and load-more at the end. The adapter given to setAdapter is
 * wrapped: the refresh header and added header views come first, the load-more footer last.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Reserved view types: caller types equal to 10000, 10001 or 10002 and up (one per added
     * header) would be given header or footer views.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    /**
     * Finger travel is halved before it resizes the header.
     */
    private static final float DRAG_RATE = 2f;

    private final ArrowRefreshHeader mRefreshHeader;
    private final LoadingMoreFooter mFooter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    private boolean mLoadingData;
    /**
     * -1 marks no gesture in progress; the first event seen seeds it.
     */
    private float mLastY = -1;

    /**
     * The caller notifies its own adapter, so each range is shifted by the header count, e.g. with
     * two added headers an insert at 0 becomes an insert at 3 in the wrapper.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = mWrapAdapter.headerCount();
            mWrapAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    };

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mFooter = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** Every style shows the semicircle spinner, the only indicator there is. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Every style shows the semicircle spinner, the only indicator there is. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        // Hides the footer; a page already being loaded stays marked until loadMoreComplete.
        if (!enabled) {
            mFooter.setLoading(false);
        }
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            // Default params give a full-width row when the view has none.
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            // Rebuilds the rows so the new header appears; headers added before setAdapter are
            // counted by the wrapper when it is made.
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** Scrolls to the top, shows the refresh header and calls onRefresh(). */
    public void refresh() {
        // Without a listener nothing happens, not even the header animation.
        if (mLoadingListener == null) {
            return;
        }
        scrollToPosition(0);
        // The header animates to full height in the refreshing state, so pulls meanwhile do not
        // start another refresh.
        mRefreshHeader.startRefresh();
        mLoadingListener.onRefresh();
    }

    /** Hides the refresh header; also redraws the rows, as callers add a page without notifying. */
    public void refreshComplete() {
        // The header changes only if it is refreshing.
        mRefreshHeader.refreshComplete();
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** Hides the load-more footer and allows the next page; also redraws the rows. */
    public void loadMoreComplete() {
        mLoadingData = false;
        mFooter.setLoading(false);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches from the previously wrapped adapter so its changes stop reaching the old
        // wrapper.
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // In grids the refresh header, added headers and footer span the full row, and data rows
        // take one span; the lookup reads mWrapAdapter at call time, so setAdapter may come before
        // or after.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapAdapter != null && !mWrapAdapter.isDataPosition(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /** Asks for the next page once the list comes to rest with its end in view. */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Skipped while dragging or flinging, with no listener, when disabled, while a page loads,
        // with no data rows, during a refresh, or when the layout manager is not a
        // LinearLayoutManager (grids extend it and pass).
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled || mLoadingData
                || mWrapAdapter == null || mWrapAdapter.mAdapter.getItemCount() == 0
                || mRefreshHeader.getState() == BaseRefreshHeader.STATE_REFRESHING
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The footer has no height while idle, so the last data row counts as the end.
        if (last >= mWrapAdapter.getItemCount() - 2) {
            // E.g. 3 header rows, 20 data rows and the footer give 24 positions, so load-more
            // fires once position 22, the last data row, is visible; the flag is set first, so
            // later idle events wait for loadMoreComplete.
            mLoadingData = true;
            mFooter.setLoading(true);
            mLoadingListener.onLoadMore();
        }
    }

    /** Pull-down at the top of the list moves the refresh header; releasing past its height refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Seeds the last position when the first event of a gesture seen here is not a down.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // The header only moves while it is attached, that is while the list shows its
                // top.
                if (isOnTop() && mLoadingListener != null) {
                    mRefreshHeader.onMove(delta / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // Skipping super keeps the list from scrolling while the header is pulled
                        // open and not yet refreshing.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // releaseAction runs even when no refresh starts, so a partly pulled header
                // animates back; onRefresh is called only for a newly started refresh.
                if (isOnTop() && mLoadingListener != null && mRefreshHeader.releaseAction()) {
                    mLoadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The refresh header is laid out only while the list is at its top. */
    private boolean isOnTop() {
        // True while position 0 is a child of the list, even at zero height.
        return mRefreshHeader.getParent() != null;
    }

    private static class SimpleViewHolder extends ViewHolder {

        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Refresh header, added headers, the caller's rows, footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        /**
         * The refresh header plus added headers, so at least 1.
         */
        int headerCount() {
            return mHeaderViews.size() + 1;
        }

        boolean isDataPosition(int position) {
            return position >= headerCount() && position < headerCount() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // Plus the footer, which is always present, so an empty caller adapter still gives
            // headerCount()+1 rows.
            return headerCount() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                // Added header k, counted from 1, gets type 10002+k-1, so each header has its own
                // type and view.
                return TYPE_HEADER_BASE + position - 1;
            }
            return isDataPosition(position) ? mAdapter.getItemViewType(position - headerCount()) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The same header or footer view object backs every holder of its type.
                return new SimpleViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFooter);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer rows have nothing to bind; data positions are shifted back by the
            // header count.
            if (isDataPosition(position)) {
                mAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}
