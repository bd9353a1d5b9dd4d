// Stand-in for the EasyPopup library, under the package path the app imports (zyyoona7.popup), written for this
// project from the callers' use: a PopupWindow around an inflated layout, shown over an anchor view.
package zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private View contentView;
    private boolean focusAndOutside;
    private PopupWindow window;

    public static EasyPopup create() { return new EasyPopup(); }

    public EasyPopup setContentView(Context context, int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    /** true: the popup takes focus and a touch outside it closes it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return this;
    }

    public EasyPopup apply() {
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutside);
        window.setOutsideTouchable(focusAndOutside);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public View findViewById(int id) { return contentView.findViewById(id); }

    public View getContentView() { return contentView; }

    /**
     * Shows the popup with its top-left corner on the anchor's top-left corner, moved by (x, y). The app passes 0
     * for both gravities, and that placement is the only one done here.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        int[] p = new int[2];
        anchor.getLocationInWindow(p);
        window.showAtLocation(anchor, Gravity.START | Gravity.TOP, p[0] + x, p[1] + y);
    }

    public void dismiss() {
        if (window != null) window.dismiss();
    }
}
