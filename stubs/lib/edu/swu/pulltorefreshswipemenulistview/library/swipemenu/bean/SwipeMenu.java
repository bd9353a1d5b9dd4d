// Stand-in for the pulltorefreshswipemenulistview library (edu.swu.pulltorefreshswipemenulistview.library), written for this project from the callers' use.
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/** The menu of one row: its items in the order added. */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) { this.context = context; }

    public void addMenuItem(SwipeMenuItem item) { items.add(item); }

    /** The items side by side; a tap on one gives its index to onClick. */
    public LinearLayout createView(IntConsumer onClick) {
        LinearLayout menu = new LinearLayout(context);
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout v = new LinearLayout(context);
            v.setOrientation(LinearLayout.VERTICAL);
            v.setGravity(Gravity.CENTER);
            v.setBackground(item.background);
            if (item.icon != null) {
                ImageView iv = new ImageView(context);
                iv.setImageDrawable(item.icon);
                v.addView(iv);
            }
            if (item.title != null) {
                TextView tv = new TextView(context);
                tv.setText(item.title);
                tv.setTextSize(item.titleSize);
                tv.setTextColor(item.titleColor);
                v.addView(tv);
            }
            final int index = i;
            v.setOnClickListener(x -> onClick.accept(index));
            menu.addView(v, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menu;
    }
}
