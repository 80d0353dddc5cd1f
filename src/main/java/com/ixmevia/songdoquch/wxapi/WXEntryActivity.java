/*
 * Takes WeChat callbacks, with all handling inherited from the Umeng WXCallbackActivity.
 */
package com.ixmevia.songdoquch.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
