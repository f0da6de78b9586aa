/*
 * Receives WeChat Pay's answer in a short-lived screen and passes it on. onCreate builds and
 * registers the API object, then gives the launching intent to the SDK, which calls onResp or
 * onReq on this activity. onResp turns the error code into a local broadcast and closes the
 * screen.
 */
package com.telvolio.kwvfknl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.telvolio.kwvfknl.R;
import com.telvolio.webapp.activity.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat Pay answers an order: its result code (0 paid, -1 failed, -2 cancelled) goes to
 * the page's callback as MainActivity's PAY_ACTION "code".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.registerApp(getString(R.string.wx_app_id));
        // handleIntent returns false when the intent holds nothing for the SDK, and finishing then
        // keeps an empty screen from staying open.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent result = new Intent(MainActivity.PAY_ACTION);
        // The error code is sent as text, so -2 becomes "-2", the same String type of "code" that
        // ALPay sends.
        result.putExtra("code", String.valueOf(resp.errCode));
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }
}
