/*
 * Empty wrapper whose nested bean holds one chart point as a time key and a value.
 */
package com.calmeto.smartclient.eneity;

/**
 * 曲线数据：queryDeviceChartFieldDetailData 的 dat[] 为 DataDetailBean 列表（Gson 解析）。
 */
public class DataDetail {

    public static class DataDetailBean {
        private String key;     // 时间，形如 yyyy-MM-dd HH:mm
        private String val;

        public String getKey() {
            return key;
        }

        public String getVal() {
            return val;
        }
    }
}
