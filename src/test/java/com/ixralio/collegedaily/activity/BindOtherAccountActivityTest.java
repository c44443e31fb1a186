/*
 * Drives the account-binding screen against the test backend. Each test logs in a seeded user,
 * opens the screen, waits for the bind state, and flips the weibo and weixin switches. Sign-in
 * results come from umeng.* system properties that AppTest clears after each test. Outcomes are
 * read from toasts, switch states, name labels and a reopened screen.
 */
package com.ixralio.collegedaily.activity;

import android.widget.Switch;
import android.widget.TextView;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.event.QuitEvent;
import com.ixralio.collegedaily.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindOtherAccountActivityTest extends AppTest {

    /**
     * Filled by onQuit while this test is registered on the default EventBus between subscribe and
     * unsubscribe.
     */
    private final List<QuitEvent> mQuitEvents = new ArrayList<>();

    @Subscribe
    public void onQuit(QuitEvent event) {
        mQuitEvents.add(event);
    }

    @Before
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens the screen and waits for the backend's bind state (each seeded user has one account bound). */
    private static BindOtherAccountActivity open() throws Exception {
        final BindOtherAccountActivity bind = Robolectric.buildActivity(BindOtherAccountActivity.class).setup().get();
        waitFor("bind state", new Condition() {
            public boolean met() {
                return bindSwitch(bind, R.id.switch_bind_weibo).isChecked() || bindSwitch(bind, R.id.switch_bind_weixin).isChecked();
            }
        });
        return bind;
    }

    private static Switch bindSwitch(BindOtherAccountActivity bind, int id) {
        return (Switch) bind.findViewById(id);
    }

    private static String textOf(BindOtherAccountActivity bind, int id) {
        return ((TextView) bind.findViewById(id)).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(text, new Condition() {
            public boolean met() {
                // Only the latest toast counts, so the expected text must differ from whatever was
                // shown before the action.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void bindUnbindAndLogOut() throws Exception {
        // This user starts with weixin bound under the same display name and weibo unbound.
        login("林晓", "token-linxiao");
        BindOtherAccountActivity bind = open();
        assertEquals("林晓", textOf(bind, R.id.tv_user_name));
        assertTrue(bindSwitch(bind, R.id.switch_bind_weixin).isChecked());
        assertEquals("林晓", textOf(bind, R.id.tv_bind_weixin_name));
        assertFalse(bindSwitch(bind, R.id.switch_bind_weibo).isChecked());

        // These properties set the account the next weibo sign-in returns; its name is what the
        // label shows once bound.
        System.setProperty("umeng.sina.uid", "wb-linxiao");
        System.setProperty("umeng.sina.name", "林晓的微博");
        bindSwitch(bind, R.id.switch_bind_weibo).performClick();
        waitForToast("绑定成功");
        assertEquals("林晓的微博", textOf(bind, R.id.tv_bind_weibo_name));
        // Clicking a switch that is on unbinds that account and empties its name label.
        bindSwitch(bind, R.id.switch_bind_weixin).performClick();
        waitForToast("解绑成功");
        assertEquals("", textOf(bind, R.id.tv_bind_weixin_name));

        // A second screen reloads state from the backend, so the bind and unbind must have been
        // stored there.
        BindOtherAccountActivity reopened = open();
        assertTrue(bindSwitch(reopened, R.id.switch_bind_weibo).isChecked());
        assertEquals("林晓的微博", textOf(reopened, R.id.tv_bind_weibo_name));
        assertFalse(bindSwitch(reopened, R.id.switch_bind_weixin).isChecked());

        reopened.findViewById(R.id.tv_exit_login).performClick();
        // Confirming in the dialog clears the login, posts exactly one QuitEvent and starts the
        // main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_ok).performClick();
        assertFalse(UserUtils.isLogin());
        assertEquals(1, mQuitEvents.size());
        assertEquals(MainActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reopened.isFinishing());
        // The first screen finishes as well, though nothing was clicked on it.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindSwitchIsPutBackWhenBindingFails() throws Exception {
        // This user has only weibo bound: open() needs one switch on, and weixin is off.
        login("周明", "token-zhouming");
        BindOtherAccountActivity bind = open();
        Switch weixin = bindSwitch(bind, R.id.switch_bind_weixin);
        assertFalse(weixin.isChecked());

        // With no sign-in account set, binding fails at once, so the toast is there without
        // waiting and the switch stays off.
        weixin.performClick();
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertFalse(weixin.isChecked());

        // The backend rejects this uid as bound to another user. The screen toasts that hint and
        // leaves both the switch and the label unchanged.
        System.setProperty("umeng.weixin.uid", "wx-linxiao");
        System.setProperty("umeng.weixin.name", "林晓");
        weixin.performClick();
        waitForToast("该账号已绑定其他用户");
        assertFalse(weixin.isChecked());
        assertEquals("", textOf(bind, R.id.tv_bind_weixin_name));
    }

    @Test
    public void switchesArePutBackWhenTheBackendCannotBeReached() throws Exception {
        login("林晓", "token-linxiao");
        BindOtherAccountActivity bind = open();
        final Switch weibo = bindSwitch(bind, R.id.switch_bind_weibo);
        final Switch weixin = bindSwitch(bind, R.id.switch_bind_weixin);
        // Stopped after the state has loaded, so only the bind and unbind requests fail.
        mBackend.stop();

        System.setProperty("umeng.sina.uid", "wb-linxiao");
        System.setProperty("umeng.sina.name", "林晓的微博");
        weibo.performClick();
        // The switch flips on click and is put back only after the request fails, hence the wait.
        assertTrue(weibo.isChecked());
        waitFor("weibo switch off again", new Condition() {
            public boolean met() {
                return !weibo.isChecked();
            }
        });
        weixin.performClick();
        assertFalse(weixin.isChecked());
        waitFor("weixin switch on again", new Condition() {
            public boolean met() {
                return weixin.isChecked();
            }
        });
    }

    @Test
    public void switchesStillBindWhenTheBindStateCannotBeLoaded() throws Exception {
        // The backend refuses this token, so the state load ends in the login hint.
        login("林晓", "token-expired");
        BindOtherAccountActivity refused = Robolectric.buildActivity(BindOtherAccountActivity.class).setup().get();
        waitForToast("请先登录");
        Switch weibo = bindSwitch(refused, R.id.switch_bind_weibo);
        // No sign-in account is set, so the switch still reacts after the failed load and fails at
        // once.
        weibo.performClick();
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertFalse(weibo.isChecked());

        mBackend.stop();
        // With the backend down, the state load ends in the network hint instead.
        final BindOtherAccountActivity offline = Robolectric.buildActivity(BindOtherAccountActivity.class).setup().get();
        waitForToast("网络状况不好,请稍后再试");
        Switch weixin = bindSwitch(offline, R.id.switch_bind_weixin);
        weixin.performClick();
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertFalse(weixin.isChecked());
    }
}
