package com.ixralio.collegedaily;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixralio.collegedaily.bean.UserInfo;
import com.ixralio.collegedaily.utils.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh backend replacement per test, logged out at the start. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt ignores javax.net.ssl.trustStore, which trusts the backend's certificate
public abstract class AppTest {

    protected Backend mBackend;

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Trusts the backend's certificate before the application starts: the app's OkHttpClient is built then, once. */
    @BeforeClass
    public static void trustBackend() throws Exception {
        Backend.start().install().stop();
    }

    @Before
    public void startBackend() throws Exception {
        mBackend = Backend.start().install();
        DbUtils.getDb().delete(UserInfo.class);
    }

    @After
    public void stopBackend() throws Exception {
        List<String> inClear = mBackend.credentialsInClear();
        mBackend.stop();
        // the Umeng stand-in's accounts that a test set
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("umeng.")) {
                System.clearProperty(name);
            }
        }
        // the token and the sign-in ids go over https only
        assertEquals(new ArrayList<String>(), inClear);
    }

    /** Runs the main looper until the condition holds (network answers arrive on worker threads). */
    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Saves a seeded user as the logged-in one, as LoginActivity does after oauthlogin. */
    public static UserInfo login(String username, String token) throws Exception {
        UserInfo user = new UserInfo();
        user.setUsername(username);
        user.setToken(token);
        DbUtils.getDb().save(user);
        return user;
    }

    /** The texts of the visible TextViews below a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
