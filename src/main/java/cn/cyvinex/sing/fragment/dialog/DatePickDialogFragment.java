/*
 * Bottom dialog with a date wheel limited to recent years; it preselects a date passed in its
 * arguments and posts the chosen date as UpdateUserDateEvent when confirmed. ButterKnife binds the
 * views in onCreateView, so dpv_default is ready when onViewCreated configures it.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.event.user.UpdateUserDateEvent;

import com.zyyoona7.picker.DatePickerView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class DatePickDialogFragment extends BaseBottomDialogFragment {

    @BindView(R.id.dpv_default)
    DatePickerView dpv_default;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_date_pick_layout, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dpv_default.setTextSize(20f, true);
        dpv_default.setLabelTextSize(20f);
        dpv_default.setLabelTextColorRes(R.color.color_333333);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year wheel runs from 80 years before the current year up to the current year.
        dpv_default.setYearRange(thisYear - 80, thisYear);

        // Without arguments the picker keeps its own default selection; a missing key in a present
        // bundle reads as 0 from getInt.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            int year = bundle.getInt("year");
            int month = bundle.getInt("month");
            int day = bundle.getInt("day");

            dpv_default.setSelectedYear(year, true);
            dpv_default.setSelectedMonth(month, true);
            dpv_default.setSelectedDay(day);
        }
    }

    @OnClick({R.id.txtCancel, R.id.txtOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.txtOk:
                // Confirm posts the year, month and day exactly as the picker reports them, then
                // closes; cancel closes without posting.
                UpdateUserDateEvent event = new UpdateUserDateEvent
                        (dpv_default.getSelectedYear(),
                                dpv_default.getSelectedMonth(), dpv_default.getSelectedDay());
                EventBus.getDefault().post(event);
                dismissAllowingStateLoss();
                break;
        }
    }
}
