/*
 * Shows toasts through one static Toast that every method reuses, so a new message replaces the
 * text and duration of the current toast instead of queuing another. The toast is created from the
 * application context on first use. hideToast cancels what is showing, and releaseToast drops the
 * reference so that the next call creates a fresh Toast.
 */
package com.ixralio.collegedaily.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    /**
     * Shared by all show methods; it is null until first use and again after releaseToast.
     */
    private static Toast toast;

    /**
     * Resolves the string resource first, then follows the CharSequence path.
     */
    public static void showShort(Context context,int stringid) {
        showShort(context,context.getString(stringid));
    }

    public static void showShort(Context context,CharSequence text)
    {
        // With a null context nothing is shown and the shared toast is left as it was.
        if (context == null){
            return;
        }
        if (toast == null)
        {
            toast = Toast.makeText(context.getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
        }
        else
        {
            // Later calls change the text and the duration.
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(Context context,int stringid) {
        showLong(context,context.getString(stringid));
    }

    public static void showLong(Context context,CharSequence text)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context.getApplicationContext(), text,
                    Toast.LENGTH_LONG);
        }
        else
        {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void show(Context context,int stringid, int duration) {
        show(context,context.getString(stringid), duration);
    }

    /**
     * duration is passed straight to Toast, for example Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(Context context,CharSequence text, int duration)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        }
        else
        {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }


    public static void hideToast()
    {
        if (toast != null)
        {
            // Cancels the visible toast but keeps the reference, so later calls reuse the same
            // Toast.
            toast.cancel();
        }
    }

    public static void releaseToast()
    {
        if (toast != null)
        {
            toast = null;
        }
    }
}
