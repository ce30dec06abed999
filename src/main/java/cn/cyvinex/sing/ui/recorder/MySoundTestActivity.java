/*
 * Test screen whose toggle button starts and stops a FlyAudioRecorder with microphone echo
 * enabled, stopping it again whenever the activity is stopped.
 */
package cn.cyvinex.sing.ui.recorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.cyvinex.sing.R;

public class MySoundTestActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener {

    private FlyAudioRecorder recorder = new FlyAudioRecorder();
    private ToggleButton goButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);
        goButton = (ToggleButton) findViewById(R.id.toggleButton);
        goButton.setOnCheckedChangeListener(this);

        recorder.initRecorder();
        // Called while idle, this only sets the echo flag; the AudioTrack is created when the
        // toggle starts recording.
        recorder.enableMicEcho(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops capture whenever the screen leaves view, even though the toggle stays checked.
        recorder.stopRecording();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == goButton.getId()) {
            if (isChecked) {
                recorder.startRecording();
            } else {
                recorder.stopRecording();
            }
        }
    }
}
