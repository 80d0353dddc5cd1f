/* Stand-in for UnionPay TSM's CloseChannelRequestParams (secure-element service, not available here): the
 * parameters of one TsmServiceClient request; none are read here. */
package com.unionpay.tsmservice.request;

public class CloseChannelRequestParams extends RequestParams {
}
