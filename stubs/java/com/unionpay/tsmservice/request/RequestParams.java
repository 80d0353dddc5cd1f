/* Stand-in for UnionPay TSM's RequestParams (secure-element service, not available here): the
 * common type of the request parameters a RequestTask hands to TsmServiceClient. */
package com.unionpay.tsmservice.request;

public class RequestParams {
}
