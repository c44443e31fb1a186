/*
 * Lists the calls that switch a data container between loading, empty, failure and real views.
 */
package com.ixralio.collegedaily.views.datacontent;

public interface INoData {
    void showLoadingView();

    void showEmptyView();

    void showEmptyViewSecond();

    void showFailView();

    void showRealView();
}
