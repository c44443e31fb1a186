/*
 * Checks whether the wiki client's package is installed. The PackageManager throws
 * NameNotFoundException for an absent package, and that becomes false.
 */
package com.ixralio.collegedaily.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class IntentUtils {

    // 是否安装了留学维基客户端
    public static boolean isWikiClientAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.isea.collegedaily.wiki.release", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
