/*
 * Tracks open activities through the inherited mActivities map. When the map is empty and the
 * first activity created is not SplashActivity, the splash screen is opened first.
 * finishActivitiesToMain closes every other screen and keeps only MainActivity registered.
 */
package cn.cyvinex.sing.manager;

import android.content.Intent;
import android.util.Log;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.activity.MainActivity;
import cn.cyvinex.sing.activity.SplashActivity;

import com.alnemex.library.abs.AbsActivityManager;
import com.alnemex.library.interfaces.ActivityInterface;

/**
 * <p/>
 * 主要运用场景----跳出程序，再进入
 *
 */
public class MyActivityManager extends AbsActivityManager {


    private MyActivityManager() {

    }

    public static MyActivityManager getInstance() {

        // Replaces the inherited shared instance when it is missing or is another
        // AbsActivityManager subclass. No locking is done.
        if (instance == null || !(instance instanceof MyActivityManager)) {
            instance = new MyActivityManager();
        }
        return (MyActivityManager) instance;
    }

    @Override
    public void onCreate(ActivityInterface activity) {

        // 首个启动的activity不是启动页时，先打开启动页
        if (mActivities.isEmpty() && !(activity instanceof SplashActivity)) {
            // The launch is posted to the decor view, so it runs after the current creation work.
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
            activity.getDecorView().post(new Runnable() {
                @Override
                public void run() {

                    ZMApplication.getInstance().startActivity(new Intent(ZMApplication.getInstance(), SplashActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

    /**
     * 结束除MainActivity以外的所有activity
     *
     * @return
     */
    public MainActivity finishActivitiesToMain() {
        MainActivity mainActivity = null;

        // Each other activity is finished with its finish-animation flag set. The map is then
        // rebuilt holding only the last MainActivity seen, keyed by class name; null is returned
        // when none was open.
        for (ActivityInterface temp : mActivities.values()) {
            if (temp instanceof MainActivity) {
                // 该activity是继续保持的
                mainActivity = (MainActivity) temp;
                continue;
            }

            Log.i("mao", "finish:" + temp.getClass().getSimpleName());
            temp.setHasFinishAnimation(true);
            temp.finish();
        }
        // 清空内存缓存
        mActivities.clear();

        if (mainActivity != null) {
            mActivities.put(mainActivity.getClass().getName(), mainActivity);
        }

        return mainActivity;
    }
}
