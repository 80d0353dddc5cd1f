/* Stand-in for UnionPay TSM's RequestCallback (secure-element service, not available here): the answer of a request.
 * Nothing calls it here, so it has no members. */
package com.unionpay.tsmservice;

public interface RequestCallback {
}
