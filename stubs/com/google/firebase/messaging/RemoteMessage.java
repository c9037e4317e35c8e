/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: one push, its data map and, when the
 * sender gave one, its notification body. FCM cannot be had here; the host builds these.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(Map<String, String> data, String body) {
		this.data = data == null ? new HashMap<String, String>() : data;
		this.notification = body == null ? null : new Notification(body);
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
