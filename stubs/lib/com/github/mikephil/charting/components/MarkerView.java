// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written for this project from the callers' use.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** 选中点时显示的视图, 内容来自给定的布局 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // This only inflates the layout; MPAndroidChart also measures and lays out the inflated
        // view here.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** 每次显示前用选中的点刷新内容 */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** 相对选中点的偏移(像素) */
    public abstract int getXOffset();

    public abstract int getYOffset();
}
