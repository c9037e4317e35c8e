/*
 * Robolectric tests that log in through AppDriver and open the options screens, either from the
 * home button or from the slide menu's settings row. They tap rows and check boxes, then read the
 * choice back from the option screens' static row lists and from Xidstory_main's static fields,
 * often after restartHome has started the home in a new process. The helpers find list rows by
 * their visible text rather than by position, so each test names rows exactly as the screens show
 * them. Every test begins with AppDriver.freshProcess, so values read by checkedRow and by the
 * home come only from that test.
 */
package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Before
	public void fresh() throws Exception {
		AppDriver.freshProcess();
	}

	@Test
	public void professorPicksStudentNumberOrderAndTheHomeReadsItBack() throws Exception {
		Xidstory_main home = AppDriver.login("p1001", "prof1001").get();
		MyOption_New options = openOptions(home);
		// 7 is two group headers plus five option rows for a professor; a student sees 2, one
		// header and one row.
		assertEquals(7, options.mylistview.getAdapter().getCount()); // 2 groups, 5 rows
		MyOption_New_Sub sub = openRow(options, "정렬 설정", MyOption_New_Sub.class);
		assertEquals("정렬 설정", AppDriver.text(sub, R.id.maintext));
		assertEquals("이름순 정렬", checkedRow());
		tapCheck(sub.mylistview, "학번순 정렬");
		assertEquals("학번순 정렬", checkedRow());
		// Tapping the row that is already checked must leave it checked, so the rows act like a
		// radio group in which one row carries hchk "1".
		tapCheck(sub.mylistview, "학번순 정렬"); // the checked row stays checked
		assertEquals("학번순 정렬", checkedRow());
		// The sort choice lands in the static Xidstory_main.sortkey: "1" after picking
		// student-number order, while the name-order row was checked at the start.
		assertEquals("1", Xidstory_main.sortkey);

		// restartHome drops the process and starts the home again, so this second check proves the
		// choice was stored and read back at start, not just kept in memory.
		restartHome();
		assertEquals("1", Xidstory_main.sortkey);
	}

	@Test
	public void studentsBluetoothChoiceTurnsItOffWhenLeavingTheHome() throws Exception {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		MyOption_New options = openOptions(home);
		assertEquals(2, options.mylistview.getAdapter().getCount()); // a student's one group, one row
		MyOption_New_Sub sub = openRow(options, "블루투스설정", MyOption_New_Sub.class);
		assertEquals("항상 켜기", checkedRow());
		// Choosing "수업중에만 켜기" makes the restarted home report autooff "1", and leaving the home
		// with back then turns the default Bluetooth adapter off.
		tapCheck(sub.mylistview, "수업중에만 켜기");

		home = restartHome();
		assertEquals("1", Xidstory_main.autooff);
		home.onBackPressed();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void bluetoothAndSortCheckBoxesSaveWhatTheNewOptionsAndTheHomeRead() throws Exception {
		ActivityController<Xidstory_main> hc = AppDriver.login("p1001", "prof1001");
		Xidstory_main home = hc.get();
		// This path uses the older MyOption screen from the slide menu; its check1 box is shown to
		// professors only, as the inquiry test checks for a student.
		MyOption old = openSettingsRow(home);
		CheckBox autooff = (CheckBox) old.findViewById(R.id.check1);
		assertTrue(autooff.isShown());
		assertFalse(autooff.isChecked()); // Bluetooth kept on, the home's default
		// Checking check1 and sortchk2 here must show up on the new options screens as "수업중에만 켜기"
		// and "학번순 정렬", so both screens read the same stored values.
		autooff.performClick();
		((CheckBox) old.findViewById(R.id.sortchk2)).performClick();
		old.finish();
		// Pausing and resuming the home mimics coming back to it after the options screen closes.
		hc.pause().resume();

		MyOption_New options = openOptions(home);
		openRow(options, "블루투스 설정", MyOption_New_Sub.class);
		assertEquals("수업중에만 켜기", checkedRow());
		openRow(options, "정렬 설정", MyOption_New_Sub.class);
		assertEquals("학번순 정렬", checkedRow());

		// unchecked again: the home keeps Bluetooth on when the user leaves it
		options.finish();
		hc.pause().resume();
		old = openSettingsRow(home);
		((CheckBox) old.findViewById(R.id.check1)).performClick();
		home.onBackPressed();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		restartHome();
		assertEquals("2", Xidstory_main.autooff);
		assertEquals("1", Xidstory_main.sortkey);
	}

	@Test
	public void professorChangesOneSubjectsAttendanceMethod() {
		ActivityController<Xidstory_main> hc = AppDriver.login("p1001", "prof1001");
		Xidstory_main home = hc.get();
		MyOption_New options = openOptions(home);
		// openRowOf returns the controller rather than the activity, so the subject list can be
		// paused and resumed after the detail screen closes.
		ActivityController<MyOption_New_Sub2> c = openRowOf(options, "전체수업", MyOption_New_Sub2.class);
		MyOption_New_Sub2 subjects = c.get();
		assertEquals(2, subjects.mylistview.getAdapter().getCount()); // 자료구조, 캡스톤디자인
		View row = rowView(subjects.mylistview, "자료구조");
		row.findViewById(R.id.sebutton).performClick();
		// The activity is looked up as MyOptionSangse2 but held as MyOptionSangse, so it is that
		// subclass, and checkedSangse reads the static m_orders they share.
		MyOptionSangse detail = AppDriver.followAmong(subjects, MyOptionSangse2.class).get();
		assertTrue(AppDriver.text(detail, R.id.nametext).startsWith("자료구조"));
		assertTrue(rowIndex(detail.mylistview, "\ube44\ucf58 \ubc29\uc2dd") >= 0); // the beacon method on Bluetooth LE
		tapCheck(detail.mylistview, "\ubb38\uc790 \ubc29\uc2dd");
		detail.finish();

		// After resume, the subject row is rebuilt from the adapter, and its setext must already
		// name the newly chosen method.
		c.pause().resume();
		row = rowView(subjects.mylistview, "자료구조");
		assertEquals("\ubb38\uc790 \ubc29\uc2dd", textOf(row, R.id.setext));
		row.findViewById(R.id.sebutton).performClick();
		detail = AppDriver.followAmong(subjects, MyOptionSangse2.class).get();
		assertEquals("\ubb38\uc790 \ubc29\uc2dd", checkedSangse());

		// the attendance server keeps it: the next login fetches it back, and the settings' subject list names it so too
		AppDriver.switchTo(hc, "p1001", "prof1001");
		// switchTo logs the same professor in again on the existing home controller, so the
		// subject list is loaded anew instead of reusing the edited rows.
		subjects = openRow(openOptions(home), "전체수업", MyOption_New_Sub2.class);
		assertEquals("\ubb38\uc790 \ubc29\uc2dd", textOf(rowView(subjects.mylistview, "자료구조"), R.id.setext));
		assertEquals("\ubb38\uc790 \ubc29\uc2dd", textOf(rowView(openSettingsRow(home).mylistview, "자료구조"), R.id.setext));
	}

	@Test
	public void inquiryGoesToTheFeedbackAddressWithIdDeviceAndVersion() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		MyOption old = openSettingsRow(home);
		assertFalse(old.findViewById(R.id.check1).isShown()); // students see no check boxes
		assertTrue(old.findViewById(R.id.searchbtn).isShown());
		AppDriver.tap(old, R.id.searchbtn);
		// The inquiry dialog is taken as Robolectric's latest alert dialog; its text field has no
		// known id, so editIn searches the decor view for it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		editIn(dialog.getWindow().getDecorView()).setText("출석이 안 돼요");
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The test polls with waitFor until server.StandIn has logged the request, rather than
		// reading the log right after the tap.
		assertTrue(AppDriver.waitFor(() -> !server.StandIn.applog().isEmpty()));
		Map<String, String> sent = server.StandIn.applog().get(0);
		assertEquals("20261001", sent.get("hid"));
		// hlog is the typed text, a newline, then "(" followed by id, name, mac_id, mac_name, did
		// and version joined by ":" and a closing ")"; for 20261001 the name part is 김민준 and the
		// version is 1.0.
		assertEquals("출석이 안 돼요\n(20261001:김민준:" + Xidstory_main.mac_id + ":" + Xidstory_main.mac_name + ":"
				+ Xidstory_main.did + ":1.0)", sent.get("hlog"));
	}

	@Test
	public void timetableShowsThisWeeksChangedPeriods() {
		Xidstory_main home = AppDriver.login("20261004", "pass1004").get();
		AppDriver.tap(home, R.id.menu2btn);
		timetable3 t = AppDriver.followAmong(home, timetable3.class).get();
		loadTimetable(t);
		// Monday's header is the weekday label, a newline, and this week's Monday as MM/dd from
		// weekday().
		assertEquals("월\n" + weekday(Calendar.MONDAY), AppDriver.text(t, R.id.text1011));
		// listText gives one "weekday|title|time|room" line per row, so single rows can be matched
		// as whole strings.
		String list = listText(t.mylistview);
		// 경영학원론 twice on Tuesday; its Thursday period of this week moved to Wednesday 15:00 in
		// another room (the stand-in's seed, "changes")
		assertEquals("화요일|경영학원론(01분반)|PM 01:00 - PM 01:50|경영관 201", list.split("\n")[0]);
		assertTrue(list, list.contains("수요일|경영학원론(01분반)|PM 03:00 - PM 03:50|경영관 105"));
		// No row carries Thursday's weekday at all, because the moved period leaves Thursday with
		// nothing to list.
		assertFalse(list, list.contains("목요일"));
		assertTrue(list, list.contains("금요일|대학글쓰기(02분반)|AM 10:00 - AM 11:50|인문관 105"));

		// col3 holds Wednesday's blocks; the moved period must be found here and must be absent
		// from col4.
		LinearLayout wed = (LinearLayout) t.findViewById(R.id.col3);
		View block = blockIn(wed, "경영학원론");
		// Clicking the block's first child opens an alert, whose message must hold the new time
		// and room.
		block.performClick();
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(msg, msg.contains("15:00~15:50") && msg.contains("경영관 105"));
		assertNull(blockIn((LinearLayout) t.findViewById(R.id.col4), "경영학원론"));
	}

	@Test
	public void timetableAfterTheSessionEndedAsksToLogInAgain() throws Exception {
		Xidstory_main home = AppDriver.login("20261004", "pass1004").get();
		// Stopping and starting server.StandIn after login ends the session the app holds, so the
		// timetable's request ends in the login prompt expected below.
		server.StandIn.stop();
		server.StandIn.start();
		AppDriver.tap(home, R.id.menu2btn);
		timetable3 t = AppDriver.followAmong(home, timetable3.class).get();
		loadTimetable(t);
		Intent next = shadowOf(t).getNextStartedActivity();
		assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("prelogin", next.getStringExtra("mode"));
		// The list is left empty rather than showing rows.
		assertEquals(0, t.mylistview.getAdapter().getCount());
	}

	// helpers

	static MyOption_New openOptions(Xidstory_main home) {
		// The home button opens MyOption_New; followAmong returns the controller for that
		// activity, which the tap started.
		AppDriver.tap(home, R.id.homebutton);
		return AppDriver.followAmong(home, MyOption_New.class).get();
	}

	/** The slide menu's settings row (menu code 7). */
	static MyOption openSettingsRow(Xidstory_main home) {
		SlideMenu menu = Xidstory_main.slidemenu;
		for (int i = 0; i < menu.menuItemList.size(); i++) {
			// Clicks the first slide-menu item whose gubun is "7" and throws an AssertionError
			// when none has it.
			if ("7".equals(menu.menuItemList.get(i).gubun)) {
				menu.list.performItemClick(null, i, 0);
				AppDriver.settle();
				return AppDriver.followAmong(home, MyOption.class).get();
			}
		}
		throw new AssertionError("no settings row in the slide menu");
	}

	static <T extends Activity> T openRow(MyOption_New options, String name, Class<T> cls) {
		return openRowOf(options, name, cls).get();
	}

	static <T extends Activity> ActivityController<T> openRowOf(MyOption_New options, String name, Class<T> cls) {
		ListView list = options.mylistview;
		int i = rowIndex(list, name);
		// The row's index and the adapter's id for it are passed along, so the click reaches the
		// list's item listener with the same arguments a real tap would give.
		list.performItemClick(rowView(list, name), i, list.getAdapter().getItemId(i));
		return AppDriver.followAmong(options, cls);
	}

	static int rowIndex(ListView list, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row view is built fresh with getView(i, null, list) and its texts are joined by
			// AppDriver.texts. The first row whose text contains the wanted string wins, so a
			// short name can also match a longer title; the method returns -1 when nothing
			// matches.
			if (AppDriver.texts(a.getView(i, null, list)).contains(text)) return i;
		}
		return -1;
	}

	static View rowView(ListView list, String text) {
		int i = rowIndex(list, text);
		// Fails with the missing text named, instead of passing -1 to getView.
		if (i < 0) throw new AssertionError("no row " + text);
		return list.getAdapter().getView(i, null, list);
	}

	static void tapCheck(ListView list, String text) {
		// The check mark is the row's proimage view; settle lets the screen finish handling the
		// click before checkedRow reads m_orders.
		rowView(list, text).findViewById(R.id.proimage).performClick();
		AppDriver.settle();
	}

	/** The name of the checked row of the option screen on top. */
	static String checkedRow() {
		// Reads the static m_orders of MyOption_New_Sub, which holds the rows of the sub screen
		// opened last; a row with hchk "1" is the checked one, and null means none is checked.
		for (MyOption_New_Sub.M_Main m : MyOption_New_Sub.m_orders)
			if (m.gethchk().equals("1")) return m.gethname();
		return null;
	}

	static String checkedSangse() {
		for (MyOptionSangse.M_Main m : MyOptionSangse.m_orders)
			if (m.gethchk().equals("1")) return m.gethname();
		return null;
	}

	/** A new process of the app on the same device: the home screen's start reads the options. */
	static Xidstory_main restartHome() throws Exception {
		// freshProcess comes first, so the home starts with only what was saved, not with static
		// fields left by earlier activities.
		AppDriver.freshProcess();
		return AppDriver.start(Xidstory_main.class, null).get();
	}

	static EditText editIn(View v) {
		// A depth-first search of the view tree that returns the first EditText found, or null if
		// there is none.
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = editIn(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	static void loadTimetable(timetable3 t) {
		// The load starts from onWindowFocusChanged(true), so this method makes that call and then
		// waits until the list has an adapter.
		t.onWindowFocusChanged(true);
		AppDriver.waitFor(() -> t.mylistview.getAdapter() != null);
		AppDriver.settle();
	}

	/** The list rows as "weekday|title|time|room" (the weekday only on a day's first row). */
	static String listText(ListView list) {
		StringBuilder b = new StringBuilder();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			b.append(textOf(v, R.id.wd)).append('|').append(textOf(v, R.id.subtext)).append('|')
					.append(textOf(v, R.id.timetext)).append('|').append(textOf(v, R.id.roomtext)).append('\n');
		}
		return b.toString();
	}

	static String textOf(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String weekday(int day) {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK is set within the current week of Calendar.getInstance(), whose first day
		// follows the default locale; the result is formatted as MM/dd to match the header's
		// second line.
		c.set(Calendar.DAY_OF_WEEK, day);
		return new SimpleDateFormat("MM/dd").format(c.getTime());
	}

	/** The first text of the block in a grid column whose title is the given text, or null. */
	static View blockIn(LinearLayout col, String title) {
		for (int i = 0; i < col.getChildCount(); i++) {
			View b = col.getChildAt(i);
			// Only view groups with children can match; a block matches when its joined texts
			// start with the title, and the method returns the block's first child, the view that
			// opens the dialog.
			if (b instanceof ViewGroup && ((ViewGroup) b).getChildCount() > 0
					&& AppDriver.texts(b).startsWith(title)) return ((ViewGroup) b).getChildAt(0);
		}
		return null;
	}
}
