/*
 * Shows a single shared ProgressDialog that is reused while the same Context asks again and is
 * replaced for a different one. The shorter overloads all delegate to the four-argument method,
 * defaulting the message to "" and the flag to true. dismissProgressDialog or a user cancel clears
 * the shared field, and an optional CallBack learns of the dismissal.
 */
package com.ixralio.collegedaily.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * 加载框
 */

public class ProgressDialogUtils {

    /**
     * Holds the most recently created dialog; it is cleared on dismissal, so a null value means a
     * fresh dialog will be built.
     */
    private static ProgressDialog mProgressDialog;
    
    public static void showProgressDialog(Context context){
        showProgressDialog(context, "", true, null);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelOnTouchOutside) {
        showProgressDialog(context, message, cancelOnTouchOutside, null);
    }

    public static void showProgressDialog(Context context, boolean cancelOnTouchOutside) {
        showProgressDialog(context, "", cancelOnTouchOutside, null);
    }

    public static void showProgressDialog(Context context, CharSequence message) {
        showProgressDialog(context, message, true, null);
    }

    public static void showProgressDialog(Context context, CallBack callBack) {
        showProgressDialog(context, "", true, callBack);
    }

    public static void showProgressDialog(Context context, boolean cancelOnTouchOutside, CharSequence message) {
        showProgressDialog(context, message, cancelOnTouchOutside, null);
    }

    public static void showProgressDialog(Context context, boolean cancelOnTouchOutside, CallBack callBack) {
        showProgressDialog(context, "", cancelOnTouchOutside, callBack);
    }

    public static void showProgressDialog(Context context, CharSequence message, CallBack callBack) {
        showProgressDialog(context, message, true, callBack);
    }

    public static void showProgressDialog(Context context, CharSequence message, boolean cancelOnTouchOutside, final CallBack callBack) {
        //为了减少创建同一对象的数量，如果同一页面的该对象已存在，则直接展示，不必创建对象(否则可能会出现问题)
        if (mProgressDialog == null || ((ContextWrapper) mProgressDialog.getContext()).getBaseContext() != context) {
            // The flag is passed as ProgressDialog's cancelable argument, so it decides whether
            // Back can close the dialog; the dialog is not indeterminate and has an empty title.
            mProgressDialog = ProgressDialog.show(context, "", message, false, cancelOnTouchOutside);
            //当点击提示框外时，dialog没有消失，防止点击事件穿透
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The listener is set only for a newly created dialog, so a CallBack passed while the
            // dialog is reused is never called.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the field only if it still points to this dialog, so dismissing an
                    // older dialog never drops a newer one.
                    if (mProgressDialog == dialog) mProgressDialog = null;
                    if (callBack != null) {
                        callBack.onDismiss((ProgressDialog) dialog);
                    }
                }
            });
        } else {
            // On reuse only the message changes; the cancelable setting and listener from the
            // first call stay.
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }
    
    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            // The field is nulled here too; when the listener fires, the field no longer equals
            // the dialog, but the CallBack still runs.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    public interface CallBack {
        void onDismiss(ProgressDialog dialog);
    }
}
