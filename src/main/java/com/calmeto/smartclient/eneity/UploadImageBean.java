/*
 * Holds the small and large picture values of an uploaded image.
 */
package com.calmeto.smartclient.eneity;

public class UploadImageBean {

    public String picSmall;
    public String picBig;
}
