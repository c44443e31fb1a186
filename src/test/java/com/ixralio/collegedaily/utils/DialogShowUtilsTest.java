/*
 * Checks DialogShowUtils' ok/cancel dialog, ProgressDialogUtils' shared progress dialog and the
 * network error dialog fragment, each shown over a plain activity. mHeard records callbacks in
 * order, so one assertion shows that both the ok tap and the progress dismissal were reported. The
 * second test covers a progress dialog left behind by a destroyed activity, and a dismiss followed
 * at once by a new show.
 */
package com.ixralio.collegedaily.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.fragment.NetworkDialogFragmentt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixralio.collegedaily.AppTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ok / cancel dialog, the progress dialog and the network error dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogShowUtilsTest {

    /**
     * Callbacks append here; the expected order is the ok tap first, then the progress dismissal.
     */
    private final List<String> mHeard = new ArrayList<>();

    @Test
    public void dialogsShowAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the texts given, the default where none is; ok closes it and reports
        AlertDialog ask = DialogShowUtils.showOkCancleDialog(activity, "确定要退出登录吗？", null, "退出",
                new DialogShowUtils.OnDialogClickListener() {
                    @Override
                    public void onOk(Dialog dialog, View v) {
                        mHeard.add("ok");
                    }
                });
        // The null argument is the cancel text, so the default 取消 appears between the message and
        // the given ok text.
        assertEquals(Arrays.asList("确定要退出登录吗？", "取消", "退出"), texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.dialog_tv_ok).performClick();
        assertFalse(ask.isShowing());
        // the progress dialog is kept app-wide; its callback hears when it goes
        ProgressDialogUtils.dismissProgressDialog();
        ProgressDialogUtils.showProgressDialog(activity, "清除缓存中...", new ProgressDialogUtils.CallBack() {
            @Override
            public void onDismiss(ProgressDialog dialog) {
                mHeard.add("progress gone");
            }
        });
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(texts(progress.getWindow().getDecorView()).contains("清除缓存中..."));
        ProgressDialogUtils.dismissProgressDialog();
        // The checks come after idling the main looper, so any work the dismissal posted has
        // already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("ok", "progress gone"), mHeard);

        new NetworkDialogFragmentt().show(activity.getFragmentManager(), "network");
        // Runs the pending transaction so the fragment's dialog exists before it is read.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(Arrays.asList("网络连接失败，请检查网络设置"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void progressDialogBelongsToItsScreenAndToItsLastShow() {
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a screen closed with its dialog up: the next screen gets a dialog of its own
        ProgressDialogUtils.showProgressDialog(gone.get(), "清除缓存中...");
        Dialog stale = ShadowDialog.getLatestDialog();
        gone.pause().stop().destroy();
        ProgressDialogUtils.showProgressDialog(activity, "清除缓存中...");
        Dialog shown = ShadowDialog.getLatestDialog();
        // A different dialog object shows that the one kept from the destroyed screen was not
        // reused.
        assertNotSame(stale, shown);
        // dismissed and shown again at once: the late dismiss callback leaves the new dialog closable
        ProgressDialogUtils.dismissProgressDialog();
        ProgressDialogUtils.showProgressDialog(activity, "清除缓存中...");
        shown = ShadowDialog.getLatestDialog();
        // Idling lets the first dismissal's late callback run after the new dialog is up; the
        // final dismiss must still close the new one.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialogUtils.dismissProgressDialog();
        assertFalse(shown.isShowing());
    }
}
