/*
 * Stand-in for the old WeChat OpenSDK (no registry serves it): WeChat is a host app and a
 * sign-in and pay service, so this only lets the shell run. See README.md.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** A share to a chat (WXSceneSession) or to Moments (WXSceneTimeline). */
public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
