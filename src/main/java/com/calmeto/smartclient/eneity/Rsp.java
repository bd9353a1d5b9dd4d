/*
 * Generic response envelope with an error code, a payload of type T and a description text.
 */
package com.calmeto.smartclient.eneity;

public class Rsp<T> {

    public int err;

    public T dat;

    public String desc;

}
