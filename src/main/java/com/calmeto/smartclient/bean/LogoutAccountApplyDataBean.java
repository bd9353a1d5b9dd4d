/*
 * Three public boolean flags, plant, device and usr, each false unless set.
 */
package com.calmeto.smartclient.bean;

public class LogoutAccountApplyDataBean {
    public boolean plant;
    public boolean device;
    public boolean usr;
}
