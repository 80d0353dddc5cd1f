/* Stand-in for Umeng share's WXCallbackActivity (WeChat share/sign-in answers, not available
 * here): the screen WeChat would return to. No WeChat answer reaches it, so it closes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
