/*
 * Groups protocol-wide settings: two function-code ints, an AddressOffset, an array of device
 * address strings, and two lists of SystemVC entries, each pairing a title with its Segments.
 * Getters return the stored references as they are, so callers share and can change the same lists
 * and array held here.
 */
package com.calmeto.smartclient.link.bean;

import java.util.List;

public class Configuration {

    private int writeOneFunCode;
    private int writeMoreFunCode;
    private AddressOffset addressOffset;
    private String[] devAddrs;

    /**
     * These field names start with a capital, unlike their lower-case setter parameters, so the
     * setters assign them without this.
     */
    private List<SystemVC> SystemSettingVC;

    private List<SystemVC> SystemInfoVC;

    public AddressOffset getAddressOffset() {
        return addressOffset;
    }

    public void setAddressOffset(AddressOffset addressOffset) {
        this.addressOffset = addressOffset;
    }


    public List<SystemVC> getSystemSettingVC() {
        return SystemSettingVC;
    }



    public void setSystemSettingVC(List<SystemVC> systemSettingVC) {
        SystemSettingVC = systemSettingVC;
    }

    public List<SystemVC> getSystemInfoVC() {
        return SystemInfoVC;
    }

    public void setSystemInfoVC(List<SystemVC> systemInfoVC) {
        SystemInfoVC = systemInfoVC;
    }

    public int getWriteOneFunCode() {
        return writeOneFunCode;
    }

    public void setWriteOneFunCode(int writeOneFunCode) {
        this.writeOneFunCode = writeOneFunCode;
    }

    public int getWriteMoreFunCode() {
        return writeMoreFunCode;
    }

    public void setWriteMoreFunCode(int writeMoreFunCode) {
        this.writeMoreFunCode = writeMoreFunCode;
    }


    public String[] getDevAddrs() {
        return devAddrs;
    }

    public void setDevAddrs(String[] devAddrs) {
        this.devAddrs = devAddrs;
    }

}
