/*
 * Binds the chat room fragment's message list, container and input panel from the given view, and
 * clears all three on unbind.
 */
package cn.cyvinex.sing.fragment.im;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.widget.InputPanelView;

import com.alnemex.library.view.MyRelativeLayout;
import com.alnemex.library.widget.refresh.TopLoadMoreOverScrollRecyclerView;

public class ChatRoomFragment_ViewBinding implements Unbinder {
  private ChatRoomFragment target;

  /**
   * A fragment's views are looked up in the view passed here.
   */
  @UiThread
  public ChatRoomFragment_ViewBinding(ChatRoomFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws rather than leaving a null
    // field.
    target.mMsgList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'mMsgList'", TopLoadMoreOverScrollRecyclerView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", MyRelativeLayout.class);
    target.inputPanelView = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'inputPanelView'", InputPanelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomFragment target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsgList = null;
    target.container = null;
    target.inputPanelView = null;
  }
}
