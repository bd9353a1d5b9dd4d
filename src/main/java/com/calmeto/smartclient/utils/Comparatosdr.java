/*
 * Sorts VenderplantBean items by name with the default-locale Collator, so the order follows local
 * text rules rather than raw character codes.
 */
package com.calmeto.smartclient.utils;

import com.calmeto.smartclient.bean.VenderplantBean;

import java.text.Collator;
import java.util.Comparator;

/**
 * 电站按名称排序（按当前语言的排序规则，中文按拼音）
 */
public class Comparatosdr implements Comparator<VenderplantBean> {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(VenderplantBean o1, VenderplantBean o2) {
        // String.valueOf turns a null name into "null", so the collator never receives null.
        return collator.compare(String.valueOf(o1.getName()), String.valueOf(o2.getName()));
    }
}
