/*
 * Holds a map location as latitude, longitude and address text. The values are set either all at
 * once through the three-argument constructor or one at a time through the setters on an empty
 * instance.
 */
package com.calmeto.smartclient.bean;

/**
 * 地图上选中的位置：纬度、经度与地址。
 */
public class AddressBean {
    private double latitude;
    private double longitude;
    private String address;

    public AddressBean() {
    }

    public AddressBean(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
