/*
 * Holds one energy value as a public string field, without parsing.
 */
package com.calmeto.smartclient.bean;

public class DeviceEnergyBean {

    public String energy;//发电量

}
