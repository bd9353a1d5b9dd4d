/*
 * Holds the environment monitor reply down to a list of readings per device. Only dat is declared,
 * so Gson drops err and desc and callers cannot check the result code from this object.
 */
package com.calmeto.smartclient.eneity;

import java.util.List;

/**
 * 环境监测仪读数，webQueryPlantEnvMonitor 的整个应答，Gson 解析，字段名即 JSON 键：
 * {err, desc, dat:{monitor:[{pn, sn, devaddr, devcode, windSpeed, radiation, btemp, temp}]}}
 */
public class MonitorDeviceBean {
    /**
     * Null when the reply has no dat key.
     */
    private DatBean dat;

    public DatBean getDat() {
        return dat;
    }

    public static class DatBean {
        private List<MonitorBean> monitor;

        public List<MonitorBean> getMonitor() {
            return monitor;
        }

        /**
         * All four readings stay strings exactly as sent, so converting units or numbers is left
         * to the caller.
         */
        public static class MonitorBean {
            private String pn;
            private String sn;
            /**
             * devaddr and devcode are ints that stay 0 when the key is missing.
             */
            private int devaddr;
            private int devcode;
            private String windSpeed;   // 风速
            private String radiation;   // 辐照
            private String btemp;       // 背板温度
            private String temp;        // 环境温度

            public String getPn() {
                return pn;
            }

            public String getSn() {
                return sn;
            }

            public int getDevaddr() {
                return devaddr;
            }

            public int getDevcode() {
                return devcode;
            }

            public String getWindSpeed() {
                return windSpeed;
            }

            public String getRadiation() {
                return radiation;
            }

            public String getBtemp() {
                return btemp;
            }

            public String getTemp() {
                return temp;
            }
        }
    }
}
