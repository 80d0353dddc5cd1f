/* Stand-in for Umeng push's UmengNotificationClickHandler (push service, not available here):
 * what the app does when a push notification with a custom action is tapped. No notification
 * arrives here, so it is never called. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
