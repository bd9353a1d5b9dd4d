/*
 * Gson fills err and dat by key; desc has no field here, so it is dropped.
 */
package com.calmeto.cpslib.bean;

/**
 * getTask 的应答 {err, desc, dat}，Gson 解析；err 为 0 时 dat 是任务。
 */
public class ValueResponse {
    private int err;
    private ValueDataBean dat;

    /**
     * A missing err key reads as 0, the success value.
     */
    public int getErr() {
        return err;
    }

    public ValueDataBean getDat() {
        return dat;
    }
}
