package cn.cyvinex.sing.testutil;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and lays their indicators over the tab
 * host; with these (named in robolectric.properties for every test, since one JVM can't mix both) the
 * framework's TabHost runs as on a phone, with the indicators in its TabWidget.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
