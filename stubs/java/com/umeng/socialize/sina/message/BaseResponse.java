/* Stand-in for Umeng share's Weibo BaseResponse (Weibo share service, not available here): the
 * answer of a Weibo share; it carries nothing here. */
package com.umeng.socialize.sina.message;

public class BaseResponse {
}
