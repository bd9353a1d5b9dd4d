/*
 * Turns a server reply into display text by passing the reply's err and desc, with the given
 * context, to Utils.getErrMsg.
 */
package com.calmeto.smartclient.constant;

import android.content.Context;

import com.calmeto.smartclient.eneity.Rsp;
import com.calmeto.smartclient.utils.Utils;

/**
 * 服务器应答码到提示文字。
 */
public class DicConstants {

    /** 按 err/desc 取提示文字（见 Utils.getErrMsg）。 */
    public static String getValue(Context context, Rsp rsp) {
        // rsp is dereferenced directly, so callers must pass a non-null reply.
        return Utils.getErrMsg(context, rsp.err, rsp.desc);
    }
}
