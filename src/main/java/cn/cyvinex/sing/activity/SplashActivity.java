/*
 * Splash screen that waits 1.5 seconds and then either opens MainActivity or, on first launch,
 * shows a three-page image guide whose last page offers a start button. The boolean preference
 * "first", true when unset, chooses the branch. The start button writes it false and opens
 * MainActivity, so the guide keeps appearing until it is finished once.
 */
package cn.cyvinex.sing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.adapter.GuideViewPagerAdapter;

import com.alnemex.library.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends ZMBaseActivity implements Runnable, ViewPager.OnPageChangeListener, View.OnClickListener {

	private GuideViewPagerAdapter adapter;
	private ImageView iv_start;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Posting on the decor view runs run() on the UI thread after the delay.
		getWindow().getDecorView().postDelayed(this, 1500);
	}

	@Override
	public void run() {
		// The delayed post can fire after the activity has started finishing; then nothing is
		// started.
		if (isFinishing()) {
			return;
		}

		setHasFinishAnimation(true);
		boolean isFirst = PreferencesUtil.readBoolean("first", true);
		if (isFirst) {
			init();
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
		}
	}

	public void init() {
		// The guide layout is inflated and attached to the view returned by getDecorView(), over
		// the splash content.
		getLayoutInflater().inflate(R.layout.activity_guide_layout, getDecorView(), true);
		List<Integer> list = new ArrayList<>();
		list.add(R.mipmap.guide1);
		list.add(R.mipmap.guide2);
		list.add(R.mipmap.guide3);

		adapter = new GuideViewPagerAdapter();
		adapter.setList(list);

		iv_start = (ImageView) findViewById(R.id.iv_start);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		iv_start.setOnClickListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With three pages the start button shows only at position 2 and hides again on swiping
		// back.
		if (position == (adapter.getCount() - 1)) {
			iv_start.setVisibility(View.VISIBLE);
		} else {
			iv_start.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		PreferencesUtil.writeBoolean("first", false);
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
		finish();
	}

	/**
	 * Back does nothing, so the splash and guide are left only through run() or the start button.
	 */
	@Override
	public void onBackPressed() {

	}

}
