/*
 * Bottom dialog with take-photo, local-album and cancel entries: the first two forward 0 or 1 to
 * the registered listener, and every click then dismisses the dialog.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;

public class PhotoChoiceDialogFragment extends BaseBottomDialogFragment {

    /**
     * Optional; with no listener set, a click only closes the dialog.
     */
    OnMenuItemClickListener onMenuItemClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_photo_choice_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Cancel has no case of its own, so it only reaches the dismiss below.
     */
    @OnClick({R.id.txt_take_photo, R.id.txt_local_photo, R.id.txtCancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_take_photo:
                //拍照
                if (onMenuItemClickListener != null) {
                    // 0 stands for taking a photo.
                    onMenuItemClickListener.onMenuItemClick(0);
                }
                break;
            // 1 stands for picking from the local album.
            case R.id.txt_local_photo:
                if (onMenuItemClickListener != null) {
                    //本地相册
                    onMenuItemClickListener.onMenuItemClick(1);
                }
                break;
        }
        // dismissAllowingStateLoss lets a click close the dialog even after the fragment state has
        // been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Receives 0 for the camera entry and 1 for the album entry.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int posiion);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }
}
