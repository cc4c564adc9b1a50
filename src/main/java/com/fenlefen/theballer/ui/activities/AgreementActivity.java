/*
 * Displays the agreement text by loading an HTML page bundled in the app's assets into a WebView;
 * it sets no title and makes no network request.
 */
package com.fenlefen.theballer.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenlefen.theballer.R;

public class AgreementActivity extends BaseActivity {

    private WebView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_agreement;
    }

    private void initialize() {
        mView = (WebView) findViewById(R.id.wb);
        mView.loadUrl("file:///android_asset/rule.html");
    }
}
