// Stand-in for the Umeng social SDK's WeChat callback screen: no WeChat app can answer here,
// so the screen handles its intent by finishing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXCallbackActivity extends Activity {
    protected IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWXHandler();
        handleIntent(getIntent());
    }

    protected void initWXHandler() {
    }

    protected void handleIntent(Intent intent) {
        finish();
    }

    protected IWXAPI getWXApi() {
        return mWXApi;
    }

    public void onResp(BaseResp resp) {
    }

    public void onReq(BaseReq req) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
