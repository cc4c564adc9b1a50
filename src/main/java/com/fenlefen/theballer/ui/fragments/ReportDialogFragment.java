/*
 * A dialog that inflates the report layout without a title bar and keeps references to its text
 * view and spinner. Only those two lookups happen here; no listeners or data are attached in this
 * class.
 */
package com.fenlefen.theballer.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlefen.theballer.R;

public class ReportDialogFragment extends DialogFragment {
    private TextView tvContent;
    private Spinner spinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dg_report, container, false);
        initialize(v);
        return v;
    }

    private void initialize(View view) {
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        spinner = (Spinner) view.findViewById(R.id.spinner);
    }
}
