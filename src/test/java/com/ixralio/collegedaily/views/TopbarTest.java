/*
 * Builds Topbar views from attribute sets, as a layout would inflate them, and checks how backMode
 * and titleMode change what the back and title areas show and do. One activity is shared by the
 * whole test, so isFinishing is checked false before the finish-mode bar is tapped.
 */
package com.ixralio.collegedaily.views;

import android.app.Activity;
import android.view.View;

import com.ixralio.collegedaily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixralio.collegedaily.AppTest.texts;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TopbarTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mHeard = new ArrayList<>();

    /** A Topbar as a layout declares it: pairs of R.attr and value. */
    private Topbar topbar(Object... attributes) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attributes.length; i += 2) {
            builder.addAttribute((Integer) attributes[i], (String) attributes[i + 1]);
        }
        return new Topbar(mActivity, builder.build());
    }

    @Test
    public void backAndTitleModes() {
        // back "other", title "click": taps go to the listeners; a missing back listener is an error
        Topbar other = topbar(R.attr.backMode, "other", R.attr.titleMode, "click", R.attr.titleText, "设置");
        assertEquals(Arrays.asList("设置"), texts(other));
        View back = other.findViewById(R.id.topbar_back);
        try {
            back.performClick();
            // Reached only if the tap does not throw.
            fail();
        } catch (NullPointerException e) {
            assertEquals("请先调用setOnOtherListener()", e.getMessage());
        }
        other.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                mHeard.add("back");
            }
        });
        other.setOnTitleListener(new Topbar.OnTitleListener() {
            @Override
            public void onTitleListener() {
                mHeard.add("title");
            }
        });
        back.performClick();
        other.findViewById(R.id.topbar_title).performClick();
        assertEquals(Arrays.asList("back", "title"), mHeard);
        // In other mode the tap must call the listener and must not close the activity.
        assertFalse(mActivity.isFinishing());
        other.setBackMode(Topbar.BACKMODE_FINISH);
        assertEquals(View.GONE, back.getVisibility());
        // back "normal", the default: no back area
        Topbar normal = topbar();
        // With no attributes the back area has zero width and no click listener, so it takes no
        // space and ignores taps.
        assertEquals(0, normal.findViewById(R.id.topbar_back).getLayoutParams().width);
        assertFalse(normal.findViewById(R.id.topbar_back).hasOnClickListeners());
        // back "finish" with a text: the tap closes the screen
        Topbar finish = topbar(R.attr.backMode, "finish", R.attr.backText, "返回");
        assertEquals(Arrays.asList("返回"), texts(finish));
        finish.findViewById(R.id.topbar_back).performClick();
        // This check comes after the other-mode check because both use the same activity, which
        // cannot be un-finished.
        assertTrue(mActivity.isFinishing());
        // title "edit" beside the default back: the edit field spans the screen
        Topbar edit = topbar(R.attr.titleMode, "edit");
        // The field's layout params carry an exact pixel width, which is compared with the display
        // width.
        assertEquals(mActivity.getResources().getDisplayMetrics().widthPixels, edit.getTitleEditText().getLayoutParams().width);
    }
}
