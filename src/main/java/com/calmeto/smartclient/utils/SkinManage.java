/*
 * Applies the saved skin to the bottom tab bar by swapping each tab RadioButton's top icon for a
 * selector drawable in the chosen colour. Both constructors read the account type and skin index
 * through SharedPreferencesUtils. They then choose a set of drawable arrays, by account type or by
 * the child flag, and pass each button and resource id to setDrawableImpl. Every array is indexed
 * by the same skin index, so the four columns (default, orangered, green, tibetanblue) must stay
 * in the same order in all of them. The activity's layout must already be inflated, since the
 * buttons are found with findViewById during construction.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RadioButton;

import com.calmeto.smartclient.R;
import com.zhy.changeskin.SkinManager;

/**
 * 皮肤管理，改变底部菜单图标颜色
 */
public class SkinManage {

    /**
     * 用户级别
     */
    private int accountType;
    /**
     * Set only by the two-argument constructor; when false, initDataClild finds the buttons but
     * changes no icon.
     */
    private boolean isChild;

    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    private Activity activity;
    private Resources resources;
    /**
     * Column into every drawable array below, e.g. 2 picks the green selector; a saved skinData
     * value wins over venderSkinData, and 0 is used when both are empty.
     */
    private int index;/*根据皮肤来改变*/

    /**
     * Icons for the four tabs of a type 0 account, one entry per skin index.
     */
    int[] tab1 = new int[]{R.drawable.tab_overview_selector_default, R.drawable.tab_overview_selector_orangered, R.drawable.tab_overview_selector_green
            , R.drawable.tab_overview_selector_tibetanblue};

    int[] tab2 = new int[]{R.drawable.tab_details_selector_default, R.drawable.tab_details_selector_orangered, R.drawable.tab_details_selector_green
            , R.drawable.tab_details_selector_tibetanblue};

    int[]  tab3 = new int[]{R.drawable.tab_equipment_selector_default, R.drawable.tab_equipment_selector_orangered, R.drawable.tab_equipment_selector_green
            , R.drawable.tab_equipment_selector_tibetanblue};

    int[]  tab4 = new int[]{R.drawable.tab_log_selector_default, R.drawable.tab_log_selector_orangered, R.drawable.tab_log_selector_green
            , R.drawable.tab_log_selector_tibetanblue};

    //厂商 后台
    int[] venderTab2 = new int[]{R.drawable.plantdata_selector_default, R.drawable.plantdata_selector_orangered, R.drawable.plantdata_selector_green,
            R.drawable.plantdata_selector_tibetanblue

    };
    int[] venderTab4 = new int[]{R.drawable.plantdevice_selector_default, R.drawable.plantdevice_selector_orangered, R.drawable.plantdevice_selector_green,
            R.drawable.plantdevice_selector_tibetanblue

    };
    int[] venderTab5 = new int[]{R.drawable.plantalarm_selector_default, R.drawable.plantalarm_selector_orangered, R.drawable.plantalarm_selector_green,
            R.drawable.plantalarm_selector_tibetanblue

    };


    /**
     * Used only by initDataClild, for the first two of the child layout's five buttons.
     */
    int[] plantTab1 = new int[]{R.drawable.plantinfo_selector_default, R.drawable.plantinfo_selector_orangered, R.drawable.plantinfo_selector_green,
            R.drawable.plantinfo_selector_tibetanblue};
    int[] plantTab2 = new int[]{R.drawable.plantmap_selector_default, R.drawable.plantmap_selector_orangered, R.drawable.plantmap_selector_green,
            R.drawable.plantmap_selector_tibetanblue

    };


    public SkinManage(Activity activity) {
        this.activity = activity;
        this.resources = activity.getResources();
        initData();
    }

    /**
     * isChild is stored before initDataClild runs because that method reads it to decide whether
     * to set icons.
     */
    public SkinManage(Activity main, boolean isChild) {
        this.activity = main;
        this.resources = activity.getResources();
        this.isChild = isChild;
        initDataClild();
    }

    private void initDataClild() {
        radio1 = (RadioButton) activity.findViewById(R.id.radio1);
        radio2 = (RadioButton) activity.findViewById(R.id.radio2);
        radio3 = (RadioButton) activity.findViewById(R.id.radio3);
        radio4 = (RadioButton) activity.findViewById(R.id.radio4);
        String type = SharedPreferencesUtils.getData(activity, "type");
        String skin = SharedPreferencesUtils.getData(activity, "skinData");
        String venderSkin = SharedPreferencesUtils.getData(activity, "venderSkinData");

        if (!TextUtils.isEmpty(type)) {
            accountType = Integer.parseInt(type);

        }
        if (!TextUtils.isEmpty(skin)) {/*用户普通皮肤， 如果用户选择了皮肤，则保留用户皮肤*/
            index = Integer.parseInt(skin);
        } else if (!TextUtils.isEmpty(venderSkin)) {/*用户顶级账户皮肤， 如果用户选择了皮肤，则保留用户皮肤*/
            index = Integer.parseInt(venderSkin);
        } else {
            index = 0;/*数据为空时显示为蓝色皮肤*/
        }

        L.e("skin", "上一次设置保存的皮肤" + skin + "----" + venderSkin);
        // With no saved skin of either kind, the library skin is reset and the method returns, so
        // no icon is replaced and the layout's own drawables stay.
        if (TextUtils.isEmpty(skin) && TextUtils.isEmpty(venderSkin)) {
            SkinManager.getInstance().changeSkin("default");
            return;
        }


        // The child layout has five buttons; radio5 may be null, which setDrawableImpl ignores.
        if (isChild) {
            radio1 = (RadioButton) activity.findViewById(R.id.radio1);
            radio2 = (RadioButton) activity.findViewById(R.id.radio2);
            radio3 = (RadioButton) activity.findViewById(R.id.radio3);
            radio4 = (RadioButton) activity.findViewById(R.id.radio4);
            RadioButton radio5 = (RadioButton) activity.findViewById(R.id.radio5);
            setDrawableImpl(radio1, plantTab1[index]);
            setDrawableImpl(radio2, plantTab2[index]);
            setDrawableImpl(radio3, venderTab2[index]);
            setDrawableImpl(radio4, venderTab4[index]);
            setDrawableImpl(radio5, venderTab5[index]);

        }


    }


    /**
     * 根据账号类型设置底部菜单图标
     */
    private void initData() {
        radio1 = (RadioButton) activity.findViewById(R.id.radio1);
        radio2 = (RadioButton) activity.findViewById(R.id.radio2);
        radio3 = (RadioButton) activity.findViewById(R.id.radio3);
        radio4 = (RadioButton) activity.findViewById(R.id.radio4);
        String type = SharedPreferencesUtils.getData(activity, "type");
        String skin = SharedPreferencesUtils.getData(activity, "skinData");
        String venderSkin = SharedPreferencesUtils.getData(activity, "venderSkinData");
        if (!TextUtils.isEmpty(type)) {
            accountType = Integer.parseInt(type);
        }
        if (!TextUtils.isEmpty(skin)) {/*用户普通皮肤， 如果用户选择了皮肤，则保留用户皮肤*/
            index = Integer.parseInt(skin);
        } else if (!TextUtils.isEmpty(venderSkin)) {/*用户顶级账户皮肤， 如果用户选择了皮肤，则保留用户皮肤*/
            index = Integer.parseInt(venderSkin);
        } else {
            index = 0;/*数据为空时显示为蓝色皮肤*/
        }

        L.e("skin", "上一次设置保存的皮肤" + skin + "----" + venderSkin);
        // Unlike initDataClild, this path does not return: after resetting the skin it still sets
        // icons with index 0.
        if (TextUtils.isEmpty(skin) && TextUtils.isEmpty(venderSkin)) {
            try {
                SkinManager.getInstance().changeSkin("default");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // accountType stays 0 when the type preference is empty; types other than 0 and 1 leave
        // the icons untouched.
        if (accountType == 0) {
            setDrawableImpl(radio1, tab1[index]);
            setDrawableImpl(radio2, tab2[index]);
            setDrawableImpl(radio3, tab3[index]);
            setDrawableImpl(radio4, tab4[index]);

        } else if (accountType == 1) {
            // Type 1 has a fifth tab, and radio1 and radio2 take the details and log icons instead
            // of overview and equipment.
            RadioButton radio5 = (RadioButton) activity.findViewById(R.id.radio5);
            setDrawableImpl(radio1, tab2[index]);
            setDrawableImpl(radio2, tab4[index]);
            setDrawableImpl(radio3, venderTab2[index]);
            setDrawableImpl(radio4, venderTab4[index]);
            setDrawableImpl(radio5, venderTab5[index]);

        }
    }


    /**
     * 设置 Drawable 的尺寸
     */
    public void setDrawableImpl(RadioButton view, int resId) {
        // A null button means the layout has no view with that id, so it is skipped.
        if (view == null) return;
        Drawable drawable = resources.getDrawable(resId);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; otherwise the bounds stay empty and the icon does not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Only the top position is filled; any start, end or bottom drawable is cleared.
        view.setCompoundDrawables(null, drawable, null, null);
    }

}
