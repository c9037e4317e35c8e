/*
 * The app's start (run.sh): starts the server stand-in and the launcher screen under Robolectric,
 * the host that runs the app here, and prints what each screen shows. With -Dstart.id and
 * -Dstart.password it logs in through the login screen and prints the home screen that follows.
 * Not one of the tests: the pom leaves it out of `mvn test`.
 */
package com.sc.sc_abookn;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		for (String line : AppDriver.screen(a).split("\n")) System.out.println("| " + line);
	}
}
