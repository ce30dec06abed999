/*
 * Stand-in for the RuiDong editor SDK's CaptionAnimation (the SDK is not served): the animation of
 * a caption; the stand-in renders none, so it carries nothing.
 */
package com.rd.vecore.models.caption;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptionAnimation implements Parcelable {

    @Override
    public CaptionAnimation clone() {
        return new CaptionAnimation();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<CaptionAnimation> CREATOR = new Creator<CaptionAnimation>() {
        @Override
        public CaptionAnimation createFromParcel(Parcel in) {
            return new CaptionAnimation();
        }

        @Override
        public CaptionAnimation[] newArray(int size) {
            return new CaptionAnimation[size];
        }
    };
}
