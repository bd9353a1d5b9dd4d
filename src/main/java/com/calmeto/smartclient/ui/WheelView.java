/*
 * Custom view that draws adapter items in rows of itemHeight around a centre row and scrolls them
 * by finger drag. Touch moves accumulate in offset, and every half row crossed moves currentItem
 * one step through moveItem. moveItem wraps when cyclic and stops at the ends otherwise. onDraw
 * paints rows from currentItem and offset, and UP or CANCEL clears offset so the current item
 * settles in the centre. Listeners are told when each drag starts and ends.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：画出适配器中可见的几项，中间一项为当前项，上下拖动切换；
 * 拖动开始和松手时通知 OnWheelScrollListener。
 */
public class WheelView extends View {
    private static final int COLOR_CURRENT = 0xFF212121;
    private static final int COLOR_OTHER = 0xFF9E9E9E;
    private static final int COLOR_LINE = 0xFFBDBDBD;

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height of 36dp, fixed at construction and used for measuring, drawing and drag steps.
     */
    private final int itemHeight;
    /** 上次触摸的 y */
    private float lastY;
    /** 不足一项的拖动距离，向下为正 */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (36 * density);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Reset so a half-finished drag does not carry over to the new items; setCurrentItem then
        // clamps the old index to the new count.
        offset = 0;
        setCurrentItem(currentItem);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第 index 项，超出范围时取最近的一项
     */
    public void setCurrentItem(int index) {
        // With no adapter there is no upper limit, so only negative indexes are clamped. With an
        // empty adapter, count - 1 is -1 and max then gives 0.
        int count = adapter == null ? Integer.MAX_VALUE : adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(index, count - 1));
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 2 : adapter.getMaximumLength();
        // Width fits the longest item plus three spare characters, measured with the width of "0".
        // With no adapter, a length of 2 gives five "0" widths.
        int width = (int) (paint.measureText("0") * (length + 3));
        // Height shows visibleItems rows, for example 5 rows of 36dp is 180dp, unless the parent
        // forces another size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // 中间选中项的上下两条线
        paint.setColor(COLOR_LINE);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count <= 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shift from the row centre to the text baseline, so the text is vertically centred in its
        // row.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // One extra row is drawn above and below so items sliding in during a drag are already
        // painted. With 5 visible rows, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo keeps negatives in range; with count 10, index -1 becomes 9.
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text != null) {
                paint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
                // Each row sits i rows from the centre, shifted by the current drag offset.
                canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + offset + baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items leaves the touch to other views.
        if (adapter == null || adapter.getItemsCount() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 拖过半项就换一项：向下拖出现上一项
                while (Math.abs(offset) > itemHeight / 2f) {
                    // A positive offset means dragging down, which brings the previous item to the
                    // centre.
                    int step = offset > 0 ? -1 : 1;
                    if (!moveItem(step)) {
                        // At an end of a non-cyclic list, the offset is held at half a row, so the
                        // wheel stops there instead of moving further.
                        offset = Math.signum(offset) * itemHeight / 2f;
                        break;
                    }
                    // Removes one row from the offset so the text stays where the finger put it.
                    // For example, offset 20 with itemHeight 36 becomes -16 after stepping back
                    // one item.
                    offset += step * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops the partial drag; the item already reached stays selected.
                offset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A release is reported as a click so accessibility services see it.
                    performClick();
                }
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 当前项移动 step 项，非循环时到头返回 false */
    private boolean moveItem(int step) {
        int count = adapter.getItemsCount();
        int next = currentItem + step;
        if (cyclic) {
            // Same wrap as in onDraw, so moving past the last item returns to index 0.
            next = (next % count + count) % count;
        } else if (next < 0 || next >= count) {
            return false;
        }
        currentItem = next;
        return true;
    }
}
