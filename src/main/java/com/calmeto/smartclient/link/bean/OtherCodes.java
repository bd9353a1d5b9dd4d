/*
 * Wraps one list whose entries each map a string key to a list of ProRoot items; the field has
 * package access besides its getter and setter.
 */
package com.calmeto.smartclient.link.bean;

import java.util.List;
import java.util.Map;

public class OtherCodes {
    List<Map<String, List<ProRoot>>> list;

    public List<Map<String, List<ProRoot>>> getList() {
        return list;
    }

    public void setList(List<Map<String, List<ProRoot>>> list) {
        this.list = list;
    }


}
