/*
 * Stand-in for the old WeChat OpenSDK (no registry serves it): WeChat is a host app and a
 * sign-in and pay service, so this only lets the shell run. See README.md.
 * Where the WeChat app (com.tencent.mm) is installed, it takes each request and answers as the
 * app does, through the calling app's <package>.wxapi entry activities: a share is received, a
 * sign-in is refused and an order is left unpaid (cancelled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Builds an IWXAPI whose sendReq works only after registerApp has matched the id given at
 * creation. It packs a canned result into extras keyed by command type and starts the app's own
 * entry activity. handleIntent turns those same extras back into the matching response for the
 * handler.
 */
public class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA = "_wxapi_resp_extra";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SEND = 2;
    private static final int TYPE_PAY = 5;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The checkSignature flag is ignored here, whereas the WeChat SDK uses it to verify
        // WeChat's signature.
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            // Unlike the WeChat SDK, which registers the id with WeChat, this only compares it
            // with the creation id.
            registered = !TextUtils.isEmpty(id) && id.equals(appId);
            return registered;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || req == null || !isWXAppInstalled()) {
                return false;
            }
            Intent answer = new Intent();
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                if (TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.sign)) {
                    return false;
                }
                entry = ".wxapi.WXPayEntryActivity";
                answer.putExtra(TYPE, TYPE_PAY).putExtra(EXTRA, pay.extData)
                        .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL).putExtra(PREPAY_ID, pay.prepayId);
            } else if (req instanceof SendAuth.Req) {
                answer.putExtra(TYPE, TYPE_AUTH).putExtra(EXTRA, ((SendAuth.Req) req).state)
                        .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
            } else if (req instanceof SendMessageToWX.Req) {
                if (((SendMessageToWX.Req) req).message == null) {
                    return false;
                }
                answer.putExtra(TYPE, TYPE_SEND).putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
            } else {
                return false;
            }
            String pkg = context.getPackageName();
            answer.setClassName(pkg, pkg + entry).putExtra(TRANSACTION, req.transaction)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(TYPE, 0)) {
                case TYPE_AUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = intent.getStringExtra(EXTRA);
                    resp = auth;
                    break;
                case TYPE_SEND:
                    resp = new SendMessageToWX.Resp();
                    break;
                case TYPE_PAY:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra(PREPAY_ID);
                    pay.extData = intent.getStringExtra(EXTRA);
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
