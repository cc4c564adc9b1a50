/*
 * Receives WeChat SDK callbacks by extending Umeng's WXCallbackActivity, with each override
 * forwarding straight to the parent implementation; only onResp, onReq and onActivityResult add a
 * DebugUtil.e call with a fixed marker string.
 */
package com.calnonex.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.fenlefen.theballer.utils.DebugUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initWXHandler() {
        super.initWXHandler();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    protected IWXAPI getWXApi() {
        return super.getWXApi();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        // The parent handles the response first, so the marker is passed only after super.onResp
        // returns normally.
        DebugUtil.e("onResp");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        DebugUtil.e("onReq");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Unlike onResp and onReq, the marker call comes before the parent's handling, so it runs
        // even if super.onActivityResult throws.
        DebugUtil.e("onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
