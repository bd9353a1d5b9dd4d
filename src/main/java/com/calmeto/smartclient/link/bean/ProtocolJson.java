/*
 * Holds a list of ProtocolBean entries, each describing one protocol by name, url, version and
 * four start/end version strings. ProtocolBean is an inner, non-static class, so each instance is
 * tied to an enclosing ProtocolJson and cannot be created without one.
 */
package com.calmeto.smartclient.link.bean;

import java.util.List;

public class ProtocolJson {
    List<ProtocolBean> protocolList;

    public List<ProtocolBean> getProtocolList() {
        return protocolList;
    }

    public void setProtocolList(List<ProtocolBean> protocolList) {
        this.protocolList = protocolList;
    }

    /**
     * All seven fields are strings stored exactly as given. Nothing here parses or compares the
     * version values, so any check between start and end bounds happens outside this class.
     */
    public class ProtocolBean{
        String name;
        String start_a_ver;
        String start_i_ver;
        String end_a_ver;
        String end_i_ver;
        String url;
        String ver;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStart_a_ver() {
            return start_a_ver;
        }

        public void setStart_a_ver(String start_a_ver) {
            this.start_a_ver = start_a_ver;
        }

        public String getStart_i_ver() {
            return start_i_ver;
        }

        public void setStart_i_ver(String start_i_ver) {
            this.start_i_ver = start_i_ver;
        }

        public String getEnd_a_ver() {
            return end_a_ver;
        }

        public void setEnd_a_ver(String end_a_ver) {
            this.end_a_ver = end_a_ver;
        }

        public String getEnd_i_ver() {
            return end_i_ver;
        }

        public void setEnd_i_ver(String end_i_ver) {
            this.end_i_ver = end_i_ver;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }
    }
}
