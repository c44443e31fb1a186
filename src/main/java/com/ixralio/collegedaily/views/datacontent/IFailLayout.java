/*
 * Sets the failure view and a listener that receives clicks on its reload button.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.view.View;

public interface IFailLayout {

    void setOnClickReloadButton(OnClickReloadButtonListener onClickReloadButtonListener);

    void setFailView(int resId);

    void setFailView(View view);


    interface OnClickReloadButtonListener {
        void onClick(View view);
    }

}
