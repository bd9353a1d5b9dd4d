/*
 * Holds one page of web device beans, with page number, page size and total count.
 */
package com.calmeto.smartclient.eneity;

import com.calmeto.smartclient.bean.WebDeviceBean;

import java.util.List;

public class WebDeviceInfoRsp {
    public int page;
    public int pagesize;
    public int total;
    public List<WebDeviceBean> device;
}
