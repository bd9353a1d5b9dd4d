/*
 * Response wrapper with a numeric err, a desc text and a dat payload, all public.
 */
package com.calmeto.smartclient.bean;

public class LogoutAccountApplyBeanRsp {
    public String desc;
    public int err;
    public LogoutAccountApplyDataBean dat;
}
