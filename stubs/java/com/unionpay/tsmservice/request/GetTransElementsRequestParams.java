/* Stand-in for UnionPay TSM's GetTransElementsRequestParams (secure-element service, not available here): the
 * parameters of one TsmServiceClient request; none are read here. */
package com.unionpay.tsmservice.request;

public class GetTransElementsRequestParams extends RequestParams {
}
