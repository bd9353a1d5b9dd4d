// Stand-in for the Hikvision network SDK (com.hikvision.netsdk), written for this project from the callers' use.
// No camera is reached: HCNetSDK answers from a table of devices a test registers and keeps what it was asked.
// Live view and playback hand their callback one NET_DVR_SYSHEAD block at once (no further stream data).
package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HCNetSDK {
    // NET_DVR_GetLastError 错误码
    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_PASSWORD_ERROR = 1;       // 用户名或密码错误
    /**
     * The real SDK numbers several of these otherwise: NET_DVR_NOINIT is 3 and
     * NET_DVR_NETWORK_FAIL_CONNECT is 7 there, and NET_DVR_SYSHEAD and NET_DVR_PLAYSTART are both
     * 1. Only comparisons with these constants, not with literal numbers, behave alike in both.
     */
    public static final int NET_DVR_NOINIT = 2;               // 未调用 NET_DVR_Init
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 3; // 该地址端口上没有设备
    public static final int NET_DVR_INVALID_HANDLE = 4;       // 登录号或句柄无效
    public static final int NET_DVR_DDNS_DEVOFFLINE = 5;      // 解析服务找不到该序列号
    // 码流数据类型
    public static final int NET_DVR_SYSHEAD = 11;
    // 回放控制命令
    public static final int NET_DVR_PLAYSTART = 21;
    // NET_DVR_FindNextFile_V30: 已找到录像文件 (调用方按 1000 判断)
    public static final int NET_DVR_FILE_SUCCESS = 1000;

    private static final HCNetSDK INSTANCE = new HCNetSDK();
    private static final List<Device> devices = new ArrayList<>();
    private static final byte[] SYSHEAD = new byte[40];

    private boolean inited;
    private int lastError, nextId;
    private final Map<Integer, Device> logins = new HashMap<>();
    private final Map<Integer, String> handles = new HashMap<>(); // 句柄 -> real / find / back / voice
    private final Map<Integer, PlaybackCallBack> playCallBacks = new HashMap<>();

    // 最近一次请求, 供测试读取
    public int[] lastPtz;                 // {登录号, 通道, 命令, 停止}
    public NET_DVR_PREVIEWINFO lastPreview;
    public NET_DVR_TIME lastPlayBackStart, lastPlayBackStop;
    public boolean voiceTalkOn;

    private static class Device {
        String sn, address, user, pwd;
        int port;
    }

    /** Test hook: a device the DDNS look-up finds by serial number and that accepts this user and password. */
    public static void registerDevice(String sn, String address, int port, String user, String pwd) {
        Device d = new Device();
        d.sn = sn;
        d.address = address;
        d.port = port;
        d.user = user;
        d.pwd = pwd;
        devices.add(d);
    }

    public static HCNetSDK getInstance() { return INSTANCE; }

    public boolean NET_DVR_Init() {
        inited = true;
        return ok();
    }

    public boolean NET_DVR_Cleanup() {
        inited = false;
        logins.clear();
        handles.clear();
        playCallBacks.clear();
        return ok();
    }

    public boolean NET_DVR_SetLogToFile(int level, String logDir, boolean autoDel) { return ok(); }

    public int NET_DVR_GetLastError() { return lastError; }

    public boolean NET_DVR_GetDVRIPByResolveSvr_EX(String serverIP, short serverPort, String dvrName, short dvrNameLen,
                                                   String dvrSN, short dvrSNLen, NET_DVR_RESOLVE_DEVICEINFO info) {
        if (!inited) return fail(NET_DVR_NOINIT);
        // Only dvrSN is matched; serverIP, serverPort, dvrName and the length arguments are
        // ignored, whereas the real SDK asks that resolve server.
        for (Device d : devices) {
            if (d.sn.equals(dvrSN)) {
                info.sGetIP = (d.address + "\0").getBytes();
                info.dwPort = d.port;
                return ok();
            }
        }
        return fail(NET_DVR_DDNS_DEVOFFLINE);
    }

    /** A login id (>= 0) for a registered address, port, user and password; else -1. */
    public int NET_DVR_Login_V30(String ip, int port, String user, String pwd, NET_DVR_DEVICEINFO_V30 info) {
        if (!inited) return failId(NET_DVR_NOINIT);
        boolean found = false;
        for (Device d : devices) {
            if (!d.address.equals(ip) || d.port != port) continue;
            found = true;
            if (d.user.equals(user) && d.pwd.equals(pwd)) {
                // Every device reports one channel starting at 1; the real SDK fills these fields
                // from the device.
                info.byChanNum = 1;
                info.byStartChan = 1;
                logins.put(nextId, d);
                ok();
                return nextId++;
            }
        }
        return failId(found ? NET_DVR_PASSWORD_ERROR : NET_DVR_NETWORK_FAIL_CONNECT);
    }

    public boolean NET_DVR_Logout_V30(int loginId) {
        return logins.remove(loginId) != null ? ok() : fail(NET_DVR_INVALID_HANDLE);
    }

    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack cb) {
        // The callback is dropped and never called; the real SDK calls it on events such as a lost
        // connection.
        return ok();
    }

    public int NET_DVR_RealPlay_V40(int loginId, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack cb) {
        lastPreview = previewInfo;
        if (!loggedIn(loginId)) return -1;
        int handle = open("real");
        if (cb != null) cb.fRealDataCallBack(handle, NET_DVR_SYSHEAD, SYSHEAD, SYSHEAD.length);
        return handle;
    }

    public boolean NET_DVR_StopRealPlay(int handle) { return close(handle, "real"); }

    public int NET_DVR_FindFile_V30(int loginId, NET_DVR_FILECOND cond) {
        return loggedIn(loginId) ? open("find") : -1;
    }

    /** Every search finds a record file at once. */
    public int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 data) {
        // This never returns a no-file or no-more-files code and never fills data, so a search has
        // no end here.
        if (!"find".equals(handles.get(findHandle))) return failId(NET_DVR_INVALID_HANDLE);
        ok();
        return NET_DVR_FILE_SUCCESS;
    }

    public boolean NET_DVR_FindClose_V30(int findHandle) { return close(findHandle, "find"); }

    public int NET_DVR_PlayBackByTime(int loginId, int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
        lastPlayBackStart = start;
        lastPlayBackStop = stop;
        return loggedIn(loginId) ? open("back") : -1;
    }

    public boolean NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack cb) {
        if (!"back".equals(handles.get(handle))) return fail(NET_DVR_INVALID_HANDLE);
        playCallBacks.put(handle, cb);
        return ok();
    }

    public boolean NET_DVR_PlayBackControl_V40(int handle, int command, Object inBuffer, int inLen, Object outBuffer) {
        if (!"back".equals(handles.get(handle))) return fail(NET_DVR_INVALID_HANDLE);
        PlaybackCallBack cb = playCallBacks.get(handle);
        if (command == NET_DVR_PLAYSTART && cb != null) cb.fPlayDataCallBack(handle, NET_DVR_SYSHEAD, SYSHEAD, SYSHEAD.length);
        return ok();
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        playCallBacks.remove(handle);
        return close(handle, "back");
    }

    public boolean NET_DVR_PTZControl_Other(int loginId, int channel, int command, int stop) {
        lastPtz = new int[]{loginId, channel, command, stop};
        return loggedIn(loginId) && ok();
    }

    /** 语音对讲: a handle (>= 0) for a logged-in id, else -1. */
    public int NET_DVR_StartVoiceCom(int loginId, int voiceChannel) {
        if (!loggedIn(loginId)) return -1;
        voiceTalkOn = true;
        return open("voice");
    }

    public boolean NET_DVR_StopVoiceCom(int handle) {
        if (!close(handle, "voice")) return false;
        voiceTalkOn = false;
        return true;
    }

    private boolean ok() {
        lastError = NET_DVR_NOERROR;
        return true;
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }

    private int failId(int error) {
        lastError = error;
        return -1;
    }

    private boolean loggedIn(int loginId) {
        return logins.containsKey(loginId) || fail(NET_DVR_INVALID_HANDLE);
    }

    private int open(String kind) {
        handles.put(nextId, kind);
        ok();
        return nextId++;
    }

    private boolean close(int handle, String kind) {
        if (!kind.equals(handles.get(handle))) return fail(NET_DVR_INVALID_HANDLE);
        handles.remove(handle);
        return ok();
    }
}
