// Stand-in for the JPush SDK (cn.jpush.android.api), written from the app's callers: no push
// service runs; it only keeps whether push is started and the app's current tags.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    static final Set<String> sTags = new HashSet<>();
    private static boolean sStarted;

    public static void init(Context context) {
        sStarted = true;
    }

    public static void resumePush(Context context) {
        sStarted = true;
    }

    public static boolean isPushStopped(Context context) {
        return !sStarted;
    }

    /** 用 tags 替换当前的标签 */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        sTags.clear();
        sTags.addAll(tags);
    }

    /** callback: the app passes none */
    public static void setTags(Context context, Set<String> tags, Object callback) {
        setTags(context, 0, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        sTags.removeAll(tags);
    }
}
