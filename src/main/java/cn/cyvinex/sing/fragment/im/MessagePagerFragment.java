/*
 * Hosts a tabbed message pager. init attaches the adapter to the pager and links the TabLayout to
 * it, gives each tab a single-line TextView label, and then calls onPageSelected(0) directly to
 * style the first tab. Each page selection tells the previous child fragment it is unselected and
 * the new one that it is selected, posts a shadow event, and restyles every tab label. init
 * registers on EventBus last, so a sticky ViewPagerEvent posted earlier arrives then; onDestroy
 * removes that sticky event and unregisters.
 */
package cn.cyvinex.sing.fragment.im;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.activity.im.ImCreateGroupActivity;
import cn.cyvinex.sing.adapter.MainMessagePagerAdapter;
import cn.cyvinex.sing.event.MainTabShdowEvent;
import cn.cyvinex.sing.event.MsgViewPagerBottomEvent;
import cn.cyvinex.sing.event.ViewPagerEvent;
import cn.cyvinex.sing.widget.CustomScrollViewPager;

import com.alnemex.library.utils.DipUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePagerFragment extends ZMBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @BindView(R.id.message_vp)
    CustomScrollViewPager messageScrollViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    MainMessagePagerAdapter messagePagerAdapter;
    @BindView(R.id.iv_add_group)
    ImageView iv_add_group;
    @Override

    protected int getViewId() {
        return R.layout.fragment_message_pager_layout;
    }
    @Override
    protected void init() {
        super.init();
        messagePagerAdapter = new MainMessagePagerAdapter(getChildFragmentManager());
        messageScrollViewPager.setAdapter(messagePagerAdapter);
        mTabLayout.setupWithViewPager(messageScrollViewPager);
        messageScrollViewPager.setCanScroll(false);
        // Runs after setupWithViewPager has created one tab per adapter page, so every tab exists
        // here and gets a TextView that shows its existing text.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            textView.setMaxLines(1);
            textView.setText(tab.getText());
            tab.setCustomView(textView);
        }
        // Called directly so the first page gets its selected styling and onSelect without a
        // page-change event; the custom views must already exist for the styling loop to find
        // them.
        onPageSelected(0);
        // Keeps up to two pages on each side of the current one attached instead of recreating
        // them.
        messageScrollViewPager.setOffscreenPageLimit(2);

        // Because onViewPagerEvent is sticky, registering delivers the last posted ViewPagerEvent
        // at once, after the pager is fully set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        messageScrollViewPager.addOnPageChangeListener(this);
        iv_add_group.setOnClickListener(this);
    }
    /**
     * Page last marked selected; it is null until the first onPageSelected, and it lets the next
     * selection call onUnselect on it.
     */
    ZMBaseFragment mCurrentFragment;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 posts false and every other page posts true.
        if (position == 0) {
            EventBus.getDefault().post(new MainTabShdowEvent(false));
        } else {
            EventBus.getDefault().post(new MainTabShdowEvent(true));
        }
        if (mCurrentFragment != null) {
            mCurrentFragment.onUnselect();
        }
        // The cast assumes every page the adapter returns is a ZMBaseFragment.
        mCurrentFragment = (ZMBaseFragment) messagePagerAdapter.getItem(position);
        if (mCurrentFragment != null) {
            mCurrentFragment.onSelect();
        }
        // For example, selecting position 1 of three tabs gives tab 1 26sp bold white text, and
        // gives tabs 0 and 2 18sp normal text in alpha50_white.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View tabCustomView = mTabLayout.getTabAt(i).getCustomView();
            // Tabs whose custom view is not a TextView are left unstyled.
            if (tabCustomView != null && tabCustomView instanceof TextView) {
                if (i == position) {
                    TextView textView = (TextView) tabCustomView;
                    textView.setTextSize(26.0f);
                    textView.setTextColor(0xffffffff);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    TextView textView = (TextView) tabCustomView;
                    textView.setTextSize(18.0f);
                    textView.setTextColor(getResources().getColor(R.color.alpha50_white));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onViewPagerEvent(ViewPagerEvent event) {
        if (messageScrollViewPager != null) {
            // Only a non-null parent pager is passed to the custom pager; the event is logged
            // either way.
            if (!isFinishing() && event.parentViewPager != null) {
                messageScrollViewPager.setParentViewPager(event.parentViewPager);
            }
        }
        Log.d("MessagePagerFragment", "onViewPagerEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onViewPagerBottomEvent(MsgViewPagerBottomEvent event) {
        Log.d("MessagePagerFragment", "onViewPagerBottomEvent");
        if (messageScrollViewPager == null) {
            return;
        }
        // The cast assumes the pager sits in a ConstraintLayout; 50dp is converted to pixels, and
        // requestLayout makes the new margin take effect.
        if (event.needMarginBottom) {
            ((ConstraintLayout.LayoutParams) messageScrollViewPager.getLayoutParams()).bottomMargin = DipUtils.getIntDip(50f);
            messageScrollViewPager.requestLayout();
        } else {
            ((ConstraintLayout.LayoutParams) messageScrollViewPager.getLayoutParams()).bottomMargin = 0;
            messageScrollViewPager.requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the sticky event stops a later instance from receiving this instance's parent
        // pager when it registers.
        EventBus.getDefault().removeStickyEvent(ViewPagerEvent.class);
        EventBus.getDefault().unregister(this);
        Log.e("MessagePagerFragment", "onDestroy");
    }

    @Override
    public void onClick(View v) {
        // Only the add-group icon is handled; it opens ImCreateGroupActivity.
        if (v.getId() == R.id.iv_add_group) {
            startActivity(new Intent(getContext(), ImCreateGroupActivity.class));
            return;
        }
    }
}
