/*
 * Shows a dialog whose entire content is the network error layout, which onCreateView inflates
 * without attaching it to the container.
 */
package com.ixralio.collegedaily.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralio.collegedaily.R;

public class NetworkDialogFragmentt extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the dialog with custom view
        return inflater.inflate(R.layout.layout_network_error, container, false);

    }

    /**
     * onCreate only defers to the base class, so no arguments, style or saved state are read when
     * the dialog is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
