/* Stand-in for Umeng push's UmengMessageHandler (push service, not available here): what the app
 * does with a custom message. No message arrives here, so it is never called. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
