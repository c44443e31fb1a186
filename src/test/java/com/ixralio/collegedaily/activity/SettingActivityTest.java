/*
 * Checks the settings screen before and after a login, its image cache size and clearing, and its
 * push switch. The login is driven through a separate login screen while the settings screen built
 * earlier stays open, so that screen's name and avatar must update from outside it. A Before
 * method resets Glide's static state so each test gets a cache folder of its own. The push test
 * reads the tag set by reflection, reads the saved preference, and rebuilds the screen to see the
 * saved state.
 */
package com.ixralio.collegedaily.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    /** Each test is a new app process: Glide and its disk cache are singletons that keep the first test's folder. */
    @Before
    public void forgetGlide() throws Exception {
        // Both steps go through reflection because neither member is public; the field is static,
        // hence the null target object.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
    }

    private static String textOf(SettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    /**
     * Taps the login row and returns the class name of the screen it started, which is how the
     * logged-out and logged-in cases are told apart.
     */
    private static String startedBy(SettingActivity setting) {
        setting.findViewById(R.id.rl_login).performClick();
        return shadowOf(setting).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsShowTheUserAfterLoginAndClearTheImageCache() throws Exception {
        File imageCache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        imageCache.mkdirs();
        // Writes 2048 zero bytes into the cache folder; the screen later shows this as 2.0KB, that
        // is 2048 / 1024 with one decimal.
        Files.write(new File(imageCache, "cover.0").toPath(), new byte[2048]);
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("未登录", textOf(setting, R.id.tv_login_name));
        assertEquals(LoginActivity.class.getName(), startedBy(setting));

        System.setProperty("umeng.weixin.uid", "wx-linxiao");
        System.setProperty("umeng.weixin.name", "林晓");
        System.setProperty("umeng.weixin.iconurl", "http://images.campus-media.example/avatar/linxiao.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_weixin).performClick();
        final ImageView head = (ImageView) setting.findViewById(R.id.iv_user_head);
        waitFor("user shown", new Condition() {
            public boolean met() {
                return "林晓".equals(textOf(setting, R.id.tv_login_name)) && head.getDrawable() != null;
            }
        });
        assertEquals(BindOtherAccountActivity.class.getName(), startedBy(setting));

        assertEquals("2.0KB", textOf(setting, R.id.tv_clear_cache));
        setting.findViewById(R.id.tv_clear_cache).performClick();
        // The toast is checked at once, but the size label reaches 0.0KB only later, so that part
        // is waited for.
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        waitFor("cache cleared", new Condition() {
            public boolean met() {
                return "0.0KB".equals(textOf(setting, R.id.tv_clear_cache));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Set<String> pushTags() throws Exception {
        Field tags = JPushInterface.class.getDeclaredField("sTags");
        tags.setAccessible(true);
        // Reads the static field on each call, so it returns the tag set as it is after the switch
        // was tapped.
        return (Set<String>) tags.get(null);
    }

    private static boolean pushPreference() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_available", Context.MODE_PRIVATE)
                .getBoolean("isAvailable", true);
    }

    @Test
    public void pushSwitchSetsTagsAndIsRemembered() throws Exception {
        Switch push = (Switch) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_push);
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(pushTags().contains("available"));
        assertFalse(pushPreference());

        // A second screen shows the saved off state, and tapping it again restores both the tag
        // and the preference.
        Switch reopened = (Switch) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_push);
        assertFalse(reopened.isChecked());
        reopened.performClick();
        assertTrue(pushTags().contains("available"));
        assertTrue(pushPreference());
    }
}
