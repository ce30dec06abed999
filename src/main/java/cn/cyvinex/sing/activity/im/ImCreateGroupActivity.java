/*
 * Group creation screen that shows a group-name input and a head image, sets the title and a
 * right-button label, and attaches no other behavior.
 */
package cn.cyvinex.sing.activity.im;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;

/**
 * 创建群组
 */

public class ImCreateGroupActivity extends ZMBaseActivity {


    /**
     * The binding class assigns this and add_group_head; neither is read in this class.
     */
    @BindView(R.id.et_group_name)
    EditText et_group_name;

    @BindView(R.id.add_group_head)
    ImageView add_group_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_create_group);
        setTitle("创建群组");
        setBtnTitleRightText("取消");
    }
}
