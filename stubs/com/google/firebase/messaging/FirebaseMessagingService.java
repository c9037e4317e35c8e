/*
 * Stand-in for Firebase Cloud Messaging's service base class: the push service (FCM) cannot be had
 * here. The host (the start command, or a test) delivers a push by calling onMessageReceived with a
 * RemoteMessage, as FCM's client library would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
