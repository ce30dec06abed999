/*
 * Stand-in for the RuiDong editor SDK's EffectInfo (the SDK is not served): a filter over a time
 * range, in seconds.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EffectInfo implements Parcelable {
    private final int filterId;
    private final float startTime;
    private final float endTime;

    private EffectInfo(Parcel in) {
        filterId = in.readInt();
        startTime = in.readFloat();
        endTime = in.readFloat();
    }

    public int getFilterId() {
        return filterId;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterId);
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
    }

    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };
}
