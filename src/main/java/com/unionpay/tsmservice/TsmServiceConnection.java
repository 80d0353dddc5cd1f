/*
 * Relays Android service binding events to the client. On connect it sets the connected flag and
 * the binder interface, then posts message 0 to the client's handler. On disconnect it clears
 * both, then posts message 1.
 */
package com.unionpay.tsmservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class TsmServiceConnection implements ServiceConnection {
	final TsmServiceClient client;

	TsmServiceConnection(TsmServiceClient client) {
		this.client = client;
	}

	@Override
	public synchronized void onServiceConnected(ComponentName componentName,
			IBinder iBinder) {
		client.connected = true;
		client.service = ServiceInterface.ServiceStub.asInterface(iBinder);

		client.handler.sendEmptyMessage(0);
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName componentName) {
		client.connected = false;
		client.service = null;
		client.handler.sendEmptyMessage(1);
	}

}
