/*
 * Holds one component's reply as an error code plus a list of named parameters, each with its
 * value and unit.
 */
package com.calmeto.smartclient.eneity;

import java.util.List;

/**
 * 单个组件的数据，queryCollectorDeviceMicro 的整个应答，Gson 解析，字段名即 JSON 键：
 * {err, dat:{snid, par:[{par, val, unit}]}}，par 名含 pv_output_power（功率）、pv_voltage（电压），其余为电流。
 */
public class SingleComponentBean {
    /**
     * Read as an int; it stays 0 when the key is absent.
     */
    private int err;
    private SingleComponent dat;

    public int getErr() {
        return err;
    }

    public SingleComponent getDat() {
        return dat;
    }

    public static class SingleComponent {
        private String snid;
        private List<Component> par;

        public String getSnid() {
            return snid;
        }

        public List<Component> getPar() {
            return par;
        }
    }

    /**
     * Declared beside SingleComponent rather than inside it, so callers refer to it as
     * SingleComponentBean.Component.
     */
    public static class Component {
        private String par;
        private String val;
        private String unit;

        public String getPar() {
            return par;
        }

        public String getVal() {
            return val;
        }

        public String getUnit() {
            return unit;
        }
    }
}
