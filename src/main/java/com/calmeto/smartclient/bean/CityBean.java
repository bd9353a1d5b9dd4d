/*
 * Mirrors a three-level region tree: provinces hold cities, and cities hold a list of counties.
 * The tree is read with getData, then getCity on each province, then getCounty on each city. Gson
 * leaves any list missing from the JSON as null.
 */
package com.calmeto.smartclient.bean;

import java.util.List;

/**
 * assets/city.json 的省市县数据，Gson 解析，字段名即 JSON 键：
 * {data:[{name, city:[{name, county:["..."]}]}]}
 */
public class CityBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;        // 省
        private List<City> city;

        public String getName() {
            return name;
        }

        public List<City> getCity() {
            return city;
        }

        public static class City {
            private String name;    // 市
            /**
             * Counties are plain name strings, not objects.
             */
            private List<String> county;

            public String getName() {
                return name;
            }

            public List<String> getCounty() {
                return county;
            }
        }
    }
}
