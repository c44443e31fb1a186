/*
 * Base for the app's screens. Each instance is added to the application's activity list on create
 * and removed on destroy, which lets removeALLActivity finish every open screen. It also provides
 * a network check, a jump to LoginActivity and a status bar color setter.
 */
package com.ixralio.collegedaily.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ixralio.collegedaily.activity.LoginActivity;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    /**
     * 网络是否连接
     */
    public boolean isNetworkConnected(Context context) {
        // A null context and having no active network both count as not connected.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    public void gotoLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    // 设置状态栏颜色
    public void setStatusBarColor(int colorRes) {
        // colorRes is a color resource id, not a color value, and Window.setStatusBarColor needs
        // API level 21.
        getWindow().setStatusBarColor(getResources().getColor(colorRes));
    }

    public void removeALLActivity() {
        BaseApplication.getInstance().removeALLActivity();
    }
}
