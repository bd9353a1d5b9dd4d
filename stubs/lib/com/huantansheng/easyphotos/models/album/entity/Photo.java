// Stand-in for EasyPhotos (com.huantansheng.easyphotos), written for this project from the callers' use.
package com.huantansheng.easyphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A picture handed back in EasyPhotos.RESULT_PHOTOS. */
public class Photo implements Parcelable {
    /** Path of the picture's file. */
    public String path;

    /**
     * Only the path is kept and parcelled, unlike the library's Photo, which has more fields.
     */
    public Photo(String path) { this.path = path; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(path); }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) { return new Photo(in.readString()); }

        @Override
        public Photo[] newArray(int size) { return new Photo[size]; }
    };
}
