/*
 * Builds a five-tab bottom bar on a FragmentTabHost (home, attention, record, message, my_profile)
 * and routes tab taps. Home switches or asks for a video refresh, the other tabs first pass a
 * login check, and record opens RecorderActivity instead of switching. onTabChanged restyles the
 * bar, top shadow, soft-input mode and icon states for the chosen tab. A broadcast receiver shows
 * or hides the bar, and EventBus events reset the tab on logout, recolor the bar, toggle the
 * shadow and jump to the attention tab after an upload. The receiver and the bus are both
 * registered in init and released in onDestroy.
 */
package cn.cyvinex.sing.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.MainTabEvent;
import cn.cyvinex.sing.event.MainTabShdowEvent;
import cn.cyvinex.sing.event.MsgViewPagerBottomEvent;
import cn.cyvinex.sing.event.UploadCompositionEvent;
import cn.cyvinex.sing.event.UploadCompositionEvent2;
import cn.cyvinex.sing.event.VideoPauseEvent;
import cn.cyvinex.sing.event.VideoRefreshEvent;
import cn.cyvinex.sing.event.im.LoginOutEvent;
import cn.cyvinex.sing.fragment.im.MessagePagerFragment;
import cn.cyvinex.sing.fragment.my.MyProfileFragment;
import cn.cyvinex.sing.ui.recorder.RecorderActivity;

import com.alnemex.library.utils.MainHandlerUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainTabHostFragment extends ZMBaseFragment implements TabHost.OnTabChangeListener {

    public static final String TAG = "MainTabHostFragment";
    /**
     * Broadcast action for MainTabVisibleReceiver; the intent's boolean "show" extra chooses
     * between visible and gone.
     */
    public static final String MAIN_TAB_VISIBLE_ACTION = "com.zm.main_tab_visible.action";

    @BindView(android.R.id.tabhost)
    FragmentTabHost mTabHost;

    @BindView(R.id.view_shadow)
    View view_shadow;

    private MainTabVisibleReceiver mainTabVisibleReceiver;

    @Override
    protected int getViewId() {
        return R.layout.main_fragment_page_layout;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        // setup must come before addTab. Tab pages go into realtabcontent under the child fragment
        // manager.
        mTabHost.setup(getContext(), getChildFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        TabHost.TabSpec homeSpec = mTabHost.newTabSpec("home").setIndicator(buildIndicator(0));
        mTabHost.addTab(homeSpec, MainFragment.class, null);

        TabHost.TabSpec attentionSpec = mTabHost.newTabSpec("attention").setIndicator(buildIndicator(1));
        mTabHost.addTab(attentionSpec, FriendDynamicFragment.class, null);

        TabHost.TabSpec recordSpec = mTabHost.newTabSpec("record").setIndicator(buildIndicator(2));
        // The record tab is added like the others, but its tap handler opens RecorderActivity and
        // never selects this tab.
        mTabHost.addTab(recordSpec, RecorderActivity.class, null);

        TabHost.TabSpec messageSpec = mTabHost.newTabSpec("message").setIndicator(buildIndicator(3));
        mTabHost.addTab(messageSpec, MessagePagerFragment.class, null);

        TabHost.TabSpec profileSpec = mTabHost.newTabSpec("my_profile").setIndicator(buildIndicator(4));
        mTabHost.addTab(profileSpec, MyProfileFragment.class, null);

        // The order of the addTab calls fixes indexes 0 to 4, which the click handler and
        // buildIndicator rely on.
        mTabHost.setCurrentTab(0);
        FragmentActivity activity = getActivity();
        // The receiver is kept in a field so that onDestroy can unregister it from the same
        // activity.
        activity.registerReceiver(mainTabVisibleReceiver = new MainTabVisibleReceiver(), new IntentFilter(MAIN_TAB_VISIBLE_ACTION));
    }

    class MainTabVisibleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so such a broadcast hides the bar. The same flag is
            // passed on in MsgViewPagerBottomEvent, and nothing happens once the view is unbound.
            boolean show = intent.getBooleanExtra("show" , false);
            if (mTabHost != null) {
                if (show) {
                    mTabHost.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MsgViewPagerBottomEvent(true));
                } else {
                    mTabHost.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MsgViewPagerBottomEvent(false));
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mTabHost.setOnTabChangedListener(this);
        // Each tab view gets its index as its tag, plus a click listener that replaces any earlier
        // one, so every tap goes through the checks below.
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            View v = mTabHost.getTabWidget().getChildTabViewAt(i);
            v.setTag(Integer.valueOf(i));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // Home needs no login. Tapping it while it is already showing posts
                    // VideoRefreshEvent instead of switching.
                    if (tag == 0) {
                        if (mTabHost.getCurrentTab() != tag) {
                            mTabHost.setCurrentTab(tag);
                        } else {
                            EventBus.getDefault().post(new VideoRefreshEvent());
                        }
                    } else {
                        // Taps on other tabs are dropped while Constants.needLogin reports true.
                        if (Constants.needLogin(getContext())) {
                            return;
                        }
                        if (tag == 2) {
                            // Videos are paused before the recorder starts, and the current tab
                            // stays as it was.
                            EventBus.getDefault().post(new VideoPauseEvent());
                            Intent intent = new Intent(v.getContext(), RecorderActivity.class);
                            v.getContext().startActivity(intent);
                        } else {
                            mTabHost.setCurrentTab(tag);
                        }
                    }
                }
            });
        }
    }

    private View buildIndicator(int tab) {
        // Each indicator is a fresh inflation of one layout holding an image; tab picks its
        // selector drawable, and an index outside 0 to 4 sets no image here.
        final View view = View.inflate(getContext(), R.layout.tab_bottom_indicator_view_layout, null);
        ImageView imageView = view.findViewById(R.id.iv_tab);
        switch (tab) {
            case 0: {
                imageView.setImageResource(R.drawable.tab_home_selector);
                // Home starts activated, so its icon looks selected before onTabChanged first
                // runs.
                imageView.setActivated(true);
            }
            break;
            case 1:
                imageView.setImageResource(R.drawable.tab_love_selector);
                break;
            case 2:
                imageView.setImageResource(R.drawable.tab_sing_selector);
                break;
            case 3:
                imageView.setImageResource(R.drawable.tab_message_selector);
                break;
            case 4:
                imageView.setImageResource(R.drawable.tab_profile_selector);
                break;

        }
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Home gets a transparent bar with the shadow and leaves the window unresized when the
        // keyboard opens. Other tabs get a white bar and resize for the keyboard.
        if (tabId.equals("home")) {
            view_shadow.setVisibility(View.VISIBLE);
            mTabHost.getTabWidget().setBackgroundColor(Color.TRANSPARENT);
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else {
            //如果是跳转登录界面，那么不切换TabHost，直接跳登录界面
            if (Constants.needLogin(getContext())) {
                // Returning here leaves the bar color, input mode, shadow and icon states as they
                // were for the previous tab.
                return;
            }

            mTabHost.getTabWidget().setBackgroundColor(Color.WHITE);
            if (getActivity() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            if (tabId.equals("message")) { //消息页不显示topShadow
                view_shadow.setVisibility(View.GONE);
            } else {
                view_shadow.setVisibility(View.VISIBLE);
            }
        }
        // Marks the current tab's view and its children as activated and clears the rest, which
        // drives the selector drawables.
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            if (i == mTabHost.getCurrentTab()) {
                ((ViewGroup) mTabHost.getTabWidget().getChildTabViewAt(i)).dispatchSetActivated(true);
            } else {
                ((ViewGroup) mTabHost.getTabWidget().getChildTabViewAt(i)).dispatchSetActivated(false);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginOutEvent(LoginOutEvent event) {
        if (mTabHost != null) {
            // Logging out returns the bar to the home tab, which needs no login.
            mTabHost.setCurrentTab(0);
        }
    }

    //改变Tab背景颜色
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabColorEvent(MainTabEvent event) {
        if (mTabHost != null) {
            // The event's color is used as given and overrides the color onTabChanged set, until
            // the next tab change.
            mTabHost.getTabWidget().setBackgroundColor(event.color);
        }
    }
    //控制顶部阴影的显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabShowEvent(MainTabShdowEvent event) {
        if (view_shadow != null) {
            if (event.showTopShadow) {
                view_shadow.setVisibility(View.VISIBLE);
            } else {
                view_shadow.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadCompositionEvent(final UploadCompositionEvent event) {
        // Runs in two 500 ms steps: first it switches to the attention tab, then it posts a sticky
        // UploadCompositionEvent2 wrapping this event, about 1000 ms after it arrived. Posting
        // sticky lets a subscriber that registers after the switch still receive it.
        MainHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each step stops if the fragment is finishing by the time it runs.
                if (isFinishing()) {
                    return;
                }
                try {
                    if (mTabHost != null) {
                        mTabHost.setCurrentTab(1); //关注Fragment
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MainHandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        UploadCompositionEvent2 event2 = new UploadCompositionEvent2();
                        event2.event = event;
                        EventBus.getDefault().postSticky(event2);
                    }
                }, 500);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When Constants.getUser returns null, the bar falls back to home on every resume.
        if (Constants.getUser() == null) {
            if (mTabHost != null) {
                mTabHost.setCurrentTab(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The field is nulled after unregistering so that a repeat call skips it. Exceptions
            // from unregistering are printed and do not stop the EventBus release below.
            if (mainTabVisibleReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mainTabVisibleReceiver);
                mainTabVisibleReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("mainTabFragment", "onDestroy");
        EventBus.getDefault().unregister(this);
    }
}
