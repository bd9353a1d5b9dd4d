// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), written for this project from the callers' use.
// There is no QQ app here: a share is not sent; it is kept for tests and reported to the listener as an error.
package com.tencent.connect.share;

/** Share parameter keys; the values are the literal keys that ui/Plantdataview puts in its Bundle. */
public class QQShare {
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
}
