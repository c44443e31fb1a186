// Stand-in for the Umeng SDK's entry point (com.umeng.socialize), written from the app's callers:
// no client app is installed, and sign-in answers with the account set in system properties
// umeng.<platform>.uid / .name / .iconurl / .profile / .description (platform: weixin, sina, ...).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final String[] KEYS = {"uid", "name", "iconurl", "profile", "description"};

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        for (String key : KEYS) {
            String value = System.getProperty("umeng." + platform.name().toLowerCase(Locale.ROOT) + "." + key);
            if (value != null) data.put(key, value);
        }
        if (data.containsKey("uid")) {
            listener.onComplete(platform, 0, data);
        } else {
            listener.onError(platform, 0, new IllegalStateException("no " + platform + " account configured"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
