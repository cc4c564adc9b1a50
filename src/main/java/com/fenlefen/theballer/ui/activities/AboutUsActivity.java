/*
 * Shows a static about-us screen whose content comes from the ac_about_us layout, with only the
 * title bar label set in code.
 */
package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;

import com.fenlefen.theballer.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_about_us);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_about_us;
    }
}
