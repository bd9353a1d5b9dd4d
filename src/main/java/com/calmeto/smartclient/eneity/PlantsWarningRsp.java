/*
 * Holds one page of device warning beans, with page number, page size and total count.
 */
package com.calmeto.smartclient.eneity;

import com.calmeto.smartclient.bean.DeviceWarningBean;

import java.util.List;

public class PlantsWarningRsp {
    public int page;
    public int pagesize;
    public int total;
    public List<DeviceWarningBean> warning;
}
