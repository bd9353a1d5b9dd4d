/*
 * Numeric account-type codes for owner, vender, dealer, group account and viewer; no constant is
 * 4.
 */
package com.calmeto.smartclient.utils;

public class UserUtils {

    //业主
    public static int USER_TYPE_OWNER = 0;
    //厂商
    public static int USER_TYPE_VENDER = 1;
    //经销商
    public static int USER_TYPE_DEALER = 2;
    //集团账号
    public static int USER_TYPE_GROUP_ACCOUNT = 3;
    //浏览者
    public static int USER_TYPE_VIEWER = 5;
}
