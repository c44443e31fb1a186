/* Host stand-in for the start command: Robolectric has no launcher of its own, so this starts the backend
   replacement, launches the app's launcher activity from its launcher intent, lets the feed load, writes a
   PNG of the window into target/ and prints the texts on screen. Run by the README's start command. */
package stubhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt ignores javax.net.ssl.trustStore, which trusts the backend's certificate
public class AppHost {

    /** Trusts the backend's certificate before the application starts: the app's OkHttpClient is built then, once. */
    @BeforeClass
    public static void trustBackend() throws Exception {
        Backend.start().install().stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Backend backend = Backend.start().install();
        // the Umeng stand-in's accounts, so that login can be tried
        System.setProperty("umeng.weixin.uid", "wx-host");
        System.setProperty("umeng.weixin.name", "微信用户");
        System.setProperty("umeng.weixin.iconurl", "http://images.campus-media.example/avatar/weixin.png");
        System.setProperty("umeng.sina.uid", "wb-host");
        System.setProperty("umeng.sina.name", "微博用户");
        System.setProperty("umeng.sina.iconurl", "http://images.campus-media.example/avatar/weibo.png");
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the clock moves and the window is drawn as on a screen, so that scrolls and auto play run
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(bitmap));
            Thread.sleep(50);
        }
        FileOutputStream out = new FileOutputStream("target/app-start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + main.getSimpleName() + " (window saved to target/app-start.png) ==");
        print(root);
        backend.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
