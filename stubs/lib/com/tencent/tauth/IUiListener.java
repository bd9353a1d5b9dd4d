// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), written for this project from the callers' use.
// There is no QQ app here: a share is not sent; it is kept for tests and reported to the listener as an error.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
