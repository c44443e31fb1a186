// Stand-in for ImagePicker's utilities (com.lzy.imagepicker), written from the app's callers.
package com.lzy.imagepicker.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Utils {
    /** 屏幕的宽高等信息 */
    public static DisplayMetrics getScreenPix(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
