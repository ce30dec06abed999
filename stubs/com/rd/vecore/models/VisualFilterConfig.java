/*
 * Stand-in for the RuiDong editor SDK's VisualFilterConfig (the SDK is not served): a filter id
 * with its values. The stand-in engine renders no filters.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.modal.VisualM;

public class VisualFilterConfig implements Parcelable {
    private final int id;
    private final float[] values;

    public VisualFilterConfig(int id, float... values) {
        this.id = id;
        this.values = values;
    }

    public int getId() {
        return id;
    }

    public VisualM.Params build() {
        return new VisualM.Params();
    }

    @Override
    public VisualFilterConfig clone() {
        return new VisualFilterConfig(id, values == null ? null : values.clone());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeFloatArray(values);
    }

    public static final Creator<VisualFilterConfig> CREATOR = new Creator<VisualFilterConfig>() {
        @Override
        public VisualFilterConfig createFromParcel(Parcel in) {
            return new VisualFilterConfig(in.readInt(), in.createFloatArray());
        }

        @Override
        public VisualFilterConfig[] newArray(int size) {
            return new VisualFilterConfig[size];
        }
    };
}
