/*
 * Sub-account profile that is passed between screens as a Parcelable and otherwise filled through
 * setters. writeToParcel and the Parcel constructor handle the thirteen fields in the same fixed
 * order, so a change to one needs the same change in the other. The only constructor is protected,
 * so outside the package and subclasses, instances come only from CREATOR when unparcelling.
 */
package com.calmeto.smartclient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 子账号（经销商/业主），由 queryAccountInfo 与 queryUsrGroup 的结果填入，在页面间以 Parcelable 传递。
 * role 2 为经销商；typle 为显示用的账号类型文字。
 */
public class Jingxiaoshangbean implements Parcelable {
    private int uid;
    private String user;
    private String qname;
    private String typle;
    private boolean enable;
    private int role;
    private String groupId;
    private String groupName;
    private String desc;
    private String email;
    private String mobile;
    private String photo;
    private List<String> vcode;

    /**
     * Each read must match the type and position of its write; reading one field out of order
     * shifts every value after it.
     */
    protected Jingxiaoshangbean(Parcel in) {
        uid = in.readInt();
        user = in.readString();
        qname = in.readString();
        typle = in.readString();
        // The boolean travels as a byte, and any nonzero byte reads back as true.
        enable = in.readByte() != 0;
        role = in.readInt();
        groupId = in.readString();
        groupName = in.readString();
        desc = in.readString();
        email = in.readString();
        mobile = in.readString();
        photo = in.readString();
        // Pairs with writeStringList and builds a new ArrayList; a list written as null is read
        // back as null.
        vcode = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(user);
        dest.writeString(qname);
        dest.writeString(typle);
        // enable is packed into one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeInt(role);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(desc);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(photo);
        // vcode is written last, so the constructor must read it last.
        dest.writeStringList(vcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to recreate instances from a Parcel; newArray
     * supports typed arrays of the class.
     */
    public static final Creator<Jingxiaoshangbean> CREATOR = new Creator<Jingxiaoshangbean>() {
        @Override
        public Jingxiaoshangbean createFromParcel(Parcel in) {
            return new Jingxiaoshangbean(in);
        }

        @Override
        public Jingxiaoshangbean[] newArray(int size) {
            return new Jingxiaoshangbean[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUser() {
        return user;
    }

    // 拼写沿用调用处
    public void setUesr(String user) {
        this.user = user;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public String getTyple() {
        return typle;
    }

    public void setTyple(String typle) {
        this.typle = typle;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * groupId has no getter, but it is still written to and read from the parcel.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setVcode(List<String> vcode) {
        this.vcode = vcode;
    }
}
