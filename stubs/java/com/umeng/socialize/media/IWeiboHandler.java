/* Stand-in for Umeng share's IWeiboHandler (Weibo share service, not available here): the
 * answer interface a Weibo share result would be handed to. Nothing calls it here. Its one method
 * keeps the short name `a` that ShDetaileActivity overrides. */
package com.umeng.socialize.media;

import com.umeng.socialize.sina.message.BaseResponse;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
