/*
 * Stand-in for Firebase's instance id: the device's push token. FCM cannot be had here; the token
 * is made once per process, and the host reads it to hand this device the pushes kept for it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();
	private final String token = UUID.randomUUID().toString().replace("-", "");

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}
}
