// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), written for this project from the callers' use.
// No camera is reached: HCNetSDK answers from a table of devices a test registers and keeps what it was asked.
package com.hikvision.netsdk;

/** Filled in by a successful login. */
public class NET_DVR_DEVICEINFO_V30 {
    public byte byChanNum, byStartChan, byIPChanNum, byStartDChan;
}
