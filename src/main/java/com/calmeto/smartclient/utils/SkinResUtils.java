/*
 * Helpers for status bar colour and window insets, plus a lookup from the saved skin index to a
 * title-bar colour resource. setColor makes the system bars transparent and adds one tagged filler
 * View at the top of the decor view, sized to the status bar height and painted in the given
 * colour. It can also install an insets listener on the first child of the content view to pad it
 * clear of the bars. That step needs setContentView to have run, because an empty content view
 * gets no listener. fixAndroid15TitleDisappear pads the content view itself for the navigation bar
 * and keyboard on API 34 and above.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.calmeto.smartclient.R;

public class SkinResUtils {
    /**
     * Lets repeated setColor calls find the filler added earlier, so each decor view gets only one
     * and later calls just recolour it.
     */
    private static final String STATUS_BAR_FILLER_TAG = "status_bar_filler";

    /**
     * Same index order as the skin in SkinManage: 0 light blue, 1 orangered, 2 green, 3
     * tibetanblue.
     */
    public static final int[] colorSkinRes = new int[]{R.color.skin_title_lay_light_lightblue, R.color.skin_title_lay_light_orangered, R.color.skin_title_lay_light_green,
            R.color.skin_title_lay_light_tibetanblue};

    /**
     * Returns a colour resource id from colorSkinRes, not a resolved colour, except for a null
     * context, where Color.WHITE itself is returned. Example: a saved "2" gives
     * R.color.skin_title_lay_light_green; a null value gives index 0, and a negative index is
     * clamped to 0.
     */
    public static int getSkinColor(Context context){
        if (context == null) {
            return Color.WHITE;
        }
        // skinData 由 SkinChangeActivity 以字符串保存
        String skin = SharedPreferencesUtils.getData(context, "skinData");
        int index = skin == null ? 0 : Integer.parseInt(skin);

        return SkinResUtils.colorSkinRes[index < 0 ? 0 : index];
    }
    /**
     * 传入一个颜色值，设置沉浸式状态栏 edge-to-edge
     *
     * @param activity   Activity
     * @param statusBarColor statusBarColor 这个是沉浸式状态栏的颜色
     * @param isFullScreen 是否全屏
     */
    public static void setColor(Activity activity, int statusBarColor,final boolean isFullScreen) {

        Window window = activity.getWindow();

        window.setStatusBarColor(Color.TRANSPARENT);

        // isFullScreen goes straight to setDecorFitsSystemWindows below: true keeps content fitted
        // inside the bars, while false lets it draw under them, where the filler colours the
        // status bar area.
        window.setNavigationBarColor(Color.TRANSPARENT);

        //  全屏式
        WindowCompat.setDecorFitsSystemWindows(window, isFullScreen);

        //  获取 DecorView
        FrameLayout decorView = (FrameLayout) window.getDecorView();
        View statusView = decorView.findViewWithTag(STATUS_BAR_FILLER_TAG);
        if (statusView == null) {
            statusView = new View(activity);
            statusView.setTag(STATUS_BAR_FILLER_TAG);

            // The height is fixed when the filler is first created, and is 0 if the system
            // status_bar_height dimension is not found.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)
            );
            params.gravity = Gravity.TOP;
            //  将view绘制到屏幕最上方 -》主布局之下。实现状态栏背景
            decorView.addView(statusView, params);
        }

        statusView.setBackgroundColor(statusBarColor);

        if (isFullScreen){
            android.view.ViewGroup contentParent = activity.findViewById(android.R.id.content);
            // Without a child, that is before setContentView, no padding listener is set.
            if (contentParent.getChildCount() > 0) {
                View rootView = contentParent.getChildAt(0);

                //通过监听rootView 来获取状态栏高度
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    // Left and right padding are overwritten with 0; the insets are returned
                    // unconsumed so child views still receive them.
                    int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                    int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    //  将主布局的paddingTop 设置成top 不会压到导航栏
                    v.setPadding(0,top,0,bottom);
                    return insets;
                });
                // Requests a new insets pass so the listener runs now rather than at the next
                // system change.
                ViewCompat.requestApplyInsets(rootView);
            }
        }
    }

    /**
     * Same as the three-argument form, with one extra case: when not full screen and isSetPadding
     * is true, the root view gets only bottom padding equal to the navigation bar inset, e.g. 0,
     * 0, 0, 48 for a 48 px bar.
     */
    public static void setColor(Activity activity, int statusBarColor,final boolean isFullScreen,
                                final boolean isSetPadding){
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        WindowCompat.setDecorFitsSystemWindows(window, isFullScreen);
        FrameLayout decorView = (FrameLayout) window.getDecorView();
        View statusView = decorView.findViewWithTag(STATUS_BAR_FILLER_TAG);
        if (statusView == null) {
            statusView = new View(activity);
            statusView.setTag(STATUS_BAR_FILLER_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)
            );
            params.gravity = Gravity.TOP;
            decorView.addView(statusView, params);
        }
        statusView.setBackgroundColor(statusBarColor);
        if (isFullScreen){
            android.view.ViewGroup contentParent = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
            if (contentParent.getChildCount() > 0) {
                View rootView = contentParent.getChildAt(0);
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    v.setPadding(0,top,0,bottom);
                    return insets;
                });
                ViewCompat.requestApplyInsets(rootView);
            }
        }else{
            if (isSetPadding){
                android.view.ViewGroup contentParent = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
                if (contentParent.getChildCount() > 0) {
                    View rootView = contentParent.getChildAt(0);
                    ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        v.setPadding(0,0,0,bottom);
                        return insets;
                    });
                    ViewCompat.requestApplyInsets(rootView);
                }
            }
        }
    }

    /**
     * 设置图标颜色的深浅
     * @param activity
     * @param isLight
     */
    public static void setLightStatusBars(Activity activity, boolean isLight) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        // isLight true asks for dark status bar icons, for use over a light bar colour.
        if (windowInsetsControllerCompat != null) {
            windowInsetsControllerCompat.setAppearanceLightStatusBars(isLight);
        }
    }

    /**
     * Looks up the platform dimension by name and returns pixels, or 0 when the id lookup fails.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 修复标题栏消失问题
     */
    public static void fixAndroid15TitleDisappear(Activity activity) {
        // 仅在 API 34 及以上版本执行
        if (Build.VERSION.SDK_INT < 34) {
            return;
        }

        // Padding goes on the content frame itself, not on its child, and its existing left and
        // right padding is kept.
        View contentView = activity.findViewById(android.R.id.content);

        ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) -> {
            // 1. 获取状态栏高度
            int statusBarHeight = getStatusBarHeight(activity);

            // 2. 获取导航栏和输入法的 Insets
            Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            // The larger bottom inset wins: with a 48 px navigation bar and a 300 px keyboard open
            // the padding is 300, and it returns to 48 once the keyboard closes.
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());

            // 3. 取导航栏和输入法中较大的 bottom 值
            int bottomPadding = Math.max(navInsets.bottom, imeInsets.bottom);

            // 4. 应用 padding
            // view: 当前监听的 View (即 android.R.id.content)
            view.setPadding(
                    view.getPaddingLeft(),
                    0, // 顶部不留 padding
                    view.getPaddingRight(),
                    bottomPadding
            );

            return insets;
        });

        // 触发监听
        ViewCompat.requestApplyInsets(contentView);
    }
}
