/*
 * Holds camera connection details that can be passed between screens as a Parcelable.
 * writeToParcel writes the nine fields in a fixed order, and the Parcel constructor reads them
 * back in the same order. Adding, removing or reordering a field therefore means changing both
 * together. Apart from accessToken, which has a setter, the fields cannot be changed once the
 * object exists.
 */
package com.calmeto.smartclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电站摄像机，Gson 解析自 queryPlantCamera 的 dat.camera[]，字段名即 JSON 键；在页面间以 Parcelable 传递。
 * type：0 海康（VideoPlayMainActivity），1 直播流（VideoBMActivity）。
 */
public class CameraTemp implements Parcelable {
    private String name;
    private String sn;
    private String pn;
    private String usr;
    private String pwd;
    private String domainAddr;
    private int serverPort;
    private String accessToken;
    private int type;

    public CameraTemp() {
    }

    /**
     * Every read must match writeToParcel in position and type; a single mismatch shifts every
     * later value and corrupts the object.
     */
    protected CameraTemp(Parcel in) {
        name = in.readString();
        sn = in.readString();
        pn = in.readString();
        usr = in.readString();
        pwd = in.readString();
        domainAddr = in.readString();
        // serverPort and type are ints, read with readInt in the same slots where writeToParcel
        // used writeInt.
        serverPort = in.readInt();
        accessToken = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sn);
        dest.writeString(pn);
        dest.writeString(usr);
        dest.writeString(pwd);
        dest.writeString(domainAddr);
        dest.writeInt(serverPort);
        dest.writeString(accessToken);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances when unparcelling;
     * newArray supports typed arrays of the class.
     */
    public static final Creator<CameraTemp> CREATOR = new Creator<CameraTemp>() {
        @Override
        public CameraTemp createFromParcel(Parcel in) {
            return new CameraTemp(in);
        }

        @Override
        public CameraTemp[] newArray(int size) {
            return new CameraTemp[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public String getPn() {
        return pn;
    }

    public String getUsr() {
        return usr;
    }

    public String getPwd() {
        return pwd;
    }

    public String getDomainAddr() {
        return domainAddr;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The only setter, so the access token can be replaced after the object is built or
     * unparcelled.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getType() {
        return type;
    }
}
