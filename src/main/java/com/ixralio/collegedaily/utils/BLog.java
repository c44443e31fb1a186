/*
 * Thin wrappers over Log.i, where the one-argument form always uses the tag "CollegeDaily".
 */
package com.ixralio.collegedaily.utils;

import android.util.Log;

public class BLog {

    private static final String TAG = "CollegeDaily";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
