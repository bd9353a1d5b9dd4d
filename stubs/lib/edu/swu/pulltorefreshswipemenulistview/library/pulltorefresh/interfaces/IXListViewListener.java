// Stand-in for the pulltorefreshswipemenulistview library (edu.swu.pulltorefreshswipemenulistview.library), written for this project from the callers' use.
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

/** Pull-down refresh and load-more callbacks. */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
