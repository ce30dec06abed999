/*
 * Connects a MessageListAdapter.MessageViewHolder to the five views of its row. The constructor
 * looks each one up by id in source and stores it in the holder, and unbind clears the fields
 * once.
 */
package cn.cyvinex.sing.adapter.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class MessageListAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private MessageListAdapter.MessageViewHolder target;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has
   * another type; point is taken as a plain View.
   */
  @UiThread
  public MessageListAdapter$MessageViewHolder_ViewBinding(MessageListAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.tv_nick_name = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tv_nick_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.point = Utils.findRequiredView(source, R.id.point, "field 'point'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListAdapter.MessageViewHolder target = this.target;
    // target is nulled first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_nick_name = null;
    target.tv_time = null;
    target.txtMessage = null;
    target.point = null;
  }
}
