/*
 * Bottom-sheet sound panel that shows and edits microphone volume, music volume, music pitch, a
 * voice time offset and a mic effect, and passes user changes out through four optional listener
 * interfaces. The constructor inflates the layout and stores the current effect. It then runs
 * init(type) to look up views, wire handlers and choose which effect buttons exist, and finally
 * copies the given volumes and pitch into the fields and widgets. Volumes are reported when a drag
 * ends, the pitch half a second after the last +/- tap, and an effect as soon as its button is
 * clicked.
 */
package cn.cyvinex.sing.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cyvinex.sing.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SoundPanelDialog extends BottomSheetDialog {

    /**
     * Tag for the Log.e calls in the change helpers below.
     */
    private static final String TAG = SoundPanelDialog.class.getSimpleName();

    /**
     * Set by casting the constructor's context, so a context that is not an Activity throws
     * ClassCastException there; read only by toneRunnable, to skip the pitch callback once the
     * activity is finishing.
     */
    private Activity mainActivity;

    /**
     * Used as the max of the mic and music seek bars, so reported volumes fall in 0..100.
     */
    public static final int MAX_MIC_VOLUME = 100;
    public static final int MAX_MUSIC_VOLUME = 100;

    private TextView mTvMicVolume;
    private SeekBar mSBMicVolume;
    private TextView mTvMusicVolume;
    private TextView mTvMusicPitch;
    private SeekBar mSBMusicVolume;

    /**
     * Position 0..100 on seekBarSoundMove; 50 is the centre and means no shift, and each step is
     * 20 ms, so the offset spans -1000..1000 ms.
     */
    private int mSoundMove = 50; //人声移动 默认0
    /**
     * Moved one step at a time by the +/- buttons, which only step while the value is inside
     * -5..5.
     */
    private int mMusicPitch = 0; //音乐音调
    private int mMusicVolume = 50; //音乐音量
    /**
     * Compared with the buttons' tags, not with their positions in mEffectButtons.
     */
    private int mMicEffect = 0; //麦克风音效
    private int mMicVolume = 50; //麦克风音量

    /**
     * Effect buttons in display order; init fills it to match mEffectBgs item for item, and the
     * click handler relies on both having the same length.
     */
    private List<View> mEffectButtons = new ArrayList<>();

    /**
     * Normal backgrounds of the effect buttons, indexed like mEffectButtons; init replaces this
     * array per type so the two stay parallel.
     */
    private int[] mEffectBgs = new int[]{R.drawable.bg_sound_effect_one, R.drawable.bg_sound_effect_two,
            R.drawable.bg_sound_effect_three, R.drawable.bg_sound_effect_four, R.drawable.bg_sound_effect_five
            , R.drawable.bg_sound_effect_six, R.drawable.bg_sound_effect_seven, R.drawable.bg_sound_effect_eight,
            R.drawable.bg_sound_effect_nine, R.drawable.bg_sound_effect_ten, R.drawable.bg_sound_effect_eleven};

    /**
     * Type 0 gives seven effect buttons and type 1 gives all eleven; any other value wires no
     * effect buttons. The volumes and tone are assigned after init, which already set the widgets
     * from the defaults, so the lines below overwrite them.
     */
    public SoundPanelDialog(Context context, int type,int
            micVolume,int micEffect,int musicTone,int musicVolume) {
        super(context, R.style.SheetDialog);
        mainActivity = (Activity) context;
        setContentView(R.layout.layout_sound_panel);

        // init() highlights the selected effect, so it must be known beforehand
        mMicEffect = micEffect;
        init(type);
        mMusicPitch = musicTone;
        mMusicVolume = musicVolume;
        mMicVolume = micVolume;

        // Plain numbers here, while the drag handlers use %02d, so a volume of 5 shows as 5 at
        // first and as 05 after a drag.
        mTvMusicPitch.setText(mMusicPitch + "");
        mTvMusicVolume.setText(mMusicVolume + "");
        mTvMicVolume.setText(mMicVolume + "");
        // The volume bars' onProgressChanged is empty, so these setProgress calls report nothing
        // to the listeners.
        mSBMicVolume.setProgress(mMicVolume);
        mSBMusicVolume.setProgress(mMusicVolume);
    }

    /**
     * Each listener stays null until its setter is called, and a null listener is skipped when a
     * change is reported.
     */
    private OnSoundEffectSelect mOnSoundEffectSelectListener = null;

    public void setOnSoundEffectSelectListener(OnSoundEffectSelect listener) {
        mOnSoundEffectSelectListener = listener;
    }

    private OnMicVolumeChangeListener mOnMicVolChangeListener = null;

    public void setOnMicVolChangeListener(OnMicVolumeChangeListener mOnMicVolChangeListener) {
        this.mOnMicVolChangeListener = mOnMicVolChangeListener;
    }

    private onMusicVolumeChangeListener mOnMusicVolumeChangeListener;

    public void setOnMusicVolumeChangeListener(onMusicVolumeChangeListener listener) {
        this.mOnMusicVolumeChangeListener = listener;
    }

    private onToneChangeListener mOnToneChangeListener;

    public void setOnToneChangeListener(onToneChangeListener listener) {
        this.mOnToneChangeListener = listener;
    }

    /**
     * 关闭弹窗
     */
    private View.OnClickListener mCloseSoundPanelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Reads mMusicPitch when it runs, so it sends the latest value, not the one current when it
     * was posted.
     */
    private Runnable toneRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainActivity != null && !mainActivity.isFinishing()) {
                if (mOnToneChangeListener != null) {
                    mOnToneChangeListener.onChange(mMusicPitch);
                }
            }
        }
    };

    /**
     * Shared by all effect buttons. It sends the clicked button's tag to the listener first, then
     * repaints every button: the clicked one gets red_circle and the rest get their own background
     * from mEffectBgs at the same index.
     */
    private View.OnClickListener mOnEffectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int effect = (int) v.getTag();

            if (mOnSoundEffectSelectListener != null) {
                mOnSoundEffectSelectListener.onSelect(effect);
            }

            // Loops over mEffectBgs.length but reads mEffectButtons, which works only while init
            // keeps both the same length (7 for type 0, 11 for type 1).
            for (int i = 0; i < mEffectBgs.length; i++) {
                View b = mEffectButtons.get(i);
                if (b == v) {
                    b.setBackgroundResource(R.drawable.red_circle);
                } else {
                    b.setBackgroundResource(mEffectBgs[i]);
                }
            }
        }
    };

    /**
     * Must run after setContentView and before anything reads the view fields. It appends to
     * mEffectButtons without clearing it, so a second call would add the buttons again and break
     * their pairing with mEffectBgs.
     */
    public void init(int type) {
        findViewById(R.id.btn_soundopen).setOnClickListener(mCloseSoundPanelListener);


        //麦克风音量
        View rlMk = findViewById(R.id.rl_mk);
        ImageView slipBtn = (ImageView) findViewById(R.id.slipBtn);
        slipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        View imgLine2 = findViewById(R.id.img_line_2);
        View llCloseHy = findViewById(R.id.ll_close_hy);
        llCloseHy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //音调
        View toneLay = findViewById(R.id.toneLay);
        mTvMusicPitch = (TextView) findViewById(R.id.txt_tone);
        View btnToneReduce = findViewById(R.id.btn_tone_reduce);
        mTvMusicPitch.setText(mMusicPitch + "");
        btnToneReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At -5 a tap changes nothing and schedules no report.
                if (mMusicPitch > -5) {
                    mMusicPitch--;
                    mTvMusicPitch.setText(String.valueOf(mMusicPitch));
                    // Cancels any pending report and posts a new one 500 ms later, so quick taps
                    // from 0 down to -3 send a single onChange(-3).
                    mTvMusicPitch.removeCallbacks(toneRunnable);
                    mTvMusicPitch.postDelayed(toneRunnable, 500);
                }
            }
        });

        View mTvMusicSpeedPlus = findViewById(R.id.btn_tone_plus);
        mTvMusicSpeedPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound 5, with the same 500 ms debounce as the reduce button.
                if (mMusicPitch < 5) {
                    mMusicPitch++;
                    mTvMusicPitch.setText(String.valueOf(mMusicPitch));
                    mTvMusicPitch.removeCallbacks(toneRunnable);
                    mTvMusicPitch.postDelayed(toneRunnable, 500);
                }
            }
        });


        findViewById(R.id.ll_sound_move);
        final TextView txtSoundMove = (TextView) findViewById(R.id.txt_sound_move);
        View imgMoveJian = findViewById(R.id.img_move_jian);

        final SeekBar seekBarSoundMove = (SeekBar) findViewById(R.id.seekBarSoundMove);
        imgMoveJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down one position (20 ms) to no lower than 0; setProgress then fires
                // onProgressChanged, which rewrites the label.
                if (mSoundMove > 0) {
                    mSoundMove--;
                    seekBarSoundMove.setProgress(mSoundMove);
                    // Position 49, for example, gives (49 - 50) * 20 = -20 ms.
                    setVoiceOffsetInMilliSeconds((mSoundMove - 50) * 20);
                }
            }
        });
        View imgMoveAdd = findViewById(R.id.img_move_add);
        imgMoveAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up one position to no higher than 100, with the same mapping as the minus
                // button.
                if (mSoundMove < 100) {
                    mSoundMove++;
                    seekBarSoundMove.setProgress(mSoundMove);
                    setVoiceOffsetInMilliSeconds((mSoundMove - 50) * 20);
                }
            }
        });

        seekBarSoundMove.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging keeps mSoundMove in step with the bar and rewrites the label, but only
                // the +/- buttons pass the offset to setVoiceOffsetInMilliSeconds.
                mSoundMove = progress;
                String txt;
                // Same mapping as the buttons: progress 53 gives 60, shown as the voice moved
                // later by 60ms; progress 45 gives -100, shown with its absolute value 100 as
                // moved earlier.
                int imgMove = (progress - 50) * 20;
                if (imgMove == 0) {
                    txt = "人声未移动";
                } else if (imgMove > 0) {
                    txt = "人声后移" + imgMove + "ms";
                } else if (imgMove < 0) {
                    txt = "人声前移" + Math.abs(imgMove) + "ms";
                } else {
                    txt = "";
                }
                txtSoundMove.setText(txt);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Applied after the listener is attached, so the listener writes the label for the
        // starting offset.
        seekBarSoundMove.setProgress(mSoundMove);

        findViewById(R.id.sound_move_line);

        //人声
        View rlRs = findViewById(R.id.rl_rs);
        findViewById(R.id.txt_rs);
        mTvMicVolume = (TextView) findViewById(R.id.tv_sound_volume);
        mSBMicVolume = (SeekBar) findViewById(R.id.seekBarVolume);

        //人声音量调节
        mSBMicVolume.setMax(MAX_MIC_VOLUME); // 拖动条最大值

        // Starts at the default 50; the constructor replaces it with the caller's value after init
        // returns.
        mSBMicVolume.setProgress(mMicVolume);
        mSBMicVolume
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only the end of a drag updates the label and reports, so positions
                        // passed during the drag are never sent. %02d pads to two digits: 7
                        // becomes 07, while 100 stays 100.
                        if (mTvMicVolume != null) {
                            mTvMicVolume.setText(String.format(Locale.getDefault(), "%02d", seekBar.getProgress()));
                        }

                        changeVoiceVolume(seekBar.getProgress()); //人声音量

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                });

        //音乐
        View rlGs = findViewById(R.id.rl_gs);
        findViewById(R.id.txt_bz);
        mTvMusicVolume = (TextView) findViewById(R.id.tv_bg_sound_volume);
        mSBMusicVolume = (SeekBar) findViewById(R.id.seekBarMusicVolume);

        //背景音调节
        mSBMusicVolume.setMax(MAX_MUSIC_VOLUME); // 拖动条最大值

        mSBMusicVolume.setProgress(mMusicVolume);
        mSBMusicVolume
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // Same end-of-drag reporting as the mic bar, through changeMusicVolume.
                        mTvMusicVolume.setText(String.format(Locale.getDefault(), "%02d", seekBar.getProgress()));
                        changeMusicVolume(seekBar.getProgress());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                });

        View imgLine = findViewById(R.id.img_line);


        View llHy = findViewById(R.id.ll_hy);
        TextView btnEchoNone = (TextView) findViewById(R.id.btnEchoNone);
        // Tags are the effect ids, 0 through 10, sent to OnSoundEffectSelect; each button keeps
        // its tag whatever the type.
        btnEchoNone.setTag(0);
        TextView btnEchoSmall = (TextView) findViewById(R.id.btnEchoSmall);
        btnEchoSmall.setTag(1);
        TextView btnEchoStandard = (TextView) findViewById(R.id.btnEchoStandard);
        btnEchoStandard.setTag(2);
        TextView btnEchoLarge = (TextView) findViewById(R.id.btnEchoLarge);
        btnEchoLarge.setTag(3);
        TextView btnEffectAudioPlane = (TextView) findViewById(R.id.btnEffectAudioPlane);
        btnEffectAudioPlane.setTag(4);

        TextView btnEffectAudioMeetingRoom = (TextView) findViewById(R.id.btnEffectAudioMeetingRoom);
        btnEffectAudioMeetingRoom.setTag(5);
        TextView btnEffectAudioFactory = (TextView) findViewById(R.id.btnEffectAudioFactory);
        btnEffectAudioFactory.setTag(6);
        TextView btnEffectAudioLivingRoom = (TextView) findViewById(R.id.btnEffectAudioLivingRoom);
        btnEffectAudioLivingRoom.setTag(7);
        TextView btnEffectAudioHall = (TextView) findViewById(R.id.btnEffectAudioHall);
        btnEffectAudioHall.setTag(8);
        TextView btnEffectAudioStage = (TextView) findViewById(R.id.btnEffectAudioStage);
        btnEffectAudioStage.setTag(9);
        TextView btnEffectAudioBathRoom = (TextView) findViewById(R.id.btnEffectAudioBathRoom);
        btnEffectAudioBathRoom.setTag(10);


        // These visibilities are the same for every type: the rl_mk row and both divider lines are
        // hidden, and the voice, reverb, music and tone rows are shown.
        rlRs.setVisibility(View.VISIBLE);
        imgLine2.setVisibility(View.GONE);
        rlMk.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
        llHy.setVisibility(View.VISIBLE);
        rlGs.setVisibility(View.VISIBLE);
        toneLay.setVisibility(View.VISIBLE);

        // Type 0 hides the buttons tagged 1 to 4 and lists the other seven, so list position and
        // tag differ: position 1 holds tag 5.
        if (type == 0) {
            btnEchoSmall.setVisibility(View.GONE);
            btnEchoStandard.setVisibility(View.GONE);
            btnEchoLarge.setVisibility(View.GONE);
            btnEffectAudioPlane.setVisibility(View.GONE);

            mEffectBgs = new int[]{R.drawable.bg_sound_effect_one, R.drawable.bg_sound_effect_six, R.drawable.bg_sound_effect_seven, R.drawable.bg_sound_effect_eight,
                    R.drawable.bg_sound_effect_nine, R.drawable.bg_sound_effect_ten, R.drawable.bg_sound_effect_eleven};

            mEffectButtons.add(btnEchoNone);
            mEffectButtons.add(btnEffectAudioMeetingRoom);
            mEffectButtons.add(btnEffectAudioFactory);
            mEffectButtons.add(btnEffectAudioLivingRoom);
            mEffectButtons.add(btnEffectAudioHall);
            mEffectButtons.add(btnEffectAudioStage);
            mEffectButtons.add(btnEffectAudioBathRoom);

        } else if (type == 1) {
            // Type 1 keeps all eleven buttons, so each button's list position equals its tag.
            mEffectBgs = new int[]{R.drawable.bg_sound_effect_one, R.drawable.bg_sound_effect_two,
                    R.drawable.bg_sound_effect_three, R.drawable.bg_sound_effect_four, R.drawable.bg_sound_effect_five
                    , R.drawable.bg_sound_effect_six, R.drawable.bg_sound_effect_seven, R.drawable.bg_sound_effect_eight,
                    R.drawable.bg_sound_effect_nine, R.drawable.bg_sound_effect_ten, R.drawable.bg_sound_effect_eleven};

            mEffectButtons.add(btnEchoNone);
            mEffectButtons.add(btnEchoSmall);
            mEffectButtons.add(btnEchoStandard);
            mEffectButtons.add(btnEchoLarge);
            mEffectButtons.add(btnEffectAudioPlane);

            mEffectButtons.add(btnEffectAudioMeetingRoom);
            mEffectButtons.add(btnEffectAudioFactory);
            mEffectButtons.add(btnEffectAudioLivingRoom);
            mEffectButtons.add(btnEffectAudioHall);
            mEffectButtons.add(btnEffectAudioStage);
            mEffectButtons.add(btnEffectAudioBathRoom);
        }

        // Attaches the shared click handler to each listed button. If mMicEffect matches no listed
        // tag, for example 2 under type 0, no button starts highlighted.
        for (int i = 0; i < mEffectButtons.size(); i++) {
            View btn = mEffectButtons.get(i);
            // mMicEffect is matched by the button's tag, the same effect id that clicks report.
            if ((int) btn.getTag() == mMicEffect) {
                btn.setBackgroundResource(R.drawable.red_circle);
            }
            btn.setOnClickListener(mOnEffectClickListener);
        }
    }

    /**
     * 人声调整
     */
    private void setVoiceOffsetInMilliSeconds(int ms) {
        // Only logs the offset in milliseconds; no listener receives it.
        Log.e(TAG, "setVoiceOffsetInMilliSeconds: " + ms);
    }

    /**
     * Notifies the mic listener and then logs, while changeMusicVolume logs first and then
     * notifies.
     */
    private void changeVoiceVolume(int value) {
        if (mOnMicVolChangeListener != null) {
            mOnMicVolChangeListener.onChange(value);
        }
        Log.e(TAG, "changeVoiceVolume: " + value);
    }

    private void changeMusicVolume(int value) {
        Log.e(TAG, "changeMusicVolume: " + value);
        if (mOnMusicVolumeChangeListener != null) {
            mOnMusicVolumeChangeListener.onChange(value);
        }
    }

    /**
     * Receives the clicked button's tag, the effect id, not its position in the list.
     */
    public interface OnSoundEffectSelect {
        void onSelect(int index);
    }

    public interface OnMicVolumeChangeListener {
        void onChange(int value);
    }

    public interface onMusicVolumeChangeListener {
        void onChange(int value);
    }

    /**
     * Called after the 500 ms debounce with the current pitch, which stays within -5..5 when
     * stepped from inside that range.
     */
    public interface onToneChangeListener {
        void onChange(int value);
    }
}
