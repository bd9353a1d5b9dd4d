/*
 * Holds the alarm-count chart reply as two lists of timestamp and value points, both kept as
 * strings for the caller to parse.
 */
package com.calmeto.smartclient.eneity;

import java.util.List;

/**
 * 告警数量曲线，queryPlantsWarningCountMonthPerDay / YearPerMonth / TotalPerYear 的 dat（Rsp&lt;ChartDataBean&gt;），
 * Gson 解析，字段名即 JSON 键：{perday:[{ts, val}], permonth:[{ts, val}]}，ts 形如 yyyy-MM-dd HH:mm:ss。
 */
public class ChartDataBean {
    /**
     * Null when the reply has no perday key, since Gson only fills keys that are present.
     */
    private List<ChartData> perday;
    private List<ChartData> permonth;

    public List<ChartData> getPerday() {
        return perday;
    }

    public List<ChartData> getPermonth() {
        return permonth;
    }

    public static class ChartData {
        private String ts;
        private String val;

        public String getTs() {
            return ts;
        }

        public String getVal() {
            return val;
        }
    }
}
