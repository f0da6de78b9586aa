/*
 * Turns a JSON payment payload into a WeChat PayReq and sends it through an API handle registered
 * for the given app id. An error payload or malformed JSON only shows a short toast, and no
 * request is sent.
 */
package com.telvolio.paymentlibrary.wx;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
    private IWXAPI api;

    public WXPay() {
    }

    /**
     * payInfo must be a JSON object, and a "retcode" key in it marks it as an error reply. A
     * missing field throws JSONException inside the try, so it is caught here and shown as a toast
     * instead of reaching the caller.
     */
    public void pay(Context context, String appId, String payInfo) throws JSONException {
        try {
            this.api = WXAPIFactory.createWXAPI(context, appId);
            this.api.registerApp(appId);
            PayReq req = new PayReq();
            JSONObject object = new JSONObject(payInfo);
            if (object != null && !object.has("retcode")) {
                req.appId = object.getString("appid");
                req.partnerId = object.getString("partnerid");
                req.prepayId = object.getString("prepayid");
                req.nonceStr = object.getString("noncestr");
                req.timeStamp = object.getString("timestamp");
                req.packageValue = object.getString("package");
                req.sign = object.getString("sign");
                req.extData = "app data";
                Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();
                // sendReq runs only after every field has been read, so a payload that lacks any
                // key never sends a partial request.
                this.api.sendReq(req);
            } else {
                Log.d("pay", "返回错误" + object.getString("retmsg"));
                Toast.makeText(context, "返回错误" + object.getString("retmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "支付参数错误,请阅读帮助文档。", Toast.LENGTH_SHORT).show();
        }

    }
}
