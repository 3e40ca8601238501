// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), an outside library no registry
// serves: the link from the app to the installed WeChat program.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
