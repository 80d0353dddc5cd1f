/* Stand-in for UnionPay TSM's ECashTopUpRequestParams (secure-element service, not available here): the
 * parameters of one TsmServiceClient request; none are read here. */
package com.unionpay.tsmservice.request;

public class ECashTopUpRequestParams extends RequestParams {
}
