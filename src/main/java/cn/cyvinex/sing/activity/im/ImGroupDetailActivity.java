/*
 * Group detail screen that only inflates its layout.
 */
package cn.cyvinex.sing.activity.im;

import android.os.Bundle;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;

/**
 * 群详情
 */

public class ImGroupDetailActivity extends ZMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail_layout);
    }
}
