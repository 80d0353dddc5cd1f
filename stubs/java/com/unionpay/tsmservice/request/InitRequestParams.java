/* Stand-in for UnionPay TSM's InitRequestParams (secure-element service, not available here): the
 * parameters of one TsmServiceClient request; none are read here. */
package com.unionpay.tsmservice.request;

public class InitRequestParams extends RequestParams {
}
