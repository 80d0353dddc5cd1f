/* Stand-in for UnionPay TSM's service interface (secure-element service, not available here):
 * what a bound TSM service would offer. No such service is here, so asInterface never has one to
 * give and answers null. */
package com.unionpay.tsmservice;

import android.os.IBinder;

public interface ServiceInterface {
    abstract class ServiceStub {
        public static ServiceInterface asInterface(IBinder binder) {
            return null;
        }
    }
}
