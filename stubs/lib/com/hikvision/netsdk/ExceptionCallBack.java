// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), written for this project from the callers' use.
// No camera is reached: HCNetSDK answers from a table of devices a test registers and keeps what it was asked.
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
