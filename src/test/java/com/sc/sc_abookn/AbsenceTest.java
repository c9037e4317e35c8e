/*
 * Robolectric tests of the Absence_Status screen. Each test starts from AppDriver.freshProcess,
 * logs in a student through AppDriver and reads the list rows through the adapter's getView. One
 * test checks the row labels and the level-bar drawables. The other records a beacon check-in by a
 * direct HTTP post, refreshes, and compares the counts line before and after. It then stops
 * server.StandIn to check that a failed refresh shows a toast and keeps the list.
 */
package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AbsenceTest {

	@Before
	public void fresh() throws Exception {
		// Each test begins from a fresh process, so logins and stored tables do not carry over
		// between tests.
		AppDriver.freshProcess();
	}

	@Test
	public void courseAtLevelTwoOpensTheStatusAfterLoginWithItsBarAndLabel() {
		Xidstory_main home = AppDriver.login("20261002", "pass1002").get();
		Absence_Status status = AppDriver.followAmong(home, Absence_Status.class).get();
		// six absences of the 45 periods of the course's three weekly slots, merged into one row
		assertEquals(3, count(status));
		assertEquals("자료구조", text(status, 0, R.id.nametext));
		// The attended and unrecorded counts are matched as any number; only the total, late and
		// absent counts are fixed.
		assertTrue(text(status, 0, R.id.subtext1).matches("총교시45  출석\\d+  지각1  결석6  미출결\\d+"));
		assertEquals("주의", text(status, 0, R.id.chtext));
		assertEquals(R.drawable.bar_02, bar(status, 0));
		// The two other rows carry neither a label nor a filled bar.
		for (int i = 1; i < 3; i++) {
			assertEquals("", text(status, i, R.id.chtext));
			assertEquals(R.drawable.bar_empty, bar(status, i));
		}
	}

	@Test
	public void menuOpensTheStatusAndRefreshShowsTheNewTallies() throws Exception {
		Xidstory_main home = AppDriver.login("20261003", "pass1003").get();
		Absence_Status status = AppDriver.menu(home, "결석현황", Absence_Status.class).get();
		int capstone = find(status, "캡스톤디자인");
		// one absence of 15 periods: level 1, a bar without a label
		assertEquals(R.drawable.bar_01, bar(status, capstone));
		assertEquals("", text(status, capstone, R.id.chtext));
		String before = text(status, capstone, R.id.subtext1);
		assertTrue(before, before.matches("총교시15  출석\\d+  지각0  결석1  미출결\\d+"));
		// After the check-in post, refresh is tapped, and waitFor polls until the course's counts
		// line differs from the one read before.
		checkIn(status, "20261003", "캡스톤디자인");
		AppDriver.tap(status, R.id.refreshbtn);
		AppDriver.waitFor(() -> !text(status, find(status, "캡스톤디자인"), R.id.subtext1).equals(before));
		String after = text(status, find(status, "캡스톤디자인"), R.id.subtext1);
		// The checked-in period moves from unrecorded to attended: one more in one count and one
		// fewer in the other.
		assertEquals(tally(before, "출석") + 1, tally(after, "출석"));
		assertEquals(tally(before, "미출결") - 1, tally(after, "미출결"));
		// without the server the list stays and the user is told
		server.StandIn.stop();
		AppDriver.tap(status, R.id.refreshbtn);
		String failed = status.getString(R.string.all_message1);
		// waitFor returns whether the condition came true in time, so the assertion fails if the
		// failure toast never appears.
		assertTrue(AppDriver.waitFor(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// The failed refresh leaves the row exactly as it was after the successful one.
		assertEquals(after, text(status, find(status, "캡스톤디자인"), R.id.subtext1));
	}

	/** The student's beacon check-in for today's period of the course, as the push service's scan sends it. */
	static void checkIn(Absence_Status a, String student, String course) throws Exception {
		SQLiteDatabase db = a.openOrCreateDatabase("xid_menu", 0, null);
		// The course's session number is taken from the stored subject table; if several rows
		// match, the first is used.
		Cursor c = db.rawQuery("select sno from roll_book_subject_stu where sname=?", new String[] { course });
		c.moveToFirst();
		String rno = c.getString(0);
		c.close();
		db.close();
		// The timestamp is the current time in yyyyMMddHHmmss form and is encrypted together with
		// the student id.
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		String body = "nos_param1=" + rno + "&nos_param2="
				+ URLEncoder.encode("NEWBEACON-" + new kisa().sencrypt(student + "-" + stamp) + "-" + rno, "UTF-8");
		HttpURLConnection h = (HttpURLConnection) new URL(a.getString(R.string.rollserverurl2) + "nos/saveresearchresult").openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = h.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Any response code other than 200 fails the test before the refresh is tried.
		assertEquals(200, h.getResponseCode());
		h.disconnect();
	}

	static ListView list(Absence_Status a) {
		return (ListView) a.findViewById(R.id.mlist);
	}

	static int count(Absence_Status a) {
		return list(a).getAdapter().getCount();
	}

	/** Row i as the list draws it. */
	static View row(Absence_Status a, int i) {
		// Passing a null convertView makes the adapter build a fresh row on every call, so each
		// helper reads the current data.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	static String text(Absence_Status a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

	static int find(Absence_Status a, String name) {
		for (int i = 0; i < count(a); i++)
			if (text(a, i, R.id.nametext).equals(name)) return i;
		throw new AssertionError("no row " + name);
	}

	/** The drawable the row's level bar was made from. */
	static int bar(Absence_Status a, int i) {
		ImageView im = (ImageView) row(a, i).findViewById(R.id.comimage);
		// The Robolectric shadow of the bitmap reports the drawable resource it was decoded from.
		return shadowOf(((BitmapDrawable) im.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** One count of a counts line, e.g. 출석 of "총교시15  출석9  ...". */
	static int tally(String line, String label) {
		// For example, tally("총교시15  출석9  결석1  미출결5", "출석") returns 9; "결석1" and "미출결5" do not
		// start with "출석", so they are passed over.
		for (String part : line.split("  "))
			if (part.startsWith(label) && part.substring(label.length()).matches("\\d+"))
				return Integer.parseInt(part.substring(label.length()));
		throw new AssertionError(label + " in " + line);
	}
}
