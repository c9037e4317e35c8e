/*
 * The app's start (run.sh): starts the server stand-in and the launcher screen under Robolectric,
 * the host that runs the app here, and prints what each screen shows. With -Dstart.id and
 * -Dstart.password it logs in through the login screen and prints the home screen that follows,
 * then hands the device the pushes waiting for it and prints the notifications they posted.
 * Not one of the tests: the pom leaves it out of `mvn test`.
 */
package com.sc.sc_abookn;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver.freshProcess();
		String id = System.getProperty("start.id", "");
		String password = System.getProperty("start.password", "");
		ActivityController<Xidstory_main> home = AppDriver.start(Xidstory_main.class, null);
		ActivityController<loginActivity> login = AppDriver.followAmong(home.get(), loginActivity.class);
		show(login.get());
		if (id.isEmpty()) return;
		AppDriver.type(login.get(), R.id.idedit, id);
		AppDriver.type(login.get(), R.id.passedit, password);
		login.get().findViewById(R.id.loginbutton).performClick();
		if (!AppDriver.waitFor(() -> login.get().isFinishing())) {
			System.out.println("== message: " + ShadowToast.getTextOfLatestToast());
			show(login.get());
			return;
		}
		home.pause().resume();
		AppDriver.settle();
		show(home.get());
		// the pushes waiting for this device, handed to the push service as FCM would
		List<Map<String, String>> pushes = AppDriver.deliverPushes();
		System.out.println("== pushes for this device: " + pushes.size());
		for (Map<String, String> p : pushes) System.out.println("| " + p);
		NotificationManager nm = home.get().getSystemService(NotificationManager.class);
		for (Notification n : Shadows.shadowOf(nm).getAllNotifications())
			System.out.println("| notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		for (String line : AppDriver.screen(a).split("\n")) System.out.println("| " + line);
	}
}
