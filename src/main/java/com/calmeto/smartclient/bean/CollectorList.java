/*
 * Maps one collector query response: an error code and a description around a dat block that holds
 * the total, the page number and the listed collectors. All fields are read-only. Gson fills them
 * by key, and a key missing from the JSON leaves Java's default, 0 for ints and null for objects,
 * so dat can be null.
 */
package com.calmeto.smartclient.bean;

import java.util.List;

/**
 * webQueryCollectors 的整个应答，Gson 解析，字段名即 JSON 键：
 * {err, desc, dat:{total, page, collector:[{uid, pn, alias, load, dist, usr, plant, status}]}}
 */
public class CollectorList {
    /**
     * Kept as a raw int; this class does not map it to any meaning.
     */
    private int err;
    private String desc;
    private DatBean dat;

    public int getErr() {
        return err;
    }

    public String getDesc() {
        return desc;
    }

    public DatBean getDat() {
        return dat;
    }

    public static class DatBean {
        private int total;
        private int page;
        /**
         * Null when the response has no collector key, so check for null before iterating.
         */
        private List<CollectorListBean> collector;

        public int getTotal() {
            return total;
        }

        public int getPage() {
            return page;
        }

        public List<CollectorListBean> getCollector() {
            return collector;
        }
    }

    /**
     * Declared directly under CollectorList rather than inside DatBean, so it is referred to as
     * CollectorList.CollectorListBean.
     */
    public static class CollectorListBean {
        private int uid;
        private String pn;
        private String alias;
        private int load;       // 接入设备数
        private String dist;    // 所属经销商
        private String usr;     // 所属用户
        private String plant;   // 所属电站
        /**
         * Raw integer status, not mapped to text here.
         */
        private int status;

        public int getUid() {
            return uid;
        }

        public String getPn() {
            return pn;
        }

        public String getAlias() {
            return alias;
        }

        public int getLoad() {
            return load;
        }

        public String getDist() {
            return dist;
        }

        public String getUsr() {
            return usr;
        }

        public String getPlant() {
            return plant;
        }

        public int getStatus() {
            return status;
        }
    }
}
