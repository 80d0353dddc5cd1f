/*
 * Receives WeChat payment results. The SDK handle parses the launching intent and calls onResp,
 * which forwards the error code as a package-local broadcast and closes the screen.
 */
package com.ixmevia.songdoquch.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixmevia.songdoquch.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so later getIntent calls see this result rather than the
        // intent that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
        Log.e("resp.errCode=========", "" + resp.errCode);
        int errCode = resp.errCode;
            // Sends the code as a string under the "code" extra on action "action:weixin_pay". The
            // broadcast is limited to this app's package, so only its own receivers get it.
            Intent i = new Intent();
            i.setAction("action:weixin_pay");
            i.setPackage(getPackageName());
            i.putExtra("code", ""+resp.errCode);
            sendBroadcast(i);
            finish();
        }

    }
}
