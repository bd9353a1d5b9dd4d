package com.calmeto.smartclient.custom;

/**
 * 选择地区的回调
 */
public interface ChooseCityInterface {
    /**
     * @param areasData {省, 市, 县}
     */
    void sure(String[] areasData);
}
