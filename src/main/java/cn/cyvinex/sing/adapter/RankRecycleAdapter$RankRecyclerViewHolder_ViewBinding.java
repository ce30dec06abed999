/*
 * Connects a ranking-card holder to its ten views. The constructor finds each id in the inflated
 * card, casts the view to the declared type and assigns it to the holder's package-visible field.
 * Later, unbind clears every reference so the holder no longer keeps the views. The holder
 * triggers this through ButterKnife.bind in its own constructor, and unbind may run only once.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class RankRecycleAdapter$RankRecyclerViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; it becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private RankRecycleAdapter.RankRecyclerViewHolder target;

    @UiThread
    public RankRecycleAdapter$RankRecyclerViewHolder_ViewBinding(RankRecycleAdapter.RankRecyclerViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the card layout lacks the id or holds a view of another type, so
        // both the top and normal card layouts must contain all ten ids.
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", RoundImageView.class);
        target.tv_see = Utils.findRequiredViewAsType(source, R.id.tv_see, "field 'tv_see'", TextView.class);
        target.tv_song_name = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tv_song_name'", TextView.class);
        // Here the field default_head is filled from R.id.iv_user_head, so the field and id names
        // differ.
        target.default_head = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'default_head'", RoundImageView.class);
        target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
        target.tv_praise_count = Utils.findRequiredViewAsType(source, R.id.tv_praise_count, "field 'tv_praise_count'", TextView.class);
        target.iv_number = Utils.findRequiredViewAsType(source, R.id.iv_number, "field 'iv_number'", ImageView.class);
        target.fl_audio_cover = Utils.findRequiredViewAsType(source, R.id.fl_audio_cover, "field 'fl_audio_cover'", FrameLayout.class);
        target.fl_cover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'fl_cover'", FrameLayout.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankRecycleAdapter.RankRecyclerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_cover = null;
        target.tv_see = null;
        target.tv_song_name = null;
        target.default_head = null;
        target.tv_nick_name = null;
        target.tv_praise_count = null;
        target.iv_number = null;
        target.fl_audio_cover = null;
        target.fl_cover = null;
        target.iv_avatar = null;
    }
}
