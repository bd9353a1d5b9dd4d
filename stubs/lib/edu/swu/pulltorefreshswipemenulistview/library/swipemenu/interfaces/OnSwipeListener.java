// Stand-in for the pulltorefreshswipemenulistview library (edu.swu.pulltorefreshswipemenulistview.library), written for this project from the callers' use.
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

/** position: index in the adapter (the header row not counted). */
public interface OnSwipeListener {
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
