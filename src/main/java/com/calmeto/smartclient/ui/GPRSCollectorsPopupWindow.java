/*
 * Shows a full-width popup for a list of collectors, with a count label, a cart image and recharge
 * and delete-all buttons. The constructor inflates the layout once and keeps references to each
 * child view. The public setters only pass adapters, text, backgrounds and click listeners on to
 * those views, so callers can use them any time after construction. A touch listener on the whole
 * content view closes the popup when a tap lands above the main panel.
 */
package com.calmeto.smartclient.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.smartclient.R;

public class GPRSCollectorsPopupWindow extends PopupWindow {
    private Context context;
    private View contentView;

    private TextView rechargeTv;
    private TextView deleAllTv;
    private TextView collectorCountTv;
    private ImageView cartIv;
    private ListView collectorLv;

    public void setRechargeBtnEnabled(boolean enabled) {
        rechargeTv.setEnabled(enabled);
    }

    public void setOnRechargeBtnClickListener(View.OnClickListener onClickListener) {
        rechargeTv.setOnClickListener(onClickListener);
    }

    public void setOnDeleAllBtnClickListener(View.OnClickListener onClickListener) {
        deleAllTv.setOnClickListener(onClickListener);
    }

    public void setAdapter(BaseAdapter adapter) {
        collectorLv.setAdapter(adapter);
    }

    public void setCollectorCount(String num) {
        collectorCountTv.setText(num);
    }

    public void setCartBg(int resId) {
        cartIv.setBackgroundResource(resId);
    }

    public void setOnCartViewClickListener(View.OnClickListener onClickListener) {
        cartIv.setOnClickListener(onClickListener);
    }

    public GPRSCollectorsPopupWindow(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.pop_collector_list, null);
        collectorLv = contentView.findViewById(R.id.lv_collectors);
        rechargeTv = contentView.findViewById(R.id.tv_recharge);
        deleAllTv = contentView.findViewById(R.id.tv_delete_all);
        collectorCountTv = contentView.findViewById(R.id.tv_collector_count);
        cartIv = contentView.findViewById(R.id.iv_cart);

        // Focusable lets the popup take touch and key events while it is showing, so touches on it
        // reach the listener below and not the screen behind it.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xB0000000); // 半透明
        setBackgroundDrawable(dw);

        // 点击弹窗主体上方区域时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The panel's top edge marks the boundary: a tap is treated as outside only if its
                // y is smaller than this value. Reading it on each touch uses the current layout
                // and not a value cached before layout.
                int height = contentView.findViewById(R.id.ll_pop_main).getTop();
                int y = (int) event.getY();
                // Only the finger-up event closes the popup, so a drag that starts above the panel
                // does nothing until it is released there. Every other event returns false and
                // goes on to the normal handling.
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }
}
