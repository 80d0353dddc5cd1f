/* Stand-in for UnionPay TSM's IUPJniInterface (the native session-key helper of the
 * secure-element service, not available here): no native library and no key; the string calls
 * answer null and the others do nothing. RequestTask reaches them only after a handshake, which
 * never succeeds here. */
package com.unionpay.tsmservice.utils;

public class IUPJniInterface {
    public static String mSK() {
        return null;
    }

    public static String rER(String data, String key) {
        return null;
    }

    public static String dMG(String data, String secret) {
        return null;
    }

    public static void sSK(String key) {
    }

    public static void uSKT(String packageName, String key) {
    }
}
