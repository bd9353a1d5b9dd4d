/*
 * A ListView with a pull-down refresh header and a load-more footer, both added as extra rows in
 * init. Each touch move resizes the header by the finger's travel divided by OFFSET_RADIO.
 * Releasing past the content height calls startRefresh, which holds the header open and calls
 * onRefresh; any other release collapses it through resetHeader. The footer calls onLoadMore on a
 * click, or when scrolling stops with the footer row in view. The mPullRefreshing and mPullLoading
 * flags block a second refresh or load until the host calls stopRefresh or stopLoadMore.
 */
package com.calmeto.smartclient.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmeto.smartclient.R;

/**
 * 带下拉刷新和加载更多的 ListView。
 * 第 0 行是下拉刷新的头部（不刷新时高度为 0），所以条目的 position 比数据下标大 1；最后一行是“加载更多”的底部。
 * 下拉超过头部内容高度后松手触发 onRefresh；可以加载时，点击底部或滚动停在最后一行触发 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header grows by the finger's travel divided by this value: a 90 px drag opens it by 50
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

    private IXListViewListener mListener;
    /**
     * Raw screen Y of the previous touch event; -1 means no gesture is in progress.
     */
    private float mLastY = -1;

    // 头部
    private View mHeaderView;
    /**
     * The height declared for the header content in its layout. It is the threshold between the
     * normal and "ready" hints, and the height the header keeps while refreshing.
     */
    private int mHeaderContentHeight;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHint;
    /**
     * Loading starts disabled, and init also hides the footer content until the host enables it.
     */
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against this list without attaching gives the header the list's own layout
        // params type, which setHeaderHeight then resizes.
        mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
        View headerContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderContentHeight = headerContent.getLayoutParams().height;
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        // The header row starts collapsed to zero height, so it is present in the list but
        // invisible.
        setHeaderHeight(0);
        // Not selectable, so the list skips it. It always occupies position 0, and that is why
        // data rows are shifted by one.
        addHeaderView(mHeaderView, null, false);

        View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        // startLoadMore ignores the click when loading is disabled or already running.
        mFooterContent.setOnClickListener(v -> startLoadMore());
        addFooterView(footerView, null, false);
        // Only the footer's content is hidden. The footer row itself stays as the list's last
        // position.
        setPullLoadEnable(false);

        // The list listens to its own scrolling. AbsListView holds a single scroll listener, so a
        // later setOnScrollListener call replaces this one and stops scroll-triggered loading.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Disabling also ends any refresh in progress and collapses the header. The listener is not
     * told.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            resetHeader();
        }
    }

    /**
     * As with refresh, disabling drops a load in progress without notifying the listener.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            mPullLoading = false;
            setFooterLoading(false);
        }
    }

    /**
     * 刷新完成，收起头部。
     */
    public void stopRefresh() {
        // The flag must be cleared before the next drag can open the header again.
        mPullRefreshing = false;
        resetHeader();
    }

    /**
     * 加载完成，底部恢复为“加载更多”。
     */
    public void stopLoadMore() {
        mPullLoading = false;
        setFooterLoading(false);
    }

    /**
     * The time is inserted into a format string resource, and the time row is then shown.
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getActionMasked drops the pointer-index bits, so multi-touch events still match these
        // cases.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move can arrive with no down recorded for this gesture. Seeding mLastY here
                // makes that first delta 0 instead of a jump from -1.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // A positive delta means the finger moved down. Raw coordinates are not affected
                // by the header resizing the list under the finger.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int visible = mHeaderView.getLayoutParams().height;
                // The header only follows the finger when the top row is visible and the header is
                // already open or the finger is moving down. For example, with height 0 and a
                // delta of -10 the event falls through to normal scrolling.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (visible > 0 || deltaY > 0)) {
                    // Example: height 40 and delta 18 gives 40 + 18 / 1.8 = 50. A negative result
                    // is clamped to 0 by setHeaderHeight.
                    setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(mHeaderView.getLayoutParams().height > mHeaderContentHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned to the header while it changes height.
                    setSelection(0);
                    // The move is consumed so the ListView does not also scroll by the same
                    // distance.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Only a header that is open and not refreshing is handled. A cancel always
                // collapses it, and only a release past the content height starts a refresh.
                if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
                    if (mEnablePullRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mHeaderView.getLayoutParams().height > mHeaderContentHeight) {
                        startRefresh();
                    } else {
                        resetHeader();
                    }
                }
                break;
            default:
                break;
        }
        // Down and up events, and moves not taken by the header, still reach ListView for
        // scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * The count check requires at least one data row between the header and footer rows. Last
     * position count - 1 is the footer, so with 2 data rows the count is 4 and the footer must
     * reach position 3.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在最后一行（底部）时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Required by the interface; nothing happens while scrolling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The only caller is the release path, which has already checked mPullRefreshing. Without a
     * listener, the header stays in the refreshing state until stopRefresh is called.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderContentHeight);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * The guard makes repeated clicks or idle scrolls during a load do nothing until stopLoadMore
     * is called.
     */
    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterLoading(true);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void resetHeader() {
        setHeaderHeight(0);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
    }

    /**
     * A negative height becomes 0. If the view has no params yet, full-width params are created.
     * Setting the params requests a new layout.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private void setFooterLoading(boolean loading) {
        mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // While loading, the footer reuses the header's loading text.
        mFooterHint.setText(loading ? R.string.xlistview_header_hint_loading : R.string.xlistview_footer_hint_normal);
    }

    /**
     * 下拉刷新和加载更多的回调。
     */
    public interface IXListViewListener {
        /**
         * Called on the UI thread after the header is pinned. The header stays open until
         * stopRefresh is called.
         */
        void onRefresh();

        /**
         * Called at most once per load. Further loads are blocked until stopLoadMore is called.
         */
        void onLoadMore();
    }
}
