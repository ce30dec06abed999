/*
 * Drives an AbsActivity subclass through Robolectric to check its lifecycle hooks, its title
 * buttons, and the guard that holds back startActivity and finish until the enter animation has
 * ended. TitleActivity and the anonymous AbsActivityCompat both append to the shared static calls
 * list, so the test reads the order of callbacks from that list. The @After method empties the
 * list and resets the compat instance, so no state carries into the next test.
 */
package com.alnemex.library.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.cyvinex.sing.testutil.TestApplication;

import com.alnemex.library.R;
import com.alnemex.library.interfaces.ActivityInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AbsActivityTest {

    /**
     * Static, so the activity that Robolectric creates and the test can share it; entries are
     * appended in callback order and read back by index.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Builds a bare layout in code and gives the two title-bar ids to plain buttons, so the clicks
     * below reach onBtnTitleRightClick and the left-button handling.
     */
    public static class TitleActivity extends AbsActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            Button left = new Button(this);
            left.setId(R.id.btn_title_left);
            Button right = new Button(this);
            right.setId(R.id.btn_title_right);
            layout.addView(left);
            layout.addView(right);
            setContentView(layout);
        }

        @Override
        protected void onSetContentView() {
            super.onSetContentView();
            calls.add("setContentView");
        }

        @Override
        public void onBtnTitleRightClick(View view) {
            calls.add("right");
        }

        @Override
        public void onFinishAnimation(boolean isFinish) {
            calls.add("animation:" + isFinish);
        }
    }

    @After
    public void clear() {
        calls.clear();
        // AbsActivityCompat.instance is static and is set by the test, so it is cleared to keep
        // one test's hook out of the next.
        AbsActivityCompat.instance = null;
    }

    @Test
    public void finishAndStartWaitForTheEnterAnimation() {
        AbsActivityCompat.instance = new AbsActivityCompat() {
            @Override
            public void onCreate(ActivityInterface context, Bundle savedInstanceState) {
                calls.add("compat:create");
            }

            @Override
            public void onSetContentView(ActivityInterface context) {
                calls.add("compat:content");
            }
        };
        // Shown only after the checks made before the enter animation ends: the decor view holds
        // its delayed end until it is shown, so a clock that other tests' threads move can't end it.
        ActivityController<TitleActivity> screen = Robolectric.buildActivity(TitleActivity.class)
                .create().start().postCreate(null).resume();
        TitleActivity activity = screen.get();
        // Expected order: the compat's onCreate, then its onSetContentView, then the subclass's
        // hook, which logs only after its super call.
        assertEquals("[compat:create, compat:content, setContentView]", calls.toString());
        assertSame(activity, AbsActivityManager.getCurrentActivity());

        activity.findViewById(R.id.btn_title_right).callOnClick();
        // Index 3 comes right after the three lifecycle entries.
        assertEquals("right", calls.get(3));

        // Before the enter animation ends, the start is swallowed and no activity is recorded;
        // neither finish() nor the left title button marks the activity as finishing.
        activity.startActivity(new Intent(activity, TitleActivity.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.finish();
        activity.findViewById(R.id.btn_title_left).callOnClick();
        assertFalse(activity.isFinishing());

        screen.visible();
        // Advancing the main looper by one second runs the pending end, which calls
        // onFinishAnimation(true) as the fifth entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.hasFinishAnimation());
        assertEquals("animation:true", calls.get(4));
        // Once the animation is over, the same start goes through and the left button finishes the
        // activity.
        activity.startActivity(new Intent(activity, TitleActivity.class));
        assertEquals(TitleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_title_left).callOnClick();
        assertTrue(activity.isFinishing());
    }
}
