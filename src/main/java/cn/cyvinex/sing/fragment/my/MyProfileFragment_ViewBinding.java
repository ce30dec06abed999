/*
 * Binds the profile screen's views to a MyProfileFragment: the constructor looks up each id inside
 * the given root view and writes the result into the matching fragment field, and unbind later
 * sets every one of those fields back to null. The root passed in must already contain all these
 * ids, because each lookup is required and throws, quoting the field description, if an id is
 * missing or has another type. unbind works once per binding, and a second call throws.
 */
package cn.cyvinex.sing.fragment.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.CustomScrollViewPager;

import com.alnemex.library.view.RoundImageView;

public class MyProfileFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind call sets it to null, and that null is
     * what makes a repeated unbind fail.
     */
    private MyProfileFragment target;

    /**
     * Runs on the UI thread after the fragment's layout has been inflated, since every lookup
     * below searches source for ids that layout must contain.
     */
    @UiThread
    public MyProfileFragment_ViewBinding(MyProfileFragment target, View source) {
        this.target = target;

        // Each typed lookup checks the found view against the given class, so a layout change that
        // swaps a widget type fails here instead of at a later cast.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_profile, "field 'tabLayout'", TabLayout.class);
        target.scrollMyProfilePager = Utils.findRequiredViewAsType(source, R.id.my_profile_viewpager, "field 'scrollMyProfilePager'", CustomScrollViewPager.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.id_appbarlayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.txt_my_collection = Utils.findRequiredViewAsType(source, R.id.txt_my_collection, "field 'txt_my_collection'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
        target.ll_focus = Utils.findRequiredViewAsType(source, R.id.ll_focus, "field 'll_focus'", LinearLayout.class);
        target.ll_follow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'll_follow'", LinearLayout.class);
        target.tv_sign_value = Utils.findRequiredViewAsType(source, R.id.tv_sign_value, "field 'tv_sign_value'", TextView.class);
        target.tv_id_value = Utils.findRequiredViewAsType(source, R.id.tv_id_value, "field 'tv_id_value'", TextView.class);
        // This lookup and the next one, like ll_flower and ll_gold further down, return a plain
        // View with no type check, so the layout may use any view class for those ids.
        target.ll_my_menu = Utils.findRequiredView(source, R.id.ll_my_menu, "field 'll_my_menu'");
        target.my_menu_divider = Utils.findRequiredView(source, R.id.ll_my_menu_divider, "field 'my_menu_divider'");
        target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
        target.iv_love_status = Utils.findRequiredViewAsType(source, R.id.iv_love_status, "field 'iv_love_status'", ImageView.class);
        target.iv_start_chat = Utils.findRequiredViewAsType(source, R.id.iv_start_chat, "field 'iv_start_chat'", ImageView.class);
        target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.ll_flower = Utils.findRequiredView(source, R.id.ll_flower, "field 'll_flower'");
        target.ll_gold = Utils.findRequiredView(source, R.id.ll_gold, "field 'll_gold'");
        // The counter text views below use the same required, typed lookup, and a new bound field
        // needs a line both here and in unbind.
        target.txtFocus = Utils.findRequiredViewAsType(source,R.id.txtFocus,"field 'txtFocus'",TextView.class);
        target.txtFollow = Utils.findRequiredViewAsType(source,R.id.txtFollow,"field 'txtFollow'",TextView.class);
        target.txt_flower = Utils.findRequiredViewAsType(source, R.id.txt_flower, "field 'txt_flower'",TextView.class);
        target.txt_gold = Utils.findRequiredViewAsType(source, R.id.txt_gold, "field 'txt_gold'",TextView.class);
        target.iv_wealth_logo = Utils.findRequiredViewAsType(source, R.id.iv_wealth_logo, "field 'iv_wealth_logo'",ImageView.class);
        target.iv_singer_logo = Utils.findRequiredViewAsType(source, R.id.iv_singer_logo, "field 'iv_singer_logo'",ImageView.class);
        target.txt_recharge = Utils.findRequiredViewAsType(source, R.id.txt_recharge, "field 'txt_recharge'",TextView.class);
        target.txt_local_video = Utils.findRequiredViewAsType(source, R.id.txt_local_video, "field 'txt_local_video'",TextView.class);
        target.txt_download_song = Utils.findRequiredViewAsType(source, R.id.txt_download_song, "field 'txt_download_song'",TextView.class);
    }

    /**
     * Drops the fragment's view references so the views can be collected once the fragment's view
     * is gone, and subclasses overriding it must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        MyProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first makes any later unbind call hit the check above.
        this.target = null;

        // Every field assigned in the constructor is reset here, and a field left out would keep
        // its view alive as long as the fragment lives.
        target.tabLayout = null;
        target.scrollMyProfilePager = null;
        target.iv_avatar = null;
        target.tv_title = null;
        target.mAppBarLayout = null;
        target.txt_my_collection = null;
        target.toolbar = null;
        target.ll_focus = null;
        target.ll_follow = null;
        target.tv_sign_value = null;
        target.tv_id_value = null;
        target.ll_my_menu = null;
        target.my_menu_divider = null;
        target.tv_nick_name = null;
        target.iv_love_status = null;
        target.iv_start_chat = null;
        target.iv_setting = null;
        target.iv_back = null;
        target.ll_flower = null;
        target.ll_gold = null;
        target.txtFocus =null;
        target.txtFollow =null;
        target.txt_flower =null;
        target.txt_gold =null;
        target.iv_wealth_logo =null;
        target.iv_singer_logo = null;
        target.txt_recharge =null;
        target.txt_local_video =null;
        target.txt_download_song =null;
    }
}
