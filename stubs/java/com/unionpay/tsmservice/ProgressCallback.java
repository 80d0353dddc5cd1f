/* Stand-in for UnionPay TSM's ProgressCallback (secure-element service, not available here): the progress of a long request.
 * Nothing calls it here, so it has no members. */
package com.unionpay.tsmservice;

public interface ProgressCallback {
}
