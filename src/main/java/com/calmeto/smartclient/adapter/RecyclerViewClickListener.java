/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. A gesture detector
 * built in the constructor receives each event the RecyclerView offers for interception. On a
 * single tap or a long press it finds the child view under the touch point and reports that view
 * with its layout position to the supplied listener.
 */
package com.calmeto.smartclient.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView添加对item的监听器
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    private OnItem2ClickListener mListener;
    private GestureDetectorCompat mGestureDetector;

    public RecyclerViewClickListener(Context context, final RecyclerView mRecyclerView,
            OnItem2ClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps on empty space find no child view and are not reported.
                View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    // getChildLayoutPosition gives the item's position in the current layout,
                    // which is passed on as the item index.
                    mListener.onItemClick(childView, mRecyclerView.getChildLayoutPosition(childView));
                    return true;
                }
                return false;
            }

            // Long presses are reported, but onLongPress returns nothing, so it cannot make the
            // interception below return true.
            @Override
            public void onLongPress(MotionEvent e) {
                View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    mListener.onItemLongClick(childView, mRecyclerView.getChildLayoutPosition(childView));
                }
            }

        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // Returns true only when the detector says it handled the event, such as a tap that was
        // reported above; other events are left to the RecyclerView and its children.
        if (mGestureDetector.onTouchEvent(motionEvent)) {

            return true;

        } else {
            return false;
        }

    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    /**
     * Implemented by the caller; each method receives the touched item view and its layout
     * position.
     */
    public interface OnItem2ClickListener {

        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int pos);
    }
}
