/*
 * Bottom dialog that lets the user pick a sex on a wheel with two entries, "男" (male) then "女"
 * (female). Confirming posts an UpdateUserSexEvent on EventBus carrying "1" for the first entry
 * and "0" for any other; cancelling only closes the dialog.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.event.user.UpdateUserSexEvent;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SexChoiceDialogFragment extends BaseBottomDialogFragment {

    @BindView(R.id.wheelview)
    WheelView wheelview;
    @BindView(R.id.txtCancel)
    TextView txtCancel;
    @BindView(R.id.txtOk)
    TextView txtOk;

    /**
     * The last value posted; set only on confirm.
     */
    private String sex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sex_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> beans = new ArrayList<>();
        beans.add("男");
        beans.add("女");
        // The order of this list fixes the position-to-value mapping used in onClick.
        wheelview.setData(beans);
    }

    @OnClick({R.id.txtCancel, R.id.txtOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.txtOk:
                // Position 0 ("男") maps to "1", and any other position maps to "0".
                if (wheelview.getSelectedItemPosition() == 0) {
                    sex = "1";
                } else {
                    sex = "0";
                }
                // The dialog changes nothing itself; it only posts the event and then closes, even
                // after the state has been saved.
                EventBus.getDefault().post(new UpdateUserSexEvent(sex));
                dismissAllowingStateLoss();
                break;
        }
    }
}
