/*
 * Shows a bottom dialog with a linked province and city picker and reports the chosen city through
 * EventBus. onViewCreated styles the picker, then parses the two-level list on a pool thread into
 * local lists and posts back to the view's UI thread. There the fields are filled, the picker gets
 * its data and the positions named by the "p" and "c" arguments are preselected. Pressing OK
 * before that handoff finds empty lists and only dismisses; otherwise it posts an
 * UpdateUserCityEvent with a display name and the city code.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.event.user.UpdateUserCityEvent;
import cn.cyvinex.sing.model.CityEntity;
import cn.cyvinex.sing.utils.ParseHelper;

import com.alnemex.library.manager.ThreadPoolManager;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityPickDialogFragment extends BaseBottomDialogFragment {
    @BindView(R.id.opv_city)
    OptionsPickerView opv_city;
    /**
     * Index i of provinceList pairs with cityList.get(i), the cities of that province, so the
     * picker's first and second positions index these two lists directly.
     */
    List<CityEntity> provinceList = new ArrayList<>();
    List<List<CityEntity>> cityList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_city_pick_laout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置间距倍数
        opv_city.setLineSpacing(15,true);
        //设置选项的文字大小
        opv_city.setTextSize(18,true);
        //设置弯曲折射比例
        opv_city.setCurvedRefractRatio(0.95f);
        // Parsing runs on a pool thread into local lists and view.post hands the result back to
        // the UI thread. The fields are only filled there, so the UI thread never sees partial lists.
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                final List<CityEntity> parsedProvinces = new ArrayList<>();
                final List<List<CityEntity>> parsedCities = new ArrayList<>();
                ParseHelper.initTwoLevelCityList(getActivity(), parsedProvinces, parsedCities);
                //解析完成后，在主线程中更新UI
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        provinceList.addAll(parsedProvinces);
                        cityList.addAll(parsedCities);
                        opv_city.setLinkageData(provinceList,cityList);
                        try {
                            Bundle bundle = getArguments();
                            if (bundle != null) {
                                String p = bundle.getString("p");
                                String c = bundle.getString("c");
                                // Stays 0 when no province matches, so the city search then runs
                                // over the first province's cities.
                                int provinceIndex = 0;
                                for (int i = 0; i < provinceList.size(); i++) {
                                    // A province matches when its name ends with the "p" argument,
                                    // so the argument may be a shorter tail of the full name.
                                    if(provinceList.get(i).getName().endsWith(p)){
                                        opv_city.setOpt1SelectedPosition(i);
                                        provinceIndex = i;
                                        break;
                                    }
                                }
                                if (!TextUtils.isEmpty(c)) {
                                    List<CityEntity> stringList = cityList.get(provinceIndex);
                                    for (int i= 0; i< stringList.size(); i++){
                                        if (stringList.get(i).getName().equals(c)) {
                                            opv_city.setOpt2SelectedPosition(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Both buttons end in dismissAllowingStateLoss, which does not throw if the fragment's state
     * was already saved.
     */
    @OnClick({R.id.txtCancel, R.id.txtOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.txtOk:
                // Empty lists mean the parsed data has not yet been handed back to the UI thread,
                // so there is nothing to read and no event is posted.
                if (provinceList.isEmpty() || cityList.isEmpty()) {
                    dismissAllowingStateLoss();
                    return;
                }
                int selectedIndex = opv_city.getOpt1SelectedPosition();
                String province = provinceList.get(selectedIndex).getName();
                selectedIndex = opv_city.getOpt2SelectedPosition();
                CityEntity cityEntity = cityList.get(opv_city.getOpt1SelectedPosition()).get(selectedIndex);
                String cityCode = cityEntity.getCode();
                String city = cityEntity.getName();
                // For example province "A" and city "B" give "A B"; when the province name occurs
                // inside the fixed string below, only the province name is posted, while the code
                // still comes from the selected city.
                String spCity = province + " " + city;
                String allCity = "上海市北京市天津市重庆市香港特别行政区澳门特别行政区";
                if (allCity.contains(province)) {
                    spCity = province;
                }
                EventBus.getDefault().post(new UpdateUserCityEvent(spCity, cityCode));
                dismissAllowingStateLoss();
                break;
        }
    }
}
