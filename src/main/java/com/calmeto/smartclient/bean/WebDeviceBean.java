/*
 * Holds one device record as public fields with no accessors; unset ints read 0 and Strings null.
 */
package com.calmeto.smartclient.bean;

public class WebDeviceBean {
    public String did;
    public String sn;
    public String pn;
    public int pid;
    public int devcode;
    public String plant;
    public int devaddr;
    public int uid;
    public String timezone;
    public String dist;
    public String usr;
    public String alias;
    public int status;
}
