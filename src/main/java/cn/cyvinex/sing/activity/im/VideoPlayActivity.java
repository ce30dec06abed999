/*
 * Reads the path extra in onCreate and starts the VideoView on it at once; onDestroy stops
 * playback.
 */
package cn.cyvinex.sing.activity.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

import butterknife.BindView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.abs.ZMBaseActivity;

/**
 * 聊天视频播放: plays the local file given as "video_path"; without one the screen closes.
 */
public class VideoPlayActivity extends ZMBaseActivity {

    @BindView(R.id.my_video)
    VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_layout);
        String path = getIntent().getStringExtra("video_path");
        // An empty or missing path closes the screen straight away, with the finish animation.
        if (TextUtils.isEmpty(path)) {
            setHasFinishAnimation(true);
            finish();
            return;
        }
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity goes, so the player does not outlive the screen.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
