/*
 * Tests LoginActivity's login paths and checks that a successful login posts exactly one
 * LoginEvent on the default EventBus. Each test instance registers itself before the test,
 * collects events in mLoginEvents and unregisters after. The WeChat account is supplied through
 * the umeng.weixin.* System properties before the click. In the web path, the test builds the
 * WebPageActivity that login started for a result, calls its JavaScript interface the way the
 * login page's script would, and then delivers the result back to LoginActivity by hand. The
 * failure test covers a missing Weibo account and a WeChat id the backend refuses.
 */
package com.ixralio.collegedaily.activity;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.ixralio.collegedaily.AppTest;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.event.LoginEvent;
import com.ixralio.collegedaily.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * JUnit creates a new instance for each test, so this list only holds events from the current
     * test.
     */
    private final List<LoginEvent> mLoginEvents = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEvent event) {
        mLoginEvents.add(event);
    }

    @Before
    public void subscribe() {
        // Registration needs the @Subscribe method above; the @After unregister keeps earlier
        // instances off the shared default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A finishing LoginActivity is the sign that the login path has completed.
     */
    private void waitForFinish(final LoginActivity login) throws Exception {
        waitFor("login to finish", new Condition() {
            public boolean met() {
                return login.isFinishing();
            }
        });
    }

    @Test
    public void wechatLoginSavesTheBackendsUserAndPostsLoginEvent() throws Exception {
        // These properties must be set before the click, because they are the account the WeChat
        // login receives.
        System.setProperty("umeng.weixin.uid", "wx-linxiao");
        System.setProperty("umeng.weixin.name", "林晓");
        System.setProperty("umeng.weixin.iconurl", "http://images.campus-media.example/avatar/linxiao.png");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layout_weixin).performClick();
        waitForFinish(login);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserUtils.isLogin());
        // The user name and token come from the backend's reply, not from the WeChat uid.
        assertEquals("林晓", UserUtils.getUserInfo().getUsername());
        assertEquals("token-linxiao", UserUtils.getUserInfo().getToken());
        assertEquals(1, mLoginEvents.size());
    }

    @Test
    public void webLoginHandsTheWikiUserBackToLoginActivity() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_from_wiki).performClick();
        // The intent that login started for a result is used to build the web screen, and is
        // matched again when the result is delivered.
        ShadowActivity.IntentForResult forWeb = shadowOf(login).getNextStartedActivityForResult();
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, forWeb.intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals("https://login.portal.example:8083/entrance/login", shadowOf(webView).getLastLoadedUrl());

        // what the login page's script calls after the backend's /entrance/login POST for 陈雨
        ((WebPageActivity.LoginObj) shadowOf(webView).getJavascriptInterface("loginObj"))
                .login("陈雨", "wk-chenyu", "http://images.campus-media.example/avatar/chenyu.png", "准备出国读研");
        // Calling the interface sets a result and finishes the web screen.
        assertTrue(web.isFinishing());
        // The result is handed back to LoginActivity explicitly, using the web screen's result
        // code and data.
        shadowOf(login).receiveResult(forWeb.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitForFinish(login);

        assertEquals("陈雨", UserUtils.getUserInfo().getUsername());
        assertEquals("token-chenyu", UserUtils.getUserInfo().getToken());
        assertEquals(1, mLoginEvents.size());
    }

    @Test
    public void loginWithoutUmengAccountOrRefusedByBackendShowsErrorAndStaysLoggedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View weibo = login.findViewById(R.id.layout_weibo);
        // No Weibo properties exist, so this login fails at once and the button stays clickable
        // for another try.
        weibo.performClick();

        assertEquals("微博登录出错", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isClickable());

        // a blank WeChat id: the backend refuses it with its hint
        System.setProperty("umeng.weixin.uid", " ");
        System.setProperty("umeng.weixin.name", "林晓");
        System.setProperty("umeng.weixin.iconurl", "http://images.campus-media.example/avatar/linxiao.png");
        login.findViewById(R.id.layout_weixin).performClick();
        // The progress dialog is captured right after the click, so it can be checked as dismissed
        // after the refusal.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the backend's hint", new Condition() {
            public boolean met() {
                return "登录信息不完整".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(progress.isShowing());
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogin());
        assertTrue(mLoginEvents.isEmpty());
    }
}
