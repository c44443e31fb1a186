/*
 * Shows a loading indicator by inflating a progress wheel layout into itself. It keeps no state
 * and has no methods beyond its constructors, which all chain to the three-argument one.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixralio.collegedaily.R;

public class LoadingFrameLayout extends FrameLayout {

    public LoadingFrameLayout(Context context) {
        this(context, null);
    }

    public LoadingFrameLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LoadingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_progress_wheel, this);
    }

}
