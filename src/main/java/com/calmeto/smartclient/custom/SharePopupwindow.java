/*
 * Bottom popup offering four share targets that all report to one click listener, which tells them
 * apart by view id. While the popup exists the owning Activity is dimmed to 40% alpha, and the
 * dismiss listener restores it to full alpha.
 */
package com.calmeto.smartclient.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.utils.AppUtil;

public class SharePopupwindow extends PopupWindow {

    private Activity activity;

    public SharePopupwindow(Context context, View.OnClickListener clickListener) {
        super(context);
        // The context must be an Activity, since it is cast here and later used to dim the window.
        this.activity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        setContentView(view);
        setAnimationStyle(R.style.buttom_popupwindow_anim);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // Dimming happens at construction, not when the popup is shown, so a built but never shown
        // popup leaves the Activity dimmed.
        AppUtil.backgroundAlpha(activity, 0.4f);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        TextView shareWx = view.findViewById(R.id.share_wx);
        TextView shareWxRecycle = view.findViewById(R.id.share_wx_recycle);
        TextView shareQq = view.findViewById(R.id.share_qq);
        TextView shareQqZone = view.findViewById(R.id.share_qq_zone);

        // All four targets share one listener; the caller must switch on the clicked view's id.
        shareWx.setOnClickListener(clickListener);
        shareWxRecycle.setOnClickListener(clickListener);
        shareQq.setOnClickListener(clickListener);
        shareQqZone.setOnClickListener(clickListener);

        setOnDismissListener(() -> AppUtil.backgroundAlpha(activity, 1f));

    }


}
