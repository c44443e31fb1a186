/*
 * A frame view for the failure state. On construction it inflates the fail-data layout into itself
 * and adds no other behavior.
 */
package com.ixralio.collegedaily.views.datacontent.refactor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixralio.collegedaily.R;

public class FailFrameLayout2 extends FrameLayout {

    public FailFrameLayout2(Context context) {
        this(context,null);
    }

    public FailFrameLayout2(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FailFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children of this frame.
        LayoutInflater.from(context).inflate(R.layout.custom_layout_fail_data,this);
    }
}
