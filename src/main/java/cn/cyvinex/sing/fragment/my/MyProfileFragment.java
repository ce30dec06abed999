/*
 * Shows a user's profile: avatar, nickname, id, signature, follow counts, badges, and a tabbed
 * pager with a composition page and a dynamic page. Profile data come in through setUserInfo, or
 * through onResume from Constants.getUser() when the fragment sits in MainActivity with a
 * logged-in user. setInfoMessage fills the views and switches between the own-profile layout
 * (settings, menu, gold and flower) and the other-user layout (chat and follow toggle). The
 * isFocus string holds the follow state and is shared by setFocusImageStatus and the follow and
 * unfollow tasks in onClick. Each state refresh is saved through PlayerDbHelper and posted on
 * EventBus.
 */
package cn.cyvinex.sing.fragment.my;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.activity.FollowListActivity;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.activity.MyCollectionCompositionActivity;
import cn.cyvinex.sing.activity.ReChargeActivity;
import cn.cyvinex.sing.activity.SystemSettingActivity;
import cn.cyvinex.sing.activity.im.ImChatActivity;
import cn.cyvinex.sing.adapter.MyProfilePagerAdapter;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.PlayerDbHelper;
import cn.cyvinex.sing.event.FollowUpdateEvent;
import cn.cyvinex.sing.event.user.ProfileUidEvent;
import cn.cyvinex.sing.event.user.UpdateUserFocusEvent;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.composition.PlayerDeletePlayerTask;
import cn.cyvinex.sing.task.composition.PlayerFocusPlayerTask;
import cn.cyvinex.sing.ui.songs.DownloadedSongsActivity;
import cn.cyvinex.sing.ui.songs.LocalRecordActivity;
import cn.cyvinex.sing.utils.MessageUtils;
import cn.cyvinex.sing.utils.StringUtils;
import cn.cyvinex.sing.widget.BaseDialog;
import cn.cyvinex.sing.widget.CustomScrollViewPager;

import com.fenteria.lib.chat.message.ChatMessageCommandType;
import com.fenteria.lib.chat.message.ChatMessageDisplayCategory;
import com.alnemex.library.activity.ImageActivity;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * One fragment serves both the logged-in user's own profile and other users' profiles, and handles
 * every clickable view itself through onClick.
 */
public class MyProfileFragment extends ZMBaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_id_value)
    TextView tv_id_value;
    @BindView(R.id.tv_sign_value)
    TextView tv_sign_value;
    @BindView(R.id.tv_nick_name)
    TextView tv_nick_name;
    @BindView(R.id.txtFocus)
    TextView txtFocus;
    @BindView(R.id.txtFollow)
    TextView txtFollow;
    @BindView(R.id.ll_focus)
    LinearLayout ll_focus;
    @BindView(R.id.ll_follow)
    LinearLayout ll_follow;
    @BindView(R.id.iv_love_status)
    ImageView iv_love_status;
    @BindView(R.id.iv_singer_logo)
    ImageView iv_singer_logo;
    @BindView(R.id.iv_wealth_logo)
    ImageView iv_wealth_logo;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.tab_profile)
    TabLayout tabLayout;
    @BindView(R.id.ll_my_menu)
    View ll_my_menu;
    @BindView(R.id.ll_flower)
    View ll_flower;
    @BindView(R.id.ll_gold)
    View ll_gold;
    @BindView(R.id.ll_my_menu_divider)
    View my_menu_divider;
    @BindView(R.id.iv_setting)
    ImageView iv_setting;
    @BindView(R.id.iv_avatar)
    RoundImageView iv_avatar;
    @BindView(R.id.my_profile_viewpager)
    CustomScrollViewPager scrollMyProfilePager;
    @BindView(R.id.iv_start_chat)
    ImageView iv_start_chat;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.txt_flower)
    TextView txt_flower;
    @BindView(R.id.txt_gold)
    TextView txt_gold;
    @BindView(R.id.txt_my_collection)
    TextView txt_my_collection;
    @BindView(R.id.txt_download_song)
    TextView txt_download_song;
    @BindView(R.id.txt_local_video)
    TextView txt_local_video;
    @BindView(R.id.txt_recharge)
    TextView txt_recharge;
    @BindView(R.id.id_appbarlayout)
    AppBarLayout mAppBarLayout;

    /**
     * Null until init runs, so setUserInfo checks it before forwarding the uid to the pager pages.
     */
    MyProfilePagerAdapter profilePagerAdapter;
    /**
     * Follow state as a string. "1" shows the add icon and marks the player as neither follower
     * nor followed. "2" marks them as followed and "3" marks them as a fan. Null or empty means
     * the state is unknown, and the icon is left alone.
     */
    private String isFocus;
    /**
     * The profile on display. It is replaced by Constants.getUser() on each resume inside
     * MainActivity, and its foucsplayer count is changed in place by the follow and unfollow
     * callbacks.
     */
    private UserInfo mUserInfo;


    @Override
    protected void init() {
        super.init();
        // The child fragment manager is used because the pager pages are nested inside this
        // fragment.
        profilePagerAdapter = new MyProfilePagerAdapter(getChildFragmentManager());
        scrollMyProfilePager.setAdapter(profilePagerAdapter);
        // The tabs take their titles and selection from the pager, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(scrollMyProfilePager);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Maps the collapse offset to a ratio where half the scroll range equals 1. For
                // example, with a range of 300 and an offset of -75, the result is 75 / 150 = 0.5.
                // The halving is integer division on the range.
                float flag = Float.valueOf(Math.abs(i)) / Float.valueOf(appBarLayout.getTotalScrollRange() / 2);
                if (toolbar != null) {
                    // Converts the ratio to a background alpha clamped at 255, so the background
                    // is fully opaque once half the range is scrolled. In the example, 0.5 gives
                    // 127.
                    int intFlag = Math.min(255, (int) (255 * flag));
                    toolbar.getBackground().setAlpha(intFlag);
                    float overFlag = Float.valueOf(intFlag);
                    // Below 50 the whole toolbar is hidden. At 250 or more its alpha is set from
                    // the ratio. Values from 50 to 249 leave the toolbar alpha as it was, so for
                    // 127 only the background alpha changes.
                    if (overFlag < 50L) {
                        toolbar.setAlpha(0);
                    } else if (overFlag >= 250) {
                        toolbar.setAlpha(flag);
                    }
                }
            }
        });
        // All of these views share this fragment's onClick, which dispatches on the view id.
        txt_my_collection.setOnClickListener(this);
        ll_focus.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        iv_start_chat.setOnClickListener(this);
        iv_love_status.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);

        iv_setting.setOnClickListener(this);
        ll_gold.setOnClickListener(this);
        txt_recharge.setOnClickListener(this);
        txt_local_video.setOnClickListener(this);
        txt_download_song.setOnClickListener(this);
    }

    /**
     * 设置用户信息
     *
     * @param userInfo
     * @param isFocus
     */
    public void setUserInfo(UserInfo userInfo, String isFocus) {
        // Both values are stored before setInfoMessage runs, because its other-user branch calls
        // setFocusImageStatus, which reads isFocus and mUserInfo.
        mUserInfo = userInfo;
        this.isFocus = isFocus;
        setInfoMessage(mUserInfo);
        // The uid reaches the pages only after init has created the adapter. If called earlier,
        // the pages get it later from onResume.
        if (mUserInfo != null && null != profilePagerAdapter) {
            ProfileUidEvent event = new ProfileUidEvent(mUserInfo.uid, mUserInfo.headImgPath);
            setProfileUid(event);
        }
    }

    public void setProfileUid(ProfileUidEvent profileUidEvent) {
        // The casts require the adapter to return a MyCompositionFragment at position 0 and a
        // MyDynamicFragment at position 1. A null page is skipped.
        MyCompositionFragment compositionFragment = (MyCompositionFragment) profilePagerAdapter.getItem(0);
        if (compositionFragment != null) {
            compositionFragment.setProfileUid(profileUidEvent);
        }
        MyDynamicFragment profileDynamicFragment = (MyDynamicFragment) profilePagerAdapter.getItem(1);
        if (profileDynamicFragment != null) {
            profileDynamicFragment.setProfileUid(profileUidEvent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside MainActivity with a logged-in user, the profile is always the current user's and
        // the back button is hidden. Elsewhere the profile passed to setUserInfo stays, and back
        // is shown.
        if (null != Constants.getUser() && this.getActivity() instanceof MainActivity) {
            iv_back.setVisibility(View.GONE);
            mUserInfo = Constants.getUser();
            setInfoMessage(mUserInfo);
        } else {
            iv_back.setVisibility(View.VISIBLE);
        }
        // Pushes the uid and head image to the pages again on every resume, so they follow any
        // change to mUserInfo.
        if (mUserInfo != null) {
            ProfileUidEvent event = new ProfileUidEvent(mUserInfo.uid, mUserInfo.headImgPath);
            setProfileUid(event);
        }
    }

    /**
     * 设置用户信息
     *
     * @param userInfo
     */
    private void setInfoMessage(UserInfo userInfo) {
        // A null profile leaves every view as it was.
        if (userInfo != null) {
            AsyncImageManager.downloadAsync(iv_avatar, userInfo.headImgPath, R.mipmap.default_head);
            tv_title.setText(userInfo.nickName);
            tv_id_value.setText(userInfo.guid);
            if (TextUtils.isEmpty(userInfo.signature)) {
                // Placeholder text when the signature is null or empty.
                tv_sign_value.setText("暂无");
            } else {
                tv_sign_value.setText(userInfo.signature);
            }
            tv_nick_name.setText(userInfo.nickName);
            // playerfoucs goes to the focus count and foucsplayer to the follow count. The follow
            // callbacks in onClick adjust foucsplayer.
            txtFocus.setText(StringUtils.FormatNumber(userInfo.playerfoucs));
            txtFollow.setText(StringUtils.FormatNumber(userInfo.foucsplayer));

            AsyncImageManager.downloadAsync(iv_singer_logo, userInfo.songerLogo, 0);
            AsyncImageManager.downloadAsync(iv_wealth_logo, userInfo.wealthLogo, 0);
            // Only the value "1" picks the male icon. Any other value, including null, picks the
            // female icon.
            if ("1".equals(userInfo.gender)) {
                tv_nick_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_male), null, null, null);
            } else {
                tv_nick_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_femal), null, null, null);
            }
            // Matching uids mean the user is viewing their own profile. A logged-out viewer always
            // gets the other-user layout.
            if (null != Constants.getUser() && userInfo.uid.equals(Constants.getUser().uid)) {
                iv_setting.setVisibility(View.VISIBLE);
                ll_my_menu.setVisibility(View.VISIBLE);
                my_menu_divider.setVisibility(View.VISIBLE);

                iv_start_chat.setVisibility(View.GONE);
                iv_love_status.setVisibility(View.GONE);
                ll_flower.setVisibility(View.VISIBLE);
                ll_gold.setVisibility(View.VISIBLE);
                // Only the own-profile branch sets the pager's bottom margin, to 50dp. The other
                // branch does not touch it.
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) scrollMyProfilePager.getLayoutParams();
                margin.bottomMargin = DipUtils.getIntDip(50);
                scrollMyProfilePager.requestLayout();
                txt_gold.setText(StringUtils.parseNumber(userInfo.gold));
                // The flower count comes from the global Constants.zanNumber, not from the profile
                // being shown.
                txt_flower.setText(Constants.zanNumber + "");
            } else {
                ll_flower.setVisibility(View.GONE);
                ll_gold.setVisibility(View.GONE);
                iv_setting.setVisibility(View.GONE);
                ll_my_menu.setVisibility(View.GONE);
                my_menu_divider.setVisibility(View.GONE);

                iv_start_chat.setVisibility(View.VISIBLE);
                iv_love_status.setVisibility(View.VISIBLE);
                //关注状态显示
                setFocusImageStatus();
            }
        }
    }


    //关注状态显示
    public void setFocusImageStatus() {
        // With no known state, nothing is changed, saved or posted.
        if (TextUtils.isEmpty(isFocus)) {
            return;
        } else {
            // Builds a Player snapshot of the viewed user with fan and follow flags taken from
            // isFocus. A value other than "1", "2" or "3" leaves the icon unchanged and keeps the
            // Player's default flags.
            Player model = new Player();
            model.uid = mUserInfo.uid;
            model.nickName = mUserInfo.nickName;
            model.headImgPath = mUserInfo.headImgPath;
            if (isFocus.equals("1")) {
                iv_love_status.setImageResource(R.mipmap.icon_info_addlove);
                model.isFan = false;
                model.isFollow = false;
            } else if (isFocus.equals("2")) {
                // 关注
                iv_love_status.setImageResource(R.mipmap.icon_info_loved);
                model.isFan = false;
                model.isFollow = true;
            } else if (isFocus.equals("3")) {
                iv_love_status.setImageResource(R.mipmap.icon_info_loved2);
                model.isFan = true;
                model.isFollow = false;
            }
            // Without a logged-in user, only the icon is updated. There is no local table to write
            // to, and no event is posted.
            if (null == Constants.getUser()) {
                return;
            }
            // The helper is opened per logged-in uid and closed right after the single
            // saveOrUpdate.
            PlayerDbHelper playerDbHelper = new PlayerDbHelper(Constants.getUser().uid);
            playerDbHelper.saveOrUpdate(model, true);
            playerDbHelper.close();

            // Posts the viewed user's uid so that other screens can refresh that user's follow
            // state.
            UpdateUserFocusEvent updateUserFocusEvent = new UpdateUserFocusEvent();
            updateUserFocusEvent.uid = mUserInfo.uid;
            EventBus.getDefault().post(updateUserFocusEvent);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_my_profle_layout;
    }


    @Override
    public void onClick(View view) {
        // Every click, including settings and recharge, stops here if login is required.
        if (Constants.needLogin(getContext())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_avatar:
                if (mUserInfo != null) {
                    Intent intent = new Intent(view.getContext(), ImageActivity.class);
                    intent.putExtra("image", mUserInfo.headImgPath);
                    // From API 21, the avatar opens with a shared-element transition named
                    // "sharedView". This needs the fragment's context to be an Activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(((Activity) this.getContext()), view, "sharedView");
                        Bundle bundle = activityOptions.toBundle();
                        view.getContext().startActivity(intent, bundle);
                    } else {
                        view.getContext().startActivity(intent);
                    }
                }
                break;
            case R.id.iv_start_chat:
                if (mUserInfo != null) {
                    Player model = new Player();
                    model.uid = mUserInfo.uid;
                    model.nickName = mUserInfo.nickName;
                    model.headImgPath = mUserInfo.headImgPath;
                    Intent intent1 = new Intent(view.getContext(), ImChatActivity.class);
                    // The chat screen gets a message-list item built from the viewed user's uid,
                    // nickname and head image.
                    intent1.putExtra("chat", MessageUtils.getChatMessageMessageListItem(model));
                    view.getContext().startActivity(intent1);
                }
                break;
            case R.id.iv_love_status:
                // States "2" and "3" lead to a confirm dialog and then the delete task. Any other
                // non-empty state sends a follow request directly.
                if (mUserInfo != null && null != isFocus && !TextUtils.isEmpty(isFocus)) {
                    if (isFocus.equals("2") || isFocus.equals("3")) {
                        BaseDialog.getDialog(getContext(), "提示", "确定不再关注此人?", "取消", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the logged-in user's uid as the source and the viewed
                                // user's uid as the target, the same request type as the follow
                                // branch.
                                final PlayerFocusPlayerTask.PlayerFocusPlayerRequest request = new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(Constants.getUser().uid, mUserInfo.uid);
                                new PlayerDeletePlayerTask(getContext(), request, new OnTaskCompleteListener<Integer>() {

                                    @Override
                                    public void onTaskComplete(Integer isFocusReturn) {
                                        // A result of 0 toggles locally. Coming from "2" or "3",
                                        // isFocus becomes "1". A non-zero result becomes the new
                                        // state, and the follow count drops. For example, a result
                                        // of 1 sets isFocus to "1" and turns a count of 10 into 9.
                                        if (isFocusReturn.intValue() == 0) {
                                            if (isFocus.equals("1")) {
                                                isFocus = "2";
                                            } else {
                                                isFocus = "1";
                                            }
                                        } else {
                                            isFocus = isFocusReturn + "";
                                            mUserInfo.foucsplayer -= 1;
                                            txtFollow.setText(StringUtils.FormatNumber(mUserInfo.foucsplayer));
                                        }
                                        // Refreshes the icon and saves the new state before the
                                        // sticky event goes out, so a late subscriber still
                                        // receives the unfollow.
                                        setFocusImageStatus();
                                        EventBus.getDefault().postSticky(new FollowUpdateEvent(false, mUserInfo.uid));
                                    }

                                    @Override
                                    public void onTaskLoadMoreComplete(Integer integer) {

                                    }

                                    @Override
                                    public void onTaskCancel() {
                                    }

                                    // Unfollow failures are not shown to the user, and the state
                                    // stays as it was.
                                    @Override
                                    public void onTaskFailed(String arg0, int arg1) {

                                    }
                                }).start();
                            }
                        }).show();
                    } else {
                        PlayerFocusPlayerTask.PlayerFocusPlayerRequest request = new PlayerFocusPlayerTask.PlayerFocusPlayerRequest(Constants.getUser().uid, mUserInfo.uid);
                        new PlayerFocusPlayerTask(getContext(), request, new OnTaskCompleteListener<Integer>() {

                            @Override
                            public void onTaskComplete(Integer isFocusReturn) {
                                // Stops if the user logged out while the request was running,
                                // because the notice below needs their nickname.
                                if (null == Constants.getUser()) {
                                    return;
                                }
                                // A result of 0 toggles locally, so "1" or any other non-followed
                                // state becomes "2". A non-zero result becomes the state. For
                                // example, a result of 2 sets isFocus to "2", raises the count
                                // from 10 to 11, and sends a follow notice.
                                if (isFocusReturn.intValue() == 0) {
                                    if (isFocus.equals("2") || isFocus.equals("3")) {
                                        isFocus = "1";
                                    } else {
                                        isFocus = "2";
                                    }
                                } else {
                                    isFocus = isFocusReturn + "";
                                    mUserInfo.foucsplayer += 1;
                                    txtFollow.setText(StringUtils.FormatNumber(mUserInfo.foucsplayer));
                                    String messageOfMessage = "关注了你";
                                    String messageOfName = Constants.getUser().nickName + ":" + messageOfMessage;
                                    // The notice goes to the followed user as a relationship
                                    // message whose command opens the follower's player page.
                                    MessageUtils.sendUserMessage(mUserInfo.uid, messageOfName, messageOfMessage, mUserInfo.uid, ChatMessageCommandType.REDIRECT_TO_PLAYER_PAGE, ChatMessageDisplayCategory.RELATIONSHIP);
                                }
                                // Unlike the unfollow branch, the sticky event is posted before
                                // the icon and local record are refreshed.
                                EventBus.getDefault().postSticky(new FollowUpdateEvent(true, mUserInfo.uid));
                                setFocusImageStatus();
                            }

                            @Override
                            public void onTaskLoadMoreComplete(Integer integer) {
                            }

                            @Override
                            public void onTaskCancel() {

                            }

                            @Override
                            public void onTaskFailed(String arg0, int arg1) {
                                // Follow failures show the task's error message as a toast.
                                ToastUtil.showErrorToast(arg0);
                            }
                        }).start();
                    }
                }
                break;
            // Opens the focus list for the viewed user's uid, not necessarily the logged-in
            // user's.
            case R.id.ll_focus:
                if (mUserInfo != null) {
                    Intent intent2 = new Intent(view.getContext(), FollowListActivity.class);
                    intent2.putExtra("type", FollowListActivity.FollowType.focus);
                    intent2.putExtra("uid", mUserInfo.uid);
                    view.getContext().startActivity(intent2);
                }
                break;
            // Same screen as the focus case, using the follow type.
            case R.id.ll_follow:
                if (mUserInfo != null) {
                    Intent intent3 = new Intent(view.getContext(), FollowListActivity.class);
                    intent3.putExtra("type", FollowListActivity.FollowType.follow);
                    intent3.putExtra("uid", mUserInfo.uid);
                    view.getContext().startActivity(intent3);
                }
                break;
            case R.id.iv_setting: {
                Intent intent = new Intent(view.getContext(), SystemSettingActivity.class);
                view.getContext().startActivity(intent);
            }
            break;
            // The recharge text and the gold row open the same recharge screen.
            case R.id.txt_recharge:
            case R.id.ll_gold:
                Intent intent5 = new Intent(view.getContext(), ReChargeActivity.class);
                view.getContext().startActivity(intent5);
                break;
            // Opens the composition list filtered to collected items.
            case R.id.txt_my_collection:
                Intent intent6 = new Intent(view.getContext(), MyCollectionCompositionActivity.class);
                intent6.putExtra("type", MyCollectionCompositionActivity.CompositionType.collected);
                view.getContext().startActivity(intent6);
                break;
            // These two rows open local screens with no extras.
            case R.id.txt_local_video:
                Intent intent7 = new Intent(view.getContext(), LocalRecordActivity.class);
                view.getContext().startActivity(intent7);
                break;
            case R.id.txt_download_song:
                Intent intent8 = new Intent(view.getContext(), DownloadedSongsActivity.class);
                view.getContext().startActivity(intent8);
                break;
            default:
                break;
        }
    }

}
