/*
 * Wires an InputPanelView to the child views of its layout, the Butter Knife way. The constructor
 * looks up each child by resource id, casts it and stores it in a field of the target. It also
 * routes clicks on five buttons to the target's single onClick(View). Those five buttons are kept
 * here too, so unbind() can strip their listeners. unbind() must follow construction and may run
 * only once: it empties the target's fields and then detaches the listeners.
 */
package cn.cyvinex.sing.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cyvinex.sing.R;

import com.rd.PageIndicatorView;

public class InputPanelView_ViewBinding implements Unbinder {
  /**
   * Held until unbind(). Null afterwards marks the bindings as cleared, which the check in
   * unbind() relies on.
   */
  private InputPanelView target;

  /**
   * Copies of the clickable views, kept so unbind() can still reach them to remove their listeners
   * after the target's own fields are nulled.
   */
  private View textMessageButtonView;

  private View audioMessageButtonView;

  private View moreFunctionButtonView;

  private View sendMessageButtonView;

  private View emojiButtonView;

  @UiThread
  public InputPanelView_ViewBinding(InputPanelView target) {
    // The panel itself is the root searched for children, so this form applies once the panel's
    // layout has been inflated into it.
    this(target, target);
  }

  @UiThread
  public InputPanelView_ViewBinding(final InputPanelView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the id is absent from
    // source or the view has another type. A layout change therefore fails here rather than as a
    // later null.
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.editTextMessage, "field 'messageEditText'", EditText.class);
    target.audioRecordBtn = Utils.findRequiredViewAsType(source, R.id.audioRecord, "field 'audioRecordBtn'", Button.class);
    target.textAudioSwitchLayout = Utils.findRequiredViewAsType(source, R.id.switchLayout, "field 'textAudioSwitchLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonTextMessage, "field 'switchToTextButtonInInputBar' and method 'onClick'");
    target.switchToTextButtonInInputBar = view;
    textMessageButtonView = view;
    // The debounced listener drops a rapid repeat click before it reaches the panel. Every button
    // passes the clicked view, so onClick can tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonAudioMessage, "field 'switchToAudioButtonInInputBar' and method 'onClick'");
    target.switchToAudioButtonInInputBar = view;
    audioMessageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMoreFuntionInText, "field 'moreFuntionButtonInInputBar' and method 'onClick'");
    target.moreFuntionButtonInInputBar = view;
    moreFunctionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSendMessage, "field 'sendMessageButtonInInputBar' and method 'onClick'");
    target.sendMessageButtonInInputBar = view;
    sendMessageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.emoji_button, "field 'emojiButtonInInputBar' and method 'onClick'");
    target.emojiButtonInInputBar = view;
    emojiButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.emojViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'emojViewPager'", ViewPager.class);
    target.emojPageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'emojPageIndicatorView'", PageIndicatorView.class);
    // Bound as a ViewPager, so the actionsLayout element must be one in the layout.
    target.actionPanelBottomLayout = Utils.findRequiredViewAsType(source, R.id.actionsLayout, "field 'actionPanelBottomLayout'", ViewPager.class);
    // These two are bound as plain View, so no type is checked.
    target.emoticonPickerView = Utils.findRequiredView(source, R.id.emojiLayout, "field 'emoticonPickerView'");
    target.view_shadow = Utils.findRequiredView(source, R.id.view_shadow, "field 'view_shadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPanelView target = this.target;
    // A second unbind() call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageEditText = null;
    target.audioRecordBtn = null;
    target.textAudioSwitchLayout = null;
    target.switchToTextButtonInInputBar = null;
    target.switchToAudioButtonInInputBar = null;
    target.moreFuntionButtonInInputBar = null;
    target.sendMessageButtonInInputBar = null;
    target.emojiButtonInInputBar = null;
    target.emojViewPager = null;
    target.emojPageIndicatorView = null;
    target.actionPanelBottomLayout = null;
    target.emoticonPickerView = null;
    target.view_shadow = null;

    // Listeners are cleared after the target fields, so the button views let go of the anonymous
    // listeners, which hold the target.
    textMessageButtonView.setOnClickListener(null);
    textMessageButtonView = null;
    audioMessageButtonView.setOnClickListener(null);
    audioMessageButtonView = null;
    moreFunctionButtonView.setOnClickListener(null);
    moreFunctionButtonView = null;
    sendMessageButtonView.setOnClickListener(null);
    sendMessageButtonView = null;
    emojiButtonView.setOnClickListener(null);
    emojiButtonView = null;
  }
}
