package cn.cyvinex.sing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.activity.SplashActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.testutil.Api;
import cn.cyvinex.sing.testutil.Backend;
import cn.cyvinex.sing.testutil.RealTabHost;

import com.alnemex.library.utils.PreferencesUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, the guide on a fresh install, the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartTest {

    @Before
    public void backend() {
        Backend.ensureRunning();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void freshInstallShowsTheGuideAndItsStartOpensTheTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(splash.findViewById(R.id.view_pager));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager guide = splash.findViewById(R.id.view_pager);
        View start = splash.findViewById(R.id.iv_start);
        assertEquals(3, guide.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        guide.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        guide.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        guide.setCurrentItem(2);

        start.performClick();
        assertFalse(PreferencesUtil.readBoolean("first", true));
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Api.started(splash, MainActivity.class)).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, ((TabHost) ((ViewGroup) main.findViewById(R.id.main_pager)).getChildAt(0)).getTabWidget().getTabCount());
        assertTrue(main.findViewById(R.id.tv_main_recommended).isShown());

        main.onBackPressed();
        assertEquals("再按一下退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondStartGoesStraightToMain() {
        PreferencesUtil.writeBoolean("first", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(splash.findViewById(R.id.view_pager));
        Api.started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverAddressesComeFromTheBackendReplacement() throws Exception {
        Api.until(() -> Constants.QiNiuUrl.equals(Api.BASE + "/media/"));
        assertEquals(Api.BASE + "/app-server/gateway/", Constants.REQUEST_URL);
        assertEquals(Api.BASE + "/app-server/", Constants.doMainurl);
        assertEquals(Api.BASE + "/media/", Constants.mp3url);
        assertEquals(Api.BASE + "/search/", Constants.searchMainurl);
        assertEquals("[" + Api.BASE + "/media/]", Constants.list_mediaUrl.toString());
    }
}
