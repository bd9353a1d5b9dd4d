/*
 * Shows a centred custom Toast built from view_custom_toast, with a title and up to four optional
 * text lines, each filled only when its string is non-empty. All lines share one width, 80% of the
 * screen.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.smartclient.R;

public class ToastUtils {

    /**
     * 自定义Toast
     */
    public static void MyToast(String title, String content1, String content2, String content3, String content4, int duration, Context context) {
        //根据布局文件view_custom_toast.xml生成View对象
        final View toastView = LayoutInflater.from(context).inflate(R.layout.view_custom_toast,null);
        TextView toast_title = toastView.findViewById(R.id.title);
        TextView toast_content1 = toastView.findViewById(R.id.content1);
        TextView toast_content2 = toastView.findViewById(R.id.content2);
        TextView toast_content3 = toastView.findViewById(R.id.content3);
        TextView toast_content4 = toastView.findViewById(R.id.content4);
        //设置标题内容
        toast_title.setText(title);
        //动态设置Toast的内容，使后台可以传递不同的通知内容
        if (!TextUtils.isEmpty(content1)){
            // Empty lines get no text and keep the visibility set in the layout, so callers pass
            // null or empty for lines they do not need.
            toast_content1.setVisibility(View.VISIBLE);
            toast_content1.setText(content1);
        }
        if (!TextUtils.isEmpty(content2)){
            toast_content2.setVisibility(View.VISIBLE);
            toast_content2.setText(content2);
        }
        if (!TextUtils.isEmpty(content3)){
            toast_content3.setVisibility(View.VISIBLE);
            toast_content3.setText(content3);
        }
        if (!TextUtils.isEmpty(content4)){
            toast_content4.setVisibility(View.VISIBLE);
            toast_content4.setText(content4);
        }
        //设置宽度为屏幕宽度80%
        int width = (int) (toastView.getResources().getDisplayMetrics().widthPixels * 0.8);
        toast_title.setWidth(width);
        toast_content1.setWidth(width);
        toast_content2.setWidth(width);
        toast_content3.setWidth(width);
        toast_content4.setWidth(width);
        Toast customToast = new Toast(context);
        // Centred, then moved up 100 px from the middle of the screen.
        customToast.setGravity(Gravity.CENTER, 0, -100);
        // duration is passed unchanged, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        customToast.setDuration( duration);
        customToast.setView(toastView);
        customToast.show();
    }
}
