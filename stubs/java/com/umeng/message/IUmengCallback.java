/* Stand-in for Umeng push's IUmengCallback (push service, not available here): the answer to
 * PushAgent.enable and disable. */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
