/*
 * Plays a list of compositions in an embedded MainRecommendFragment, fed by EventBus events. Most
 * of them are sticky events posted before this activity opened. Each handler gives the fragment a
 * list, a start index and a FromType naming where the list came from. The title event updates the
 * song name and play count shown at the top. On destroy, the activity removes the sticky events it
 * consumes and unregisters.
 */
package cn.cyvinex.sing.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;
import cn.cyvinex.sing.event.CompositionRankEvent;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.event.CompositionTitleEvent;
import cn.cyvinex.sing.event.user.UserCollectCompositionEvent;
import cn.cyvinex.sing.event.user.UserCompositionEvent;
import cn.cyvinex.sing.event.user.UserCompositionShareEvent;
import cn.cyvinex.sing.fragment.main.MainRecommendFragment;
import cn.cyvinex.sing.fragment.main.MainRecommendFragment.FromType;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompositionListActivity extends ZMBaseActivity {
    MainRecommendFragment fragment;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.tv_play_count)
    TextView tv_play_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compositon_layout);
        // The fragment must be found before register below. Registering delivers any pending
        // sticky events right away, and handlers skip them when the fragment is still null.
        fragment = (MainRecommendFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_composition);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCompostionRankEvent(CompositionRankEvent event) {
        // Events that arrive while the activity is finishing are ignored, so a closing screen does
        // not reload its list.
        if (fragment != null && !isFinishing()) {
            int player_index = event.index;
            List<CompositionEntity> list = event.list;
            fragment.setType(FromType.rank);
            fragment.setRankList(list, player_index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompostionTitleEvent(CompositionTitleEvent event) {
        // Not sticky, so only titles posted while this activity is registered are shown.
        // FormatNumber formats the raw play count for display.
        txtTitle.setText(event.songName);
        tv_play_count.setText(StringUtils.FormatNumber(event.playCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserCompositionEvent(UserCompositionEvent event) {
        if (fragment != null && !isFinishing()) {
            // 跳入的歌曲列表
            fragment.setList(event.list, event.index, event.uid);
            fragment.setType(FromType.userComposition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserCompositionShareEvent(UserCompositionShareEvent event) {
        if (fragment != null && !isFinishing()) {
            // 跳入的歌曲列表
            fragment.setList(event.list, event.index, event.uid);
            // Same as the user composition handler, but it marks the list as shared compositions.
            fragment.setType(FromType.userShareComposition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCompositionSinglePlayEvent(CompositionSinglePlayEvent event) {
        if (fragment != null && !isFinishing()) {
            // 跳入的歌曲列表
            fragment.setType(FromType.compositionPlay);
            // The type is set before the list here, while the two user handlers above set it
            // after.
            fragment.setList(event.list, event.index, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserCollectCompositionEvent(UserCollectCompositionEvent event) {
        if (fragment != null && !isFinishing()) {

            fragment.setType(FromType.userCollectComposition);
            // Loads the user's collected compositions, with no uid.
            fragment.setList(event.list, event.index, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing these sticky events stops a later instance of this activity from getting the
        // same list again when it registers.
        EventBus.getDefault().removeStickyEvent(UserCompositionShareEvent.class);
        EventBus.getDefault().removeStickyEvent(UserCompositionEvent.class);
        EventBus.getDefault().removeStickyEvent(CompositionRankEvent.class);
        EventBus.getDefault().removeStickyEvent(CompositionSinglePlayEvent.class);
        EventBus.getDefault().removeStickyEvent(UserCollectCompositionEvent.class);
        // Unregistering comes last, after the sticky events are cleared.
        EventBus.getDefault().unregister(this);
    }
}
