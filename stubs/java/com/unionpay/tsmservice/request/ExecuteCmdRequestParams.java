/* Stand-in for UnionPay TSM's ExecuteCmdRequestParams (secure-element service, not available here): the
 * parameters of one TsmServiceClient request; none are read here. */
package com.unionpay.tsmservice.request;

public class ExecuteCmdRequestParams extends RequestParams {
}
