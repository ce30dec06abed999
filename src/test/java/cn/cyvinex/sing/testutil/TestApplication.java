package cn.cyvinex.sing.testutil;

import com.alnemex.library.abs.AbsApplication;

/**
 * The app's library application with the app's database, for tests that run before the app's
 * own application class is in the build (use with @Config(application = TestApplication.class)).
 */
public class TestApplication extends AbsApplication {

    @Override
    public String getDB_NAME() {
        return "zmktv.db";
    }
}
