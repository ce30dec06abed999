/*
 * Implements a chat input bar with a text field, a hold-to-talk voice recorder, an emoji picker
 * and a paged action menu for album, camera, video and composition. Construction inflates the
 * layout, binds the views, creates the audio recorder and the photo and video managers, and adds a
 * full-window recording overlay to the activity's decor view. Switching to one mode hides the
 * others, and the keyboard, emoji and action panels appear only after a 200 ms delay posted on the
 * main handler; each hide method removes its pending runnable. During a recording, two Timers
 * drive the elapsed-second count and the volume meter by posting back to the UI thread. Results
 * leave through listeners set by the host, and showing or hiding the keyboard broadcasts a
 * main-tab visibility intent unless comment mode is on.
 */
package cn.cyvinex.sing.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.adapter.im.ImEmojPagerAdapter;
import cn.cyvinex.sing.adapter.im.InputViewMenuPagerAdapter;
import cn.cyvinex.sing.manager.AudioRecordManager;
import cn.cyvinex.sing.manager.EmojiManager;
import cn.cyvinex.sing.model.im.ImButton;
import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsActivity;
import com.alnemex.library.manager.PhotoManager;
import com.alnemex.library.manager.VideoManager;
import com.alnemex.library.utils.MainHandlerUtil;
import com.alnemex.library.utils.ToastUtil;
import com.rd.PageIndicatorView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class InputPanelView extends LinearLayout implements View.OnTouchListener,
        AdapterView.OnItemClickListener, ImEmojPagerAdapter.OnExpressionInputListener, View.OnClickListener {

    @BindView(R.id.editTextMessage)
    EditText messageEditText;
    @BindView(R.id.buttonTextMessage) View switchToTextButtonInInputBar;
    @BindView(R.id.buttonSendMessage) View sendMessageButtonInInputBar;
    @BindView(R.id.buttonAudioMessage) View switchToAudioButtonInInputBar;
    @BindView(R.id.buttonMoreFuntionInText) View moreFuntionButtonInInputBar;
    @BindView(R.id.emoji_button) View emojiButtonInInputBar;
    @BindView(R.id.audioRecord) Button audioRecordBtn;
    @BindView(R.id.switchLayout) FrameLayout textAudioSwitchLayout;
    @BindView(R.id.view_shadow) View view_shadow;
    @BindView(R.id.actionsLayout)ViewPager actionPanelBottomLayout;
    @BindView(R.id.viewPager) ViewPager emojViewPager;
    @BindView(R.id.pageIndicatorView) PageIndicatorView emojPageIndicatorView;
    @BindView(R.id.emojiLayout) View emoticonPickerView;

    /**
     * The overlay label, overlay group and volume bar drawable are assigned only in
     * initVoice_prompt, and only when the context is an AbsActivity.
     */
    TextView txtPrompt;
    private ViewGroup voice_prompt;
    private ClipDrawable drawable;
    private final int RECORD_MAX_TIME = 60;//最长录制时间，单位秒，0为无时间限制
    /**
     * Timer 1 counts elapsed seconds and timer 2 refreshes the volume meter every 100 ms. The
     * Timers survive between recordings and are cancelled only on detach; the tasks are replaced
     * on every recording.
     */
    private Timer timer1;
    private TimerTask timerTask_1;
    private Timer timer2;
    private TimerTask timerTask_2;
    private PhotoManager photoManager;
    private VideoManager videoManager;
    private AudioRecordManager recordManager;
    /**
     * Taken from the application context at field initialization, so it is ready before any
     * constructor runs.
     */
    private InputMethodManager imm = (InputMethodManager) ZMApplication
            .getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    private boolean isEmojShow;
    /**
     * Starts true, so the first showInputMethod after the panel is built leaves the cursor where
     * it is. After any hideInputMethod, the next show moves the cursor to the end of the text.
     */
    private boolean isKeyboardShowed = true;
    private boolean needActionMoreButton = true;
    private boolean needVoice = true;
    /**
     * Milliseconds between hiding the keyboard or another panel and showing the requested one. It
     * is shared by the emoji, action panel and keyboard runnables.
     */
    private static final int SHOW_LAYOUT_DELAY = 200;
    private boolean isComment = false;

    private PhotoManager.OnGetPhotoListener onGetPhotoListener;
    private VideoManager.OnGetVideoListener onGetVideoListener;
    private OnGetAudioListener onGetAudioListener;
    private OnGetCompositionListener onGetCompositionListener;
    private InputViewMenuPagerAdapter mMenuAdapter = new InputViewMenuPagerAdapter(this);
    private ImEmojPagerAdapter emojPagerAdapter = new ImEmojPagerAdapter(this);
    private int maxLength = 200;
    private TextWatcher limitTextWatch;
    private ImInputListener imInputListener;
    /**
     * Views registered by addClickOutsideViews, keyed by hashCode so the same view is registered
     * only once.
     */
    private SparseArray<View> outsideViews;

    public InputPanelView(Context context) {
        super(context);
        init();
    }

    public InputPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters. ButterKnife must bind the views before anything touches them. The
     * audioRecordListener field is already set at this point, because field initializers run
     * before the constructor body.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.input_panel_layout, this);
        setBackgroundColor(Color.parseColor("#F6F5FA"));

        ButterKnife.bind(this, this);
        recordManager = new AudioRecordManager(audioRecordListener);
        initManagers();
        initVoice_prompt();

        emojViewPager.setAdapter(emojPagerAdapter);
        emojPageIndicatorView.setViewPager(emojViewPager);
        emojPageIndicatorView.setCount(emojPagerAdapter.getCount());

        // The menu adapter receives the pager's inner height, so the layout must give the pager an
        // explicit height. For example, a height of 200 px with 10 px top and bottom padding gives
        // the adapter 180.
        int actionPagerHeight = actionPanelBottomLayout.getLayoutParams().height;
        int actionPagerPadding = actionPanelBottomLayout.getPaddingTop() + actionPanelBottomLayout.getPaddingBottom();
        int height = actionPagerHeight - actionPagerPadding;
        mMenuAdapter.setHeight(height);
        actionPanelBottomLayout.setAdapter(mMenuAdapter);

        initTextEdit();
        initListener();
        // Installs the text watcher that keeps the send and more buttons in sync with the current
        // text.
        setMaxLength(maxLength);
    }

    private void initTextEdit() {
        messageEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        // Touching the field switches to text mode and schedules the keyboard. Returning false
        // lets the EditText still handle the touch itself, for focus and cursor placement.
        messageEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    switchToTextLayout(true);
                }
                return false;
            }
        });

        messageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                checkSendButtonEnable(messageEditText);
            }
        });
    }

    private void initListener() {
        audioRecordBtn.setOnTouchListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both timer threads when the view leaves the window. onRecordStart recreates them
        // if they are null.
        if (timer1 != null) { timer1.cancel(); timer1 = null; }
        if (timer2 != null) { timer2.cancel(); timer2 = null; }
    }

    /**
     * Replaces any earlier watcher so only one is attached. The watcher only re-evaluates which
     * button to show; the byte limit is checked in onExpressionInput.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if(limitTextWatch != null) messageEditText.removeTextChangedListener(limitTextWatch);
        limitTextWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSendButtonEnable(messageEditText);
            }
        };
        messageEditText.addTextChangedListener(limitTextWatch);
    }

    /**
     * Clicks on a registered view go to onClick's fallback branch, which hides the action panel,
     * the emoji picker and the keyboard. Registering a view that is already present does nothing.
     */
    public void addClickOutsideViews(View view) {
        if(outsideViews == null) outsideViews = new SparseArray<>();
        if(outsideViews.get(view.hashCode()) == null) {
            outsideViews.put(view.hashCode(), view);
            view.setOnClickListener(this);
        }
    }

    /**
     * Receives recorder callbacks and drives the overlay. recordTime here is the listener's own
     * second counter, separate from the value passed to onRecordComplete.
     */
    private final AudioRecordManager.AudioRecordListener audioRecordListener = new AudioRecordManager.AudioRecordListener() {

        private int recordTime = 0;

        @Override
        public void onRecordStart() {
            // Any earlier tasks are cancelled first so only one of each runs. The Timer objects
            // are reused while the panel stays attached.
            recordTime = 0;
            if (timerTask_1 != null) timerTask_1.cancel();
            if (timerTask_2 != null) timerTask_2.cancel();
            if (timer1 == null) timer1 = new Timer();
            if (timer2 == null) timer2 = new Timer();
            // Both tasks start at once with zero delay. They run on the Timer threads, so they
            // only post their runnables to the view's UI thread.
            timer1.schedule(timerTask_1 = new TimerTask() {
                @Override
                public void run() {
                    post(runnable_1);
                }
            }, 0, 1000);
            timer2.schedule(timerTask_2 = new TimerTask() {
                @Override
                public void run() {
                    post(runnable_2);
                }
            }, 0, 100);
        }

        @Override
        public void onRecordComplete(File file, int recordTime) {
            // Stops the ticking tasks and resets the button and overlay before handing the file to
            // the host.
            onCancel();
            if (onGetAudioListener != null)
                onGetAudioListener.onGetAudio(file, recordTime);
        }

        @Override
        public void onCancel() {
            // Tasks are nulled after cancel so the next onRecordStart starts from a clean state.
            if (timerTask_1 != null) {
                timerTask_1.cancel();
                timerTask_1 = null;
            }
            if (timerTask_2 != null) {
                timerTask_2.cancel();
                timerTask_2 = null;
            }
            voice_prompt.setVisibility(GONE);
            audioRecordBtn.setPressed(false);
            audioRecordBtn.setText("按住说话");
        }

        @Override
        public void onFailed(String msg) {
            ToastUtil.showErrorToast(msg);
        }

        // Runs once per second. While the overlay is visible it counts seconds. The first tick at
        // 0 s raises the count to 1, the tick at 59 s raises it to 60, and the tick at 60 s sees
        // 60 >= RECORD_MAX_TIME and finishes the recording. A hidden overlay means the touch has
        // already ended, so the tasks are stopped.
        private Runnable runnable_1 = new Runnable() {
            @Override
            public void run() {
                if(voice_prompt.getVisibility() == VISIBLE) {
                    if (RECORD_MAX_TIME != 0) {
                        if (recordTime >= RECORD_MAX_TIME)
                            recordManager.recordFinish();
                        else recordTime++;
                    }
                }else{
                    onCancel();
                }
            }
        };

        private Runnable runnable_2 = new Runnable() {
            @Override
            public void run() {
                // Maps the recorder amplitude onto the ClipDrawable level range of 0 to 10000. An
                // amplitude of 0.35, for example, becomes level 3500.
                drawable.setLevel((int) (recordManager.getAmplitude() * 10000));
            }
        };
    };

    /**
     * Handles the hold-to-talk button. Press starts recording and shows the overlay. Moving
     * outside the button switches the overlay into its cancel state, and moving back restores it.
     * Releasing inside finishes the recording, while releasing outside or a cancelled gesture
     * discards it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(imInputListener != null) imInputListener.onTouchVoiceRecord();
                txtPrompt.setText("手指上划  取消发送");
                audioRecordBtn.setText("按住说话");
                voice_prompt.setSelected(false);
                voice_prompt.dispatchSetSelected(false);
                voice_prompt.setVisibility(VISIBLE);
                recordManager.recordStart();
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // Coordinates are relative to the button, so this tests whether the finger is
                // strictly inside its bounds. The state is changed only on a transition, not on
                // every move event.
                if (x > 0 && x < view.getWidth() && y > 0 && y < view.getHeight()) {
                    if (voice_prompt.isSelected()) {
                        txtPrompt.setText("手指上划  取消发送");
                        audioRecordBtn.setText("按住说话");
                        voice_prompt.setSelected(false);
                        voice_prompt.dispatchSetSelected(false);
                        view.setPressed(true);
                    }
                    break;
                }

                // The overlay's selected state marks the "release to cancel" mode, and
                // dispatchSetSelected passes it to the overlay's children.
                if(!voice_prompt.isSelected()) {
                    txtPrompt.setText("松开手指 取消发送");
                    audioRecordBtn.setText("松开取消");
                    voice_prompt.setSelected(true);
                    voice_prompt.dispatchSetSelected(true);
                    view.setPressed(false);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                voice_prompt.setVisibility(GONE);
                recordManager.cancel();
                break;
            case MotionEvent.ACTION_UP: {
                voice_prompt.setVisibility(GONE);
                float x = event.getX();
                float y = event.getY();
                if(x > 0 && x < view.getWidth() && y > 0 && y < view.getHeight())
                    recordManager.recordFinish();
                else recordManager.cancel();
                break;
            }
        }
        // Returning false leaves the button's normal pressed handling in place.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The menu item is read from the grid adapter by position. The panel is hidden before the
        // picker launches. The photo and video actions do nothing when the managers were not
        // created, which happens when the context is not an AbsActivity.
        ImButton btn = (ImButton) adapterView.getAdapter().getItem(i);
        hideActionPanelLayout();
        switch (btn.type) {
            case album:
                if(photoManager != null) photoManager.albumGet();
                break;
            case photo:
                if(photoManager != null) photoManager.cameraGet();
                break;
            case video:
                if(videoManager != null) videoManager.getLocalVideo();
                break;
            case composition:
                if(onGetCompositionListener != null) onGetCompositionListener.onGetCompositionClick();
                break;
        }
    }

    @Override
    public void onExpressionInput(String name) {
        // The limit is counted in encoded bytes, not characters, and a maxLength of zero or below
        // disables it. For example, with 190 bytes already typed and a 12-byte emoji name, 202 >
        // 200 rejects the insert.
        if(maxLength > 0 && messageEditText.getText().toString().getBytes().length + name.getBytes().length > maxLength){
            ToastUtil.showErrorToast("超过字数限制");
            return;
        }
        // Inserts at the cursor, converting the name into its emoticon span form rather than plain
        // text.
        messageEditText.getText().insert(messageEditText.getSelectionStart(),
                EmojiManager.replaceEmoticons(getContext(), name, 0.45f));
    }

    @Override
    public void onExpressionDelete() {
        // Sends a synthetic DEL key-down so the field deletes the way a keyboard backspace would.
        messageEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Inflates the recording overlay into the activity's decor view so it covers the whole window,
     * above this panel.
     */
    private void initVoice_prompt() {
        if (getContext() instanceof AbsActivity) {
            Activity activity = (Activity) getContext();
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow()
                    .getDecorView();
            View view = View.inflate(activity, R.layout.view_voice_prompt,
                    decorViewGroup);
            voice_prompt = (ViewGroup) view.findViewById(R.id.voice_prompt);
            txtPrompt = (TextView) voice_prompt.findViewById(R.id.txtPrompt);
            txtPrompt.getPaint().setFakeBoldText(true);
            // 获得音量进度条 0-10000
            drawable = (ClipDrawable) voice_prompt.findViewById(R.id.volume)
                    .getBackground();
        }
    }

    /**
     * In comment mode, showing or hiding the keyboard sends no main-tab broadcast.
     */
    public void setIsComment(boolean isComment) {
        this.isComment = isComment;
    }

    /**
     * Hides or shows the text/audio switch buttons as a whole.
     */
    public void setNeedVoice(boolean needVoice) {
        this.needVoice = needVoice;
        if(!needVoice){
            textAudioSwitchLayout.setVisibility(GONE);
        }else {
            textAudioSwitchLayout.setVisibility(VISIBLE);
        }
    }

    public void setNeedTopShadow(boolean is) {
        if(is){
            view_shadow.setVisibility(VISIBLE);
        }else {
            view_shadow.setVisibility(GONE);
        }
    }

    /**
     * The flag is also read by checkSendButtonEnable, so the more button stays hidden while text
     * is cleared.
     */
    public void setNeedActionMore(boolean needActionMore) {
        this.needActionMoreButton = needActionMore;
        if(!needActionMore)
            moreFuntionButtonInInputBar.setVisibility(GONE);
        else
            moreFuntionButtonInInputBar.setVisibility(VISIBLE);
    }

    /**
     * Applies the hint after a 300 ms delay on this view's handler, and skips it if the field is
     * unbound.
     */
    public void setHint(final CharSequence hint) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(messageEditText != null)
                    messageEditText.setHint(hint);
            }
        }, 300);
    }

    /**
     * Creates each manager at most once, and only for an AbsActivity context. Each manager gets
     * whichever listener was already set, and the setters below forward later listeners.
     */
    public void initManagers() {
        if(photoManager == null){
            if(getContext() instanceof AbsActivity) {
                photoManager = new PhotoManager((AbsActivity) getContext());
                photoManager.setOnGetPhotoListener(onGetPhotoListener);
            }
        }
        if(videoManager == null){
            if(getContext() instanceof AbsActivity) {
                videoManager = new VideoManager((AbsActivity) getContext());
                videoManager.setOnGetVideoListener(onGetVideoListener);
            }
        }
    }

    /**
     * ButterKnife wires the five bar buttons here. Any other view reaching this method was
     * registered through addClickOutsideViews and dismisses every panel.
     */
    @OnClick({ R.id.buttonTextMessage, R.id.buttonSendMessage, R.id.buttonAudioMessage, R.id.buttonMoreFuntionInText, R.id.emoji_button })
    @Override
    public void onClick(View v) {
        if (v == switchToTextButtonInInputBar) {
            switchToTextLayout(true);
        }else if (v == sendMessageButtonInInputBar) {
            onTextMessageSendButtonPressed();
        }else if (v == switchToAudioButtonInInputBar) {
            switchToAudioLayout();
        }else if (v == moreFuntionButtonInInputBar) {
            toggleActionPanelLayout();
        }else if (v == emojiButtonInInputBar) {
            toggleEmojiLayout();
        }else {
            hideActionPanelLayout();
            hideEmojiLayout();
            hideInputMethod();
        }
    }

    /**
     * Nothing is sent without a host listener. Text that is blank after trimming is ignored, and a
     * successful submit clears the field and refreshes the buttons.
     */
    private void onTextMessageSendButtonPressed() {
        if(imInputListener != null) {
            String inputText = messageEditText.getText().toString().trim();
            if(!inputText.isEmpty()){
                imInputListener.onSubmit(inputText);
                restoreText(true);
            }
        }
    }

    private void restoreText(boolean clearText) {
        if (clearText) {
            messageEditText.setText("");
        }
        checkSendButtonEnable(messageEditText);
    }

    // Toggles between the send button and the more-functions button depending on whether the text has non-blank content
    private void checkSendButtonEnable(EditText editText) {
        final String text = editText.getText().toString();
        if(!TextUtils.isEmpty(StringUtils.removeBlanks(text))){
            moreFuntionButtonInInputBar.setVisibility(GONE);
            sendMessageButtonInInputBar.setVisibility(VISIBLE);
        }else{
            sendMessageButtonInInputBar.setVisibility(GONE);
            // With needActionMore off, blank text leaves both the send and the more button hidden.
            if(needActionMoreButton) moreFuntionButtonInInputBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the text field and closes the other panels. The keyboard opens after SHOW_LAYOUT_DELAY
     * through showTextRunnable, and hideInputMethod removes that runnable if it is still pending.
     */
    private void switchToTextLayout(boolean needShowInputMethod) {
        hideEmojiLayout();
        hideActionPanelLayout();
        audioRecordBtn.setVisibility(GONE);
        messageEditText.setVisibility(VISIBLE);
        switchToTextButtonInInputBar.setVisibility(GONE);
        switchToAudioButtonInInputBar.setVisibility(VISIBLE);
        if (needShowInputMethod) {
            MainHandlerUtil.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
        } else {
            hideInputMethod();
        }
    }

    /**
     * The keyboard is hidden immediately, without a delay, because audio mode shows no panel.
     */
    private void switchToAudioLayout() {
        messageEditText.setVisibility(GONE);
        audioRecordBtn.setVisibility(VISIBLE);
        hideInputMethod();
        hideEmojiLayout();
        hideActionPanelLayout();
        switchToAudioButtonInInputBar.setVisibility(GONE);
        switchToTextButtonInInputBar.setVisibility(VISIBLE);
    }

    private void toggleActionPanelLayout() {
        if(actionPanelBottomLayout.getVisibility() == GONE){
            showActionPanelLayout();
        }else{
            hideActionPanelLayout();
        }

    }

    /**
     * A null picker counts as hidden, so the toggle tries to show it.
     */
    private void toggleEmojiLayout() {
        if (emoticonPickerView != null
                && emoticonPickerView.getVisibility() != GONE) {
            hideEmojiLayout();
        } else {
            showEmojiLayout();
        }
    }

    /**
     * Removing the pending runnable stops a picker that was requested less than 200 ms ago from
     * appearing after this hide.
     */
    public void hideEmojiLayout() {
        MainHandlerUtil.removeCallbacks(showEmojRunnable);
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(GONE);
        }
        isEmojShow = false;
    }

    public boolean isEmojShow() {
        return isEmojShow;
    }

    public void hideActionPanelLayout() {
        MainHandlerUtil.removeCallbacks(showMoreFuntionRunnable);
        if (actionPanelBottomLayout != null) {
            actionPanelBottomLayout.setVisibility(GONE);
        }
    }

    private void hideAudioLayout() {
        audioRecordBtn.setVisibility(GONE);
        messageEditText.setVisibility(VISIBLE);
        switchToTextButtonInInputBar.setVisibility(VISIBLE);
        switchToAudioButtonInInputBar.setVisibility(GONE);
    }

    /**
     * isEmojShow turns true at once, although the picker only becomes visible after the delay.
     * Focus stays on the field so emoji input lands at the cursor.
     */
    public void showEmojiLayout() {
        hideInputMethod();
        hideActionPanelLayout();
        hideAudioLayout();
        messageEditText.requestFocus();
        MainHandlerUtil.postDelayed(showEmojRunnable, SHOW_LAYOUT_DELAY);
        isEmojShow = true;
    }

    /**
     * The panel appears after the delay, once the keyboard and emoji picker have closed.
     */
    private void showActionPanelLayout() {
        hideEmojiLayout();
        hideInputMethod();
        MainHandlerUtil.postDelayed(showMoreFuntionRunnable, SHOW_LAYOUT_DELAY);
    }

    /**
     * Every call reports onInputMethodOpen and, outside comment mode, broadcasts show=false to
     * hide the main tab.
     */
    public void showInputMethod() {
        if(messageEditText != null){
            messageEditText.requestFocus();

            if(!isKeyboardShowed) {
                messageEditText.setSelection(messageEditText.getText().length());
                isKeyboardShowed = true;
            }

            // Flag 0 requests the soft keyboard with no extra show flags.
            imm.showSoftInput(messageEditText, 0);

            if(imInputListener != null) imInputListener.onInputMethodOpen();
            // 评论模式下不发出主tab显示/隐藏广播
            if (isComment) return;
            Intent intent = new Intent("com.zm.main_tab_visible.action");
            intent.putExtra("show", false);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Marks the keyboard closed, cancels a pending delayed show, hides the keyboard and drops
     * focus. Outside comment mode it broadcasts show=true so the main tab reappears.
     */
    public void hideInputMethod() {
        isKeyboardShowed = false;
        MainHandlerUtil.getHandler().removeCallbacks(showTextRunnable);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        messageEditText.clearFocus();
        // 评论模式下不发出主tab显示/隐藏广播
        if (isComment) return;
        Intent intent = new Intent("com.zm.main_tab_visible.action");
        intent.putExtra("show", true);
        getContext().sendBroadcast(intent);
    }

    /**
     * Posted by showEmojiLayout and removed by hideEmojiLayout. The host hears onInputMethodOpen
     * when the picker actually appears.
     */
    private Runnable showEmojRunnable = new Runnable() {
        public void run() {
            emoticonPickerView.setVisibility(VISIBLE);
            if(imInputListener != null) imInputListener.onInputMethodOpen();
        }
    };

    /**
     * Posted by showActionPanelLayout and removed by hideActionPanelLayout.
     */
    private Runnable showMoreFuntionRunnable = new Runnable() {
        public void run() {
            actionPanelBottomLayout.setVisibility(VISIBLE);
            if(imInputListener != null) imInputListener.onInputMethodOpen();
        }
    };

    /**
     * Posted by switchToTextLayout so the keyboard opens after the other panels close. It is
     * removed in hideInputMethod.
     */
    private Runnable showTextRunnable = new Runnable() {
        public void run() {
            showInputMethod();
        }
    };

    /**
     * Stores the listener for managers created later and also forwards it to an existing manager,
     * so calling this before or after initManagers works the same.
     */
    public void setOnGetPhotoListener(PhotoManager.OnGetPhotoListener onGetPhotoListener) {
        this.onGetPhotoListener = onGetPhotoListener;
        if (photoManager != null) {
            photoManager.setOnGetPhotoListener(onGetPhotoListener);
        }
    }

    public void setOnGetVideoListener(VideoManager.OnGetVideoListener onGetVideoListener) {
        this.onGetVideoListener = onGetVideoListener;
        if (videoManager != null) {
            videoManager.setOnGetVideoListener(onGetVideoListener);
        }
    }

    /**
     * Called from onRecordComplete with the recorded file and the duration reported by the
     * recorder.
     */
    public void setOnGetAudioListener(OnGetAudioListener onGetAudioListener) {
        this.onGetAudioListener = onGetAudioListener;
    }

    public void setImInputListener(ImInputListener imInputListener) {
        this.imInputListener = imInputListener;
    }

    public void setOnGetCompositionListener(OnGetCompositionListener onGetCompositionListener) {
        this.onGetCompositionListener = onGetCompositionListener;
    }

    /**
     * Fired when the composition item is chosen in the action menu.
     */
    public interface OnGetCompositionListener {
        public void onGetCompositionClick();
    }

    public interface OnGetAudioListener {
        public void onGetAudio(File file, int recordTime);
    }

    /**
     * Host callbacks. onSubmit gets the trimmed, non-blank text. onInputMethodOpen fires when the
     * keyboard, the emoji picker or the action panel is shown. onTouchVoiceRecord fires on each
     * press of the record button.
     */
    public interface ImInputListener {
        void onSubmit(String text);
        void onInputMethodOpen();
        void onTouchVoiceRecord();
    }
}
