/* Stand-in for UnionPay TSM's SafetyKeyboardCallback (secure-element service, not available here): the events of the secure keyboard.
 * Nothing calls it here, so it has no members. */
package com.unionpay.tsmservice;

public interface SafetyKeyboardCallback {
}
