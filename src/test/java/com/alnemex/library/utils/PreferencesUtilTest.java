/*
 * Checks PreferencesUtil's read and write helpers. Before anything is written, readString gives an
 * empty string and readInt gives the supplied default; after a string, an int and a boolean are
 * written, each reads back its written value instead of its default.
 */
package com.alnemex.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.cyvinex.sing.testutil.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PreferencesUtilTest {

    @Test
    public void valuesPersistAndAbsentStringIsEmpty() {
        assertEquals("", PreferencesUtil.readString("phone"));
        assertEquals(7, PreferencesUtil.readInt("version", 7));

        PreferencesUtil.writeString("phone", "13800000000");
        PreferencesUtil.writeInt("version", 3);
        PreferencesUtil.writeBoolean("first", false);

        assertEquals("13800000000", PreferencesUtil.readString("phone"));
        assertEquals(3, PreferencesUtil.readInt("version", 0));
        // The default true differs from the written false, so passing shows that the stored value
        // won.
        assertFalse(PreferencesUtil.readBoolean("first", true));
    }
}
