/*
 * Describes one address block: a function number string, a start address, a total count, a length
 * and an edit flag. It implements Parcelable, so writeToParcel and the Segment(Parcel) constructor
 * must keep the same field order. CREATOR, also returned by getCreator, builds instances and
 * arrays from a parcel.
 */
package com.calmeto.smartclient.link.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Segment implements Parcelable {

    private String funNumber;
    private int startAddress;  //起始地址
    private int totalLenth;    //长度个数


    private int length;
    /**
     *确认是否可以编辑地址
     */

    private boolean canEdit=false;//0否

    public Segment() {
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFunNumber() {
        return funNumber;
    }

    public void setFunNumber(String funNumber) {
        this.funNumber = funNumber;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }

    public int getTotalLenth() {
        return totalLenth;
    }

    public void setTotalLenth(int totalLenth) {
        this.totalLenth = totalLenth;
    }

    public static Parcelable.Creator<Segment> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes funNumber, then canEdit as one byte, then length and startAddress packed as a
        // two-int array, in that order.
        int[] vs = new int[]{length, startAddress};
        dest.writeString(funNumber);
        dest.writeByte(canEdit?(byte)1:(byte) 0);//是否可编辑
        dest.writeIntArray(vs);

    }

    public static final Creator<Segment> CREATOR = new Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {

            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };

    /**
     * Reads back in write order: string, flag byte, then the int array. vs must be sized 2
     * beforehand because readIntArray fills an existing array and fails if the sizes differ. Index
     * 0 is length and index 1 is startAddress.
     */
    public Segment(Parcel in) {
        funNumber = in.readString();
        int[] vs = new int[2];
        canEdit=in.readByte()!=0;
        in.readIntArray(vs);
        length = vs[0];
        startAddress = vs[1];
    }





}
