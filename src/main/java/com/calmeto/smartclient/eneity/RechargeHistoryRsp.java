/*
 * Holds one page of recharge order beans, with page number, page size and total count.
 */
package com.calmeto.smartclient.eneity;

import com.calmeto.smartclient.bean.RechargeOrderBean;

import java.util.List;

public class RechargeHistoryRsp {
    public int page;
    public int pagesize;
    public int total;
    public List<RechargeOrderBean> order;
}
