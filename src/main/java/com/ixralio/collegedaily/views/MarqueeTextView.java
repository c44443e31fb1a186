/*
 * Only the Context constructor exists, so this view is created in code; XML inflation calls the
 * two-argument constructor.
 */
package com.ixralio.collegedaily.views;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终处于焦点状态，使跑马灯一直滚动
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
