/* Stand-in for UnionPay's UPPayAssistEx (billing, not available here): it never pays. startPay
 * opens no payment screen, so no "pay_result" ever comes back, and returns -1 (payment not
 * started, nothing paid). */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    private static final int NOT_PAID = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return NOT_PAID;
    }
}
