/*
 * Stores the logged-in user in table_user_info and keeps the cached user in Constants in step with
 * it. Saving sets the cache first, logout clears it, and searchOne returns the first stored row.
 */
package cn.cyvinex.sing.dbhelper;

import android.util.Log;

import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.abs.AbsDbHelper;

import java.util.List;

public class UserInfoDbHelper extends AbsDbHelper<UserInfo> {
    @Override
    protected String getTabName() {
        return "table_user_info";
    }

    public static void saveUser(UserInfo info) {
        // The cache is set before the save, so it holds info even if the save fails; success is
        // only logged.
        Constants.setUser(info);
        UserInfoDbHelper dbHelper = new UserInfoDbHelper();
        boolean isSuccess = dbHelper.saveOrUpdate(info, true);
        dbHelper.close();
        if (isSuccess) {
            Log.e(UserInfoDbHelper.class.getSimpleName(), "save user success");
        }
    }

    public void logout() {
        // After the cache is cleared and every row deleted, getUser finds nothing and returns
        // null.
        Constants.setUser(null);
        deleteAll();
    }

    public UserInfo searchOne() {
        List<UserInfo> data = query();
        if (data == null || data.size() == 0) {
            return null;
        } else {
            return data.get(0);
        }
    }

    public static void saveSessionKey(String sessionKey) {
        UserInfoDbHelper dbHelper = new UserInfoDbHelper();
        // Only the sessionkey column is updated; the cached user in Constants is left unchanged.
        dbHelper.update("sessionkey", sessionKey);
        dbHelper.close();
    }
}
