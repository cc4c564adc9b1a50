// Stand-in for the Umeng social SDK's single sign-on handler (none is registered here).
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
