// Stand-in for the WeChat SDK's api interface.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
