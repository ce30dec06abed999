/*
 * Contract for saving a list's state as a Parcelable and restoring it.
 */
package cn.cyvinex.sing.widget;

import android.os.Parcelable;

public interface ListSaveInstanceStateInterface {

    Parcelable onSaveInstanceState();

    void onRestoreInstanceState(Parcelable state);

}
