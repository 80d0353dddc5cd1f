/* Stand-in for Umeng push's IUmengRegisterCallback (push service, not available here): the
 * answer to PushAgent.register. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
