/*
 * Stand-in for the RuiDong editor SDK's AnimationObject (the SDK is not served): one animation step
 * of a media; the stand-in renders none, so it carries nothing.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimationObject implements Parcelable {

    @Override
    public AnimationObject clone() {
        return new AnimationObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AnimationObject> CREATOR = new Creator<AnimationObject>() {
        @Override
        public AnimationObject createFromParcel(Parcel in) {
            return new AnimationObject();
        }

        @Override
        public AnimationObject[] newArray(int size) {
            return new AnimationObject[size];
        }
    };
}
