/*
 * Wraps a list of ComponentBean payloads in dat, which can be reached directly or through the
 * getter and setter.
 */
package com.calmeto.smartclient.eneity;

import java.util.List;

public class SmallCollector {

    public List<ComponentBean> dat;

    public List<ComponentBean> getDat() {
        return dat;
    }

    public void setDat(List<ComponentBean> dat) {
        this.dat = dat;
    }
}
