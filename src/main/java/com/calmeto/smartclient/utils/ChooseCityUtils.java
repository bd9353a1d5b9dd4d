/*
 * Builds a province, city and county picker dialog from the bundled city.json and passes the
 * chosen names to ChooseCityInterface.sure. Its state lives in the three NumberPicker fields and
 * the provinces list. Each column is filled from the current value of the column above it, so the
 * province column must be set before cities, and cities before counties. Changing the province
 * refills cities and counties at their first items, and changing the city refills counties only.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.CityBean;
import com.calmeto.smartclient.custom.ChooseCityInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 省市县三级选择框，数据来自 assets/city.json
 */
public class ChooseCityUtils {
    /**
     * This field persists across createDialog calls on the same instance. It is empty on first
     * use, so the dialog still opens with blank columns if city.json cannot be read.
     */
    private List<CityBean.Data> provinces = new ArrayList<>();
    private NumberPicker npProvince, npCity, npCounty;

    /**
     * @param defaults 默认选中的 {省, 市, 县}，找不到时选第一项
     */
    public void createDialog(Activity activity, String[] defaults, final ChooseCityInterface chooseCityInterface) {
        // The "\\A" delimiter makes next() return the whole stream as one token, which Gson then
        // parses.
        try (Scanner scanner = new Scanner(activity.getAssets().open("city.json"), "UTF-8")) {
            List<CityBean.Data> data = new Gson().fromJson(scanner.useDelimiter("\\A").next(), CityBean.class).getData();
            if (data != null) {
                provinces = data;
            }
        } catch (Exception e) {
            // A read or parse failure is only logged, and provinces keeps its previous list.
            L.e("ChooseCityUtils", "city.json: " + e);
        }
        View view = View.inflate(activity, R.layout.dialog_choose_city, null);
        npProvince = view.findViewById(R.id.npProvince);
        npCity = view.findViewById(R.id.npCity);
        npCounty = view.findViewById(R.id.npCounty);
        List<String> names = new ArrayList<>();
        for (CityBean.Data province : provinces) {
            names.add(province.getName());
        }
        // The province column is filled first because fillCity reads npProvince.getValue() to find
        // its city list.
        fill(npProvince, names, defaults[0]);
        fillCity(defaults[1], defaults[2]);
        // Passing empty names makes indexOf miss, so the refilled columns select their first
        // entry.
        npProvince.setOnValueChangedListener((picker, oldVal, newVal) -> fillCity("", ""));
        npCity.setOnValueChangedListener((picker, oldVal, newVal) -> fillCounty(""));
        // The positive button reads each column's displayed text when pressed, so a column with no
        // data reports an empty string.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_city_title)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, (dialog, which) -> chooseCityInterface.sure(new String[]{
                        selected(npProvince), selected(npCity), selected(npCounty)}))
                .show();
    }

    /** 按当前省份填城市，再填县 */
    private void fillCity(String city, String county) {
        List<String> names = new ArrayList<>();
        for (CityBean.Data.City c : cities()) {
            names.add(c.getName());
        }
        fill(npCity, names, city);
        fillCounty(county);
    }

    /** 按当前城市填县 */
    private void fillCounty(String county) {
        List<CityBean.Data.City> cities = cities();
        List<String> names = new ArrayList<>();
        // npCity's value indexes the current province's cities. It is in range because fillCity
        // sets npCity before calling this method.
        if (!cities.isEmpty() && cities.get(npCity.getValue()).getCounty() != null) {
            names.addAll(cities.get(npCity.getValue()).getCounty());
        }
        fill(npCounty, names, county);
    }

    private List<CityBean.Data.City> cities() {
        // A province with a null city list gives an empty list, which fill shows as a single blank
        // item.
        if (provinces.isEmpty() || provinces.get(npProvince.getValue()).getCity() == null) {
            return new ArrayList<>();
        }
        return provinces.get(npProvince.getValue()).getCity();
    }

    /** 设置选项并选中 selected（没有则第一项）；无数据时显示一个空项 */
    private static void fill(NumberPicker picker, List<String> items, String selected) {
        // setDisplayedValues checks the array against the current range, so the old values are
        // cleared before the range changes and the new array is set only after the range is set.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // With zero items the range is still 0..0, which matches the one-item blank array below.
        picker.setMaxValue(Math.max(items.size() - 1, 0));
        picker.setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        // indexOf returns -1 when selected is absent or empty, and that is clamped to 0. For
        // example, a default province not found in the list selects the first province.
        picker.setValue(Math.max(items.indexOf(selected), 0));
        picker.setWrapSelectorWheel(false);
    }

    private static String selected(NumberPicker picker) {
        // Returns the text at the current index; value 2 with {"A","B","C"} gives "C".
        return picker.getDisplayedValues()[picker.getValue()];
    }
}
