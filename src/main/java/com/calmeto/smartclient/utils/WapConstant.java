/*
 * Endpoint roots and input patterns for network requests. HOST_API and HOST_TEST_API both equal
 * HOST_MAIN, so URL_SHINEMONITOR_PREFIX, URL_TEST_PREFIX, venderURLPREFIX and venderService_Host
 * all resolve to the same /public/ path.
 */
package com.calmeto.smartclient.utils;

/**
 * 网络请求
 */
public class WapConstant {

    private static final String HOST_MAIN = "http://android.portal.example";

    private static final String HOST_API = HOST_MAIN;//public环境
    private static final String HOST_TEST_API = HOST_MAIN;

    public static final String URL_TEST = "http://203.0.113.10:9095/dis05";

    /**
     * VertifyUtils uses this root for visitor requests in place of URL_SHINEMONITOR_PREFIX.
     */
    public static final String URL_VSS = "http://vss.service.example/vss/api";
    //Vss测试环境


    public static final String URL_VSS_TEST = "http://192.168.1.2:1949/vss/api";
    public static final String NET_URL_DIS = HOST_MAIN + "/dis05/";
    public static final String URL_SHINEMONITOR_PREFIX = HOST_API + "/public/";

    public static final String checkNewAppUrl = "http://192.168.1.130:8080/apk/smartclient.json";//测试更新接口
    public static final String URL_TEST_PREFIX = HOST_TEST_API + "/public/";
    public static final String API_SHINEMONITOR_REQ = HOST_API + "/";

    public static final String checknewapp_url = "http://app.portal.example/bin/json/SmartClient.json";//正式环境新版本检测


    //普通账号的正则  手机和邮箱
    public static String Pattern_Phone = "^1(3[0-9]|4[57]|5[0-35-9]|7[01678]|8[0-9])\\d{8}$";
    /**
     * Accepts a local part of letters, digits, _, - and ., then either dot-separated labels or a
     * bracketed dotted-number prefix, ending in 2 to 4 letters or 1 to 3 digits.
     */
    public static String Pattern_Email = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
    //顶级账号
    public static final String venderURLPREFIX = HOST_API + "/public/";

    //文件上传
    public static final String venderUrlFileUpload = "http://img.portal.example/file/";

    public static final String venderService_Host = HOST_API + "/public/";

    public static final String CPS_URL = "https://cps.service.example/cps/?action=getTask&client=2&client_content=5";

}
