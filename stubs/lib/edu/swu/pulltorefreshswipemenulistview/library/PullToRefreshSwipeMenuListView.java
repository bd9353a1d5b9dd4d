// Stand-in for the pulltorefreshswipemenulistview library (edu.swu.pulltorefreshswipemenulistview.library), written for
// this project from the callers' use: a ListView whose row 0 is a pull-down refresh header and whose last row is a
// load-more footer, and whose rows slide left to show the menu the SwipeMenuCreator fills.
// Item click positions count the header (data row i is position i + 1); menu and swipe positions do not.
package edu.swu.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
    private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

    private IXListViewListener listener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;

    private final View header;
    private final int headerContentHeight;
    private final ProgressBar headerProgress;
    private final TextView headerHint;
    private final TextView headerTime;
    private boolean enableRefresh = true;
    private boolean refreshing;

    private final View footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerHint;
    private boolean enableLoad;
    private boolean loading;

    private final int touchSlop;
    private float lastY = -1;
    private float downX;
    private float downY;
    private Row touchRow;
    private Row openRow;
    private boolean swiping;
    private int startScroll;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContentHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        headerHint = header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = header.findViewById(R.id.xlistview_header_time);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(v -> startLoadMore());
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
        super.setOnScrollListener(this);
    }

    /** Rows of the adapter are wrapped with their menu; getItem and notifyDataSetChanged go to the adapter as given. */
    @Override
    public void setAdapter(ListAdapter adapter) { super.setAdapter(new MenuAdapter(adapter)); }

    public void setXListViewListener(IXListViewListener l) { listener = l; }

    public void setMenuCreator(SwipeMenuCreator creator) { menuCreator = creator; }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) { menuItemClickListener = l; }

    public void setOnSwipeListener(OnSwipeListener l) { swipeListener = l; }

    public void setPullRefreshEnable(boolean enable) {
        enableRefresh = enable;
        if (!enable) stopRefresh();
    }

    public void setPullLoadEnable(boolean enable) {
        enableLoad = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) stopLoadMore();
    }

    /** 刷新完成，收起头部 */
    public void stopRefresh() {
        refreshing = false;
        // The header closes at once, with no scroll-back animation as in XListView-style headers.
        setHeaderHeight(0);
        headerProgress.setVisibility(GONE);
        headerHint.setText(R.string.xlistview_header_hint_normal);
    }

    /** 加载完成，底部恢复为“加载更多” */
    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
        headerTime.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                downX = ev.getX();
                downY = ev.getY();
                View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = v instanceof Row ? (Row) v : null;
                if (openRow != null && openRow != touchRow) openRow.scrollTo(0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && touchRow != null && touchRow.menuWidth() > 0 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    startScroll = touchRow.getScrollX();
                    if (swipeListener != null) swipeListener.onSwipeStart(touchRow.position);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.scrollTo((int) Math.max(0, Math.min(touchRow.menuWidth(), startScroll - dx)), 0);
                    return true;
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int visible = header.getLayoutParams().height;
                if (enableRefresh && !refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
                    headerHint.setText(header.getLayoutParams().height > headerContentHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
                    // The row jumps open or shut at once, where SwipeMenuListView animates it.
                    touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
                    openRow = open ? touchRow : null;
                    if (swipeListener != null) swipeListener.onSwipeEnd(touchRow.position);
                    return true;
                }
                if (!refreshing && header.getLayoutParams().height > 0) {
                    if (enableRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && header.getLayoutParams().height > headerContentHeight) {
                        startRefresh();
                    } else {
                        stopRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在最后一行（底部）时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerContentHeight);
        headerProgress.setVisibility(VISIBLE);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) listener.onRefresh();
    }

    private void startLoadMore() {
        if (!enableLoad || loading) return;
        loading = true;
        footerProgress.setVisibility(VISIBLE);
        footerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) listener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
    }

    /** A row: the adapter's view at full width, its menu to the right, shown by scrolling the row left. */
    private class Row extends ViewGroup {
        int position;
        final LinearLayout menuView;

        Row(View content) {
            super(PullToRefreshSwipeMenuListView.this.getContext());
            addView(content);
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) menuCreator.create(menu);
            menuView = menu.createView(index -> {
                scrollTo(0, 0);
                openRow = null;
                if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
            });
            addView(menuView);
        }

        int menuWidth() { return menuView.getMeasuredWidth(); }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            View content = getChildAt(0);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int width = MeasureSpec.getSize(widthSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            getChildAt(0).layout(0, 0, r - l, b - t);
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** Hands everything to the caller's adapter and wraps its views in rows. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter a;

        MenuAdapter(ListAdapter a) { this.a = a; }

        @Override public ListAdapter getWrappedAdapter() { return a; }
        @Override public boolean areAllItemsEnabled() { return a.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int p) { return a.isEnabled(p); }
        @Override public void registerDataSetObserver(DataSetObserver o) { a.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { a.unregisterDataSetObserver(o); }
        @Override public int getCount() { return a.getCount(); }
        @Override public Object getItem(int p) { return a.getItem(p); }
        @Override public long getItemId(int p) { return a.getItemId(p); }
        @Override public boolean hasStableIds() { return a.hasStableIds(); }
        @Override public int getItemViewType(int p) { return a.getItemViewType(p); }
        @Override public int getViewTypeCount() { return a.getViewTypeCount(); }
        @Override public boolean isEmpty() { return a.isEmpty(); }

        @Override
        public View getView(int p, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = a.getView(p, row == null ? null : row.getChildAt(0), parent);
            if (row == null || row.getChildAt(0) != content) row = new Row(content);
            row.position = p;
            row.scrollTo(0, 0);
            if (openRow == row) openRow = null;
            return row;
        }
    }
}
