/*
 * Fills a comment row holder's avatar, name, content and author-badge fields from the row's view,
 * and nulls them on unbind. There is only the constructor taking a root view, since a view holder
 * has no window of its own. CommentViewHolder reaches it by calling ButterKnife.bind with its item
 * view.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.alnemex.library.view.RoundImageView;

public class CommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.CommentViewHolder target;

  @UiThread
  public CommentAdapter$CommentViewHolder_ViewBinding(CommentAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", RoundImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    target.txt_author = Utils.findRequiredViewAsType(source, R.id.txt_author, "field 'txt_author'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.CommentViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.txtName = null;
    target.txtContent = null;
    target.txt_author = null;
  }
}
