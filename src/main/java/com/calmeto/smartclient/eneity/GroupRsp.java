/*
 * Holds the list of group beans returned in a response.
 */
package com.calmeto.smartclient.eneity;

import com.calmeto.smartclient.bean.GroupBean;

import java.util.List;

public class GroupRsp {
    public List<GroupBean> group;
}
