/*
 * Checks under Robolectric that GlobalFrameLayout and GlobalFrameLayout2 show exactly one child at
 * a time as they move between states, and that a tap on the reload button brings up the loading
 * child and reaches the registered listener. Each test passes the shared mContent to shown() so it
 * becomes the layout's content child, calls the show methods, and uses visible() to assert which
 * child class is on screen. tap() sends a down/up pair through the window's root view. mHeard
 * records what the listeners report, so each test can check that a listener ran exactly once and
 * with which argument.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.views.datacontent.refactor.FailFrameLayout2;
import com.ixralio.collegedaily.views.datacontent.refactor.GlobalFrameLayout2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixralio.collegedaily.AppTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** GlobalFrameLayout and GlobalFrameLayout2: the content, loading, empty and failure states. */
@RunWith(RobolectricTestRunner.class)
public class GlobalFrameLayoutTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TextView mContent = new TextView(mActivity);
    private final List<String> mHeard = new ArrayList<>();

    /** The layout shown as if inflated from XML with mContent as its child. */
    private <T extends ViewGroup> T shown(T layout) {
        layout.addView(mContent);
        // onFinishInflate is protected, so it is called through reflection, and the child has to
        // be added before that call, as an inflater would have done.
        ReflectionHelpers.callInstanceMethod(layout, "onFinishInflate");
        // Attaching the layout to the activity's window lets it be laid out and lets touch events
        // sent from the root view in tap() reach it.
        mActivity.setContentView(layout);
        return layout;
    }

    /** The one child visible; the states never overlap. */
    private static View visible(ViewGroup layout) {
        List<View> visible = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                visible.add(layout.getChildAt(i));
            }
        }
        // This fails the test when no child is visible, or when two are, such as the content still
        // showing under the fail view.
        assertEquals(1, visible.size());
        return visible.get(0);
    }

    /** A finger tap at the middle of the view. */
    private static void tap(View view) {
        // Pending layout passes run on the main looper, so it is idled first; otherwise
        // getLocationInWindow and getWidth could still report 0 and the tap would land in the
        // window's corner.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The coordinates are in window space because the event enters at the root view: a
            // 200x50 view at (0,100) is hit at (100,125). Down and up share one timestamp, so no
            // long press is seen.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // A View performs its click through a post after ACTION_UP, so the looper is idled again
        // before the caller asserts the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statesAndReload() {
        GlobalFrameLayout layout = shown(new GlobalFrameLayout(mActivity));
        // Before any show call, the content child is the visible one.
        assertSame(mContent, visible(layout));
        layout.showEmptyViewSecond();
        assertEquals(EmptySecondFrameLayout.class, visible(layout).getClass());
        layout.showEmptyView();
        assertEquals(EmptyFrameLayout.class, visible(layout).getClass());
        layout.showFailView();
        assertEquals(FailFrameLayout.class, visible(layout).getClass());
        // reload: loading shows again and the listener hears it
        layout.setOnClickReloadButton(new IFailLayout.OnClickReloadButtonListener() {
            @Override
            public void onClick(View view) {
                mHeard.add("reload");
            }
        });
        // findViewById searches the whole tree, and at this point the fail child holding the
        // button is the visible one.
        tap(layout.findViewById(R.id.btn_reload));
        assertEquals(LoadingFrameLayout.class, visible(layout).getClass());
        assertEquals(Arrays.asList("reload"), mHeard);
        layout.showRealView();
        assertSame(mContent, visible(layout));
    }

    @Test
    public void states2AndReload() {
        GlobalFrameLayout2 layout = shown(new GlobalFrameLayout2(mActivity));
        // The text given here is what texts() must find in the visible child after
        // showEmptyView(0).
        layout.addEmptyViewBean(R.mipmap.ic_launcher, "刷新").finishAddEmptyViewBeans();
        layout.setOnClickFailViewListener(new GlobalFrameLayout2.OnClickFailViewListener() {
            @Override
            public void onclickFailView(int faileAction) {
                mHeard.add("fail " + faileAction);
            }
        });
        layout.showEmptyView(0);
        assertEquals(Arrays.asList("刷新"), texts(visible(layout)));
        // reload: loading shows and the failed action is reported
        layout.showFailView(7);
        assertEquals(FailFrameLayout2.class, visible(layout).getClass());
        tap(layout.findViewById(R.id.btn_reload));
        assertEquals(LoadingFrameLayout.class, visible(layout).getClass());
        assertEquals(Arrays.asList("fail 7"), mHeard);
        layout.showRealView();
        assertSame(mContent, visible(layout));
    }
}
