/*
 * One entry of a pop-up list, with every field mutable. A plain entry needs only a name and an
 * optional Drawable. Chart parameter entries also set index and unit, which otherwise stay null.
 */
package com.calmeto.smartclient.bean;

import android.graphics.drawable.Drawable;

/**
 * 下拉弹框的一项：名称、图标（可为空），图表参数项另带字段编号 index 与单位 unit。
 */
public class Popbean {
    private String name;
    private Drawable drawable;
    /**
     * index is a string, not an int, so it is passed on as text.
     */
    private String index;
    private String unit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
