/*
 * Stand-in for the RuiDong editor SDK's Transition (the SDK is not served): a transition type with
 * its grey-scale mask picture. The stand-in renders no transitions.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Transition implements Parcelable {
    private TransitionType type;
    private String grayAlphaPath;

    public Transition(TransitionType type, String grayAlphaPath) {
        this.type = type;
        this.grayAlphaPath = grayAlphaPath;
    }

    public void setType(TransitionType type) {
        this.type = type;
    }

    public void setGrayAlphaPath(String grayAlphaPath) {
        this.grayAlphaPath = grayAlphaPath;
    }

    @Override
    public Transition clone() {
        return new Transition(type, grayAlphaPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(grayAlphaPath);
    }

    public static final Creator<Transition> CREATOR = new Creator<Transition>() {
        @Override
        public Transition createFromParcel(Parcel in) {
            int type = in.readInt();
            return new Transition(type == -1 ? null : TransitionType.values()[type], in.readString());
        }

        @Override
        public Transition[] newArray(int size) {
            return new Transition[size];
        }
    };
}
