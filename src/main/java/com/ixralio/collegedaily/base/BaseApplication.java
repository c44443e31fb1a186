/*
 * Sets up app-wide services at startup and tracks the open activities. sInstance is assigned in
 * onCreate, which runs before any activity, so BaseActivity can call getInstance. OkhttpUtils,
 * DbUtils and JPush are initialized in the same place.
 */
package com.ixralio.collegedaily.base;

import android.app.Activity;
import android.app.Application;

import com.ixralio.collegedaily.utils.Constants;
import com.ixralio.collegedaily.utils.DbUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.xutils.x;

public class BaseApplication extends Application {

    private static BaseApplication sInstance;
    // 当前打开的Activity
    private List<Activity> mActivities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        OkhttpUtils.init(this);
        x.Ext.init(this);
        DbUtils.init(Constants.DB_NAME, Constants.DB_VERSION, null);
        JPushInterface.init(this);
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    // 关闭所有打开的Activity
    public void removeALLActivity() {
        // Loops over a copy so that removeActivity, which each finished activity calls from
        // onDestroy, cannot change the list being iterated.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
