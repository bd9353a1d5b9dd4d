/*
 * Holds the list of GPRS tariff package beans returned in a response.
 */
package com.calmeto.smartclient.eneity;

import com.calmeto.smartclient.bean.GPRSTariffPackageBean;

import java.util.List;

public class GPRSTariffPackageRsp {
    public List<GPRSTariffPackageBean> tariffPackage;
}
