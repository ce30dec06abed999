/*
 * Stand-in for the RuiDong editor SDK's MaskObject (the SDK is not served): a mask over a media;
 * the stand-in renders none, so it carries nothing.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MaskObject implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MaskObject> CREATOR = new Creator<MaskObject>() {
        @Override
        public MaskObject createFromParcel(Parcel in) {
            return new MaskObject();
        }

        @Override
        public MaskObject[] newArray(int size) {
            return new MaskObject[size];
        }
    };
}
