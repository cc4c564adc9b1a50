/*
 * Shows the app's about screen. The title bar gets the about label, and a text view shows the app
 * name joined to the installed version name. Tapping the about-us text opens AboutUsActivity, with
 * the activity acting as its own click listener and dispatching on the clicked view's id.
 */
package com.fenlefen.theballer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlefen.theballer.R;
import com.fenlefen.theballer.utils.DeviceUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvVersionInfo;
    private TextView tvAboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.lbl_about);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_about;
    }

    private void initialize() {
        tvVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
        tvAboutUs = (TextView) findViewById(R.id.tvAboutUs);
        // The version name comes from DeviceUtil through the application context and is joined
        // with a hyphen, so an app name X at version 1.2 shows "X-1.2".
        tvVersionInfo.setText(getString(R.string.app_name) + "-" + DeviceUtil.getCurrentVersionName(getApplicationContext()));
        tvAboutUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tvAboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }
}
