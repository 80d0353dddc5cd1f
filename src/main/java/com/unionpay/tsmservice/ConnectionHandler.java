package com.unionpay.tsmservice;

import android.os.Handler;
import android.os.Message;

/**
 * Returning false for other codes lets the owning Handler fall back to its own handleMessage.
 */
final class ConnectionHandler implements Handler.Callback {

	final TsmServiceClient client;

	ConnectionHandler(TsmServiceClient client) {
		this.client = client;
	}

  /**
   * The message 0 of this handler is to invoke onConnected.
   * The message 1 of this handler is to invoke onDisconnected.
   */
	@Override
	public synchronized boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			client.onConnected();
			return true;
		case 1:
			client.onDisconnected();
			return true;
		default:
			return false;
		}
	}
}
