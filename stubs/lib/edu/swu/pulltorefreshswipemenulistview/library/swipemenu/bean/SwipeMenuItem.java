// Stand-in for the pulltorefreshswipemenulistview library (edu.swu.pulltorefreshswipemenulistview.library), written for this project from the callers' use.
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** One button of a row's menu: background, width in px, and an icon and/or a title. */
public class SwipeMenuItem {
    private final Context context;
    Drawable background;
    int width;
    Drawable icon;
    String title;
    int titleSize = 15;
    int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) { this.context = context; }

    public void setBackground(Drawable background) { this.background = background; }

    public void setWidth(int width) { this.width = width; }

    public void setIcon(int resId) { icon = context.getDrawable(resId); }

    public void setTitle(int resId) { title = context.getString(resId); }

    /** In sp. */
    public void setTitleSize(int size) { titleSize = size; }

    public void setTitleColor(int color) { titleColor = color; }
}
