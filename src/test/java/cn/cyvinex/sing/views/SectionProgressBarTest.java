/*
 * Checks that the section bar reports a recording while at least one break point remains. Two
 * sections are recorded by START and PAUSE around each addBreakPointTime call, then removed one at
 * a time, and one more removal on the empty bar must leave it unrecorded.
 */
package cn.cyvinex.sing.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recorder shows its delete-section button while the bar holds a recorded section.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionProgressBarTest {

    @Test
    public void sectionsComeAndGoWithTheirBreakPoints() {
        SectionProgressBar bar = new SectionProgressBar(RuntimeEnvironment.getApplication());
        bar.setTotalTime(RuntimeEnvironment.getApplication(), 60000);
        bar.setFirstPointTime(9000);
        assertFalse(bar.isRecorded());
        bar.setCurrentState(SectionProgressBar.State.START);
        bar.addBreakPointTime(4000);
        bar.setCurrentState(SectionProgressBar.State.PAUSE);
        bar.setCurrentState(SectionProgressBar.State.START);
        bar.addBreakPointTime(10000);
        bar.setCurrentState(SectionProgressBar.State.PAUSE);
        // Of the break points at 4000 and 10000 ms only the first is left after this, so the bar
        // is expected to still count as recorded.
        bar.removeLastBreakPoint();
        assertTrue(bar.isRecorded());
        bar.removeLastBreakPoint();
        assertFalse(bar.isRecorded());
        // Deleting with nothing left to delete changes nothing.
        bar.removeLastBreakPoint();
        assertFalse(bar.isRecorded());
    }
}
