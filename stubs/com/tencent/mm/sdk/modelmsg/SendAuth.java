/*
 * Stand-in for the old WeChat OpenSDK (no registry serves it): WeChat is a host app and a
 * sign-in and pay service, so this only lets the shell run. See README.md.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sign-in with WeChat: the answer carries the code the app trades for a token. */
public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
