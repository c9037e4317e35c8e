/*
 * Drives the app as a user does under Robolectric: starts screens, types, taps, waits for the
 * server stand-in's replies on the main looper, and reads what a screen shows.
 */
package com.sc.sc_abookn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.shadows.ShadowToast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

class AppDriver {

	private static Map<Field, Object> firstStatics;

	/**
	 * A new process, as far as the app can tell: every static field of the app's classes back to
	 * the value it had when the classes were loaded, and the stand-in back to its seed.
	 */
	static void freshProcess() throws Exception {
		if (firstStatics == null) {
			firstStatics = new HashMap<>();
			File dir = new File(Xidstory_main.class.getResource("Xidstory_main.class").toURI()).getParentFile();
			for (String name : dir.list()) {
				if (!name.endsWith(".class") || name.startsWith("R.") || name.startsWith("R$")) continue;
				Class<?> c = Class.forName("com.sc.sc_abookn." + name.substring(0, name.length() - 6));
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
						f.setAccessible(true);
						firstStatics.put(f, f.get(null));
					}
				}
			}
		} else {
			for (Map.Entry<Field, Object> e : firstStatics.entrySet()) e.getKey().set(null, e.getValue());
		}
		server.StandIn.stop();
		server.StandIn.start();
	}

	/** Starts the app, logs in through the login screen and returns the home screen after it. */
	static ActivityController<Xidstory_main> login(String id, String password) {
		ActivityController<Xidstory_main> home = start(Xidstory_main.class, null);
		ActivityController<loginActivity> login = followAmong(home.get(), loginActivity.class);
		type(login.get(), R.id.idedit, id);
		type(login.get(), R.id.passedit, password);
		login.get().findViewById(R.id.loginbutton).performClick();
		if (!waitFor(() -> login.get().isFinishing())) {
			throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
		}
		home.pause().resume();
		settle();
		return home;
	}

	/**
	 * Another user takes the device: the menu's log-out opens the login screen in "logout" mode,
	 * the user logs in there, and the home screen comes back.
	 */
	static Xidstory_main switchTo(ActivityController<Xidstory_main> home, String id, String password) {
		loginActivity login = start(loginActivity.class, new Intent().putExtra("mode", "logout")).get();
		type(login, R.id.idedit, id);
		type(login, R.id.passedit, password);
		login.findViewById(R.id.loginbutton).performClick();
		if (!waitFor(login::isFinishing)) throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
		home.pause().resume();
		settle();
		return home.get();
	}

	/** Starts the first screen of the given class among those the given one asked for. */
	static <T extends Activity> ActivityController<T> followAmong(Activity from, Class<T> cls) {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
				return start(cls, next);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/** Runs what is due on the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (the stand-in answers on a pool thread). */
	static boolean waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Waits until no request is in flight: the looper stays quiet for a while. */
	static void settle() {
		for (int i = 0; i < 25; i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		idle();
	}

	/**
	 * Hands this device the pushes the stand-in kept for its token (FirebaseInstanceId), as FCM
	 * would, to the app's push service; returns them (data maps, oldest first).
	 */
	static List<Map<String, String>> deliverPushes() {
		List<Map<String, String>> pushes = server.StandIn.takePushes(FirebaseInstanceId.getInstance().getToken());
		CustomFirebaseMessagingService service = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
		for (Map<String, String> p : pushes) {
			Map<String, String> data = new LinkedHashMap<>(p);
			String body = data.remove("notification_body");
			service.onMessageReceived(new RemoteMessage(data, body));
		}
		settle();
		return pushes;
	}

	/** Taps the slide-menu row of that label on the home screen and starts what it asks for. */
	static <T extends Activity> ActivityController<T> menu(Xidstory_main home, String label, Class<T> cls) {
		tap(home, R.id.backbutton);
		ListView list = (ListView) ((SlideMenu) home.findViewById(R.id.slideMenu)).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SlideMenu.SlideMenuItem item = (SlideMenu.SlideMenuItem) list.getAdapter().getItem(i);
			if (item.id >= 0 && label.equals(item.label)) {
				list.performItemClick(null, i, i);
				return followAmong(home, cls);
			}
		}
		throw new AssertionError("no menu row " + label);
	}

	/** The rows the query gives in the app's database. */
	static int count(Context c, String sql, String... args) {
		SQLiteDatabase db = c.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor cur = db.rawQuery(sql, args);
		int n = cur.getCount();
		cur.close();
		db.close();
		return n;
	}

	static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c;
	}

	/** Starts the screen that the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return start(expected, next);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a view and those inside it, one a line. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The texts of a screen's visible views, in layout order, one a line. */
	static String screen(Activity a) {
		StringBuilder b = new StringBuilder();
		dump(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void dump(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) b.append(t.replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), b);
		}
	}
}
