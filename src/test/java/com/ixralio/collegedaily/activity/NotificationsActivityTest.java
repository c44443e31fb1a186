/*
 * Checks that unread notifications put a dot on the main screen's menu icon, and that opening the
 * notifications list shows them and clears the dot. The menu view is kept from the first activity
 * so its icon can be read again after the list screen has loaded. The logged-out case checks that
 * the list screen starts the login screen and finishes itself.
 */
package com.ixralio.collegedaily.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsActivityTest extends AppTest {

    /**
     * Reads which drawable resource the view's background was created from, so the icon is
     * compared by resource id rather than by its pixels.
     */
    private static int iconOf(View menu) {
        return shadowOf(menu.getBackground()).getCreatedFromResId();
    }

    @Test
    public void newNotificationsMarkTheMenuUntilListed() throws Exception {
        login("周明", "token-zhouming");
        final View menu = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.home_menu);
        waitFor("the menu icon's dot", new Condition() {
            @Override
            public boolean met() {
                return iconOf(menu) == R.drawable.icon_option_white_has_message;
            }
        });

        final RecyclerView list = (RecyclerView) Robolectric.buildActivity(NotificationsActivity.class).setup().get()
                .findViewById(R.id.recyclerview);
        waitFor("the notifications", new Condition() {
            @Override
            public boolean met() {
                return list.getChildCount() > 0;
            }
        });
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("林晓 回复了你") && shown.contains("一起去占座呀"));
        assertTrue(shown.toString(), shown.contains("陈雨 赞了你的评论"));
        // This is the same menu view taken from the main screen earlier, so the check shows that
        // listing the notifications switched it back to the plain icon.
        assertEquals(R.drawable.icon_option, iconOf(menu));
    }

    @Test
    public void loggedOutOpensLogin() {
        Activity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
