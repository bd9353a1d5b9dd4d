/*
 * Holds one page of GPRS collector beans, with page number, page size and total count.
 */
package com.calmeto.smartclient.eneity;

import com.calmeto.smartclient.bean.GPRSCollectorBean;

import java.util.List;

public class GPRSCollectorRsp {
    public int page;
    public int pagesize;
    public int total;
    public List<GPRSCollectorBean> collector;
}
