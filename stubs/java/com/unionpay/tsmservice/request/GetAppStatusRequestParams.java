/* Stand-in for UnionPay TSM's GetAppStatusRequestParams (secure-element service, not available here): the
 * parameters of one TsmServiceClient request; none are read here. */
package com.unionpay.tsmservice.request;

public class GetAppStatusRequestParams extends RequestParams {
}
