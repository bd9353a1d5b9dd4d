// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), written for this project from the callers' use.
// No camera is reached: HCNetSDK answers from a table of devices a test registers and keeps what it was asked.
package com.hikvision.netsdk;

/** Answer of the DDNS look-up: the device address, NUL-terminated, and its port. */
public class NET_DVR_RESOLVE_DEVICEINFO {
    public byte[] sGetIP = new byte[16];
    public int dwPort;
}
