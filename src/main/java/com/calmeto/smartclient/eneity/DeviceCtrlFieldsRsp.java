/*
 * Holds the list of device control field beans returned in a response.
 */
package com.calmeto.smartclient.eneity;

import com.calmeto.smartclient.bean.DeviceCtrlFieldBean;

import java.util.List;

public class DeviceCtrlFieldsRsp {
    public List<DeviceCtrlFieldBean> field;
}
