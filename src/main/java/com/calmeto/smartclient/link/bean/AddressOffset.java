/*
 * Plain holder for three int values (a type code, an address and a base), read and written only
 * through getters and setters. Each field is zero until set.
 */
package com.calmeto.smartclient.link.bean;

public class AddressOffset {

    private int offsetType;

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    private int offsetAddress;
    private int offsetBase;

    public int getOffsetAddress() {
        return offsetAddress;
    }

    public void setOffsetAddress(int offsetAddress) {
        this.offsetAddress = offsetAddress;
    }

    public int getOffsetBase() {
        return offsetBase;
    }

    public void setOffsetBase(int offsetBase) {
        this.offsetBase = offsetBase;
    }
}
