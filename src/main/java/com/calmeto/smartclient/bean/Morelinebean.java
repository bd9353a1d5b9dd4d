/*
 * Read-only curve made of a list of Kv points plus an int status, both exposed through getters
 * only.
 */
package com.calmeto.smartclient.bean;

import java.util.List;

/**
 * 多曲线图的一条曲线：点列表与状态（决定颜色）。
 */
public class Morelinebean {
    private List<Kv> kv;
    private int status;

    public List<Kv> getKv() {
        return kv;
    }

    public int getStatus() {
        return status;
    }
}
