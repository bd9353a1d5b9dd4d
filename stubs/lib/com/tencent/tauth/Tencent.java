// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), written for this project from the callers' use.
// There is no QQ app here: a share is not sent; it is reported to the listener as an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        // appId and context are ignored, where the SDK binds the instance to that app.
        return new Tencent();
    }

    /** Reports onError at once, as when QQ is missing. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError("QQ is not installed"));
    }

    /** No QQ screen is ever started here, so no result is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
