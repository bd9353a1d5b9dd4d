/*
 * Response carrying the small and large picture values from an image upload.
 */
package com.calmeto.smartclient.eneity;

public class UploadImageRsp {
    public String picSmall;
    public String picBig;
}
