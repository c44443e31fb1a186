/*
 * Sets the image, custom view and click listener of the second empty-data placeholder, which has
 * no button.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.view.View;

public interface IEmptySecondLayout {

    void setOnClickEmptySecondLayout(OnClickEmptySecondLayoutListener onClickEmptySecondLayoutListener);

    void setEmptySecondView(int resId);

    void setEmptySecondView(View emptyView);


    interface OnClickEmptySecondLayoutListener {
        void onClick(View view);
    }

}
