/*
 * Holds the recharge, amount and order number values of a recharge response, all as strings.
 */
package com.calmeto.smartclient.eneity;

public class GPRSRechargeRsp {
    public String recharge;
    public String amount;
    public String orderno;
}
