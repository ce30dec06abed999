/*
 * Exercises DownloadInfoDbHelper, through the AbsDbHelper API, against the test application's
 * database: saving with keyed updates, lookups, filtered and paged queries, searches, updates and
 * deletes. The second test checks that helpers built with a user key each see only the rows tagged
 * with that key. It also checks that the static registry saves a model through the helper
 * registered for its class.
 */
package com.alnemex.library.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cyvinex.sing.testutil.TestApplication;

import com.alnemex.library.dbHelper.DownloadInfoDbHelper;
import com.alnemex.library.model.DownloadInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AbsDbHelperTest {

    /**
     * Builds a row with a fixed end and newPercent, so that the round trips of int, long and float
     * columns can be checked.
     */
    private static DownloadInfo info(String uid, int percent, long start) {
        DownloadInfo info = new DownloadInfo(uid);
        info.percent = percent;
        info.start = start;
        info.end = 100;
        info.newPercent = 0.5f;
        return info;
    }

    @Test
    public void saveQueryUpdateDelete() {
        DownloadInfoDbHelper helper = new DownloadInfoDbHelper();
        assertTrue(helper.query().isEmpty());

        // 1L << 40 is 1099511627776, above the int range, so reading it back intact shows that the
        // start column keeps a full long.
        assertTrue(helper.saveOrUpdate(info("a", 10, 1L << 40), false));
        assertTrue(helper.saveOrUpdate(info("b", 20, 2), false));
        // same key: the row is updated, not added
        assertTrue(helper.saveOrUpdate(info("a", 30, 1L << 40), false));
        // Hence two rows after three saves.
        assertEquals(2, helper.query().size());

        DownloadInfo a = helper.queryOne("a");
        assertEquals(30, a.percent);
        assertEquals(1L << 40, a.start);
        assertEquals(100, a.end);
        assertEquals(0.5f, a.newPercent, 0);
        assertNull(helper.queryOne("zz"));

        Map<String, Object> where = new HashMap<>();
        where.put("percent", 20);
        // An equality filter: only "b" has percent 20.
        assertEquals("b", helper.query(where).get(0).uid);
        // With two rows stored, query(0, 1) is expected to return a single row.
        assertEquals(1, helper.query(0, 1).size());

        Map<String, String> like = Collections.singletonMap("uid", "b");
        Map<String, Object> or = new HashMap<>();
        or.put("percent", 30);
        or.put("end", 999);
        // In the or-map, percent 30 matches "a" and end 999 matches nothing, so "a" comes first.
        assertEquals("a", helper.search(null, or, null).get(0).uid);
        assertEquals("b", helper.search(null, like).get(0).uid);

        // Expected to turn the row whose percent is 20, which is "b", to 40.
        assertTrue(helper.update("percent", 20, 40));
        assertEquals(40, helper.queryOne("b").percent);
        Map<String, Object> set = Collections.<String, Object>singletonMap("read", 5);
        // Sets read to 5 on the rows whose uid is in the list; only "a" is read back.
        assertTrue(helper.updateIn("uid", Arrays.asList("a", "b"), set));
        assertEquals(5, helper.queryOne("a").read);

        // Deletes once by model and once by a column map; together the two calls empty the table.
        assertTrue(helper.delete(helper.queryOne("a")));
        assertTrue(helper.delete(Collections.<String, Object>singletonMap("uid", "b")));
        assertTrue(helper.query().isEmpty());
        helper.close();
    }

    @Test
    public void keyedHelpersSeeOnlyTheirRows() {
        DownloadInfoDbHelper forA = new DownloadInfoDbHelper("userA");
        DownloadInfoDbHelper forB = new DownloadInfoDbHelper("userB");
        forA.saveOrUpdate(info("x", 1, 0), false);
        forB.saveOrUpdate(info("x", 2, 0), false);

        // Both helpers stored uid "x", yet each reads its own row: userA's row keeps percent 1,
        // and userB's row carries its key in byUser.
        assertEquals(1, forA.queryOne("x").percent);
        assertEquals("userB", forB.queryOne("x").byUser);
        DownloadInfo ofB = forB.queryOne("x");
        ofB.start = 7;
        // The test expects that saving userB's row through an unkeyed helper leaves userA's "x"
        // untouched.
        assertTrue(new DownloadInfoDbHelper().saveOrUpdate(ofB, false));
        assertEquals(0, forA.queryOne("x").start);
        // deleteAll on a keyed helper removes only that key's rows: the unkeyed query still finds
        // userB's row, with percent 2.
        forA.deleteAll();
        assertTrue(forA.query().isEmpty());
        List<DownloadInfo> all = new DownloadInfoDbHelper().query();
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).percent);

        AbsDbHelper.registerDB(DownloadInfo.class, DownloadInfoDbHelper.class);
        // After registration, the static saveDBModel finds the helper for DownloadInfo, and the
        // row lands where an unkeyed helper reads it.
        assertTrue(AbsDbHelper.saveDBModel(info("y", 3, 0), true));
        assertEquals(3, new DownloadInfoDbHelper().queryOne("y").percent);
    }
}
