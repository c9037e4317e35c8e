/*
 * Robolectric tests of the Xidstory_main home screen for student, professor and staff logins.
 * Every test starts from AppDriver.freshProcess. Each test logs in through AppDriver and then
 * checks several things: views, the app's own xid_menu SQLite tables, the activities the screen
 * started, alarms, notifications and Bluetooth shadows. Server-side state is set by posting form
 * fields over HTTP with post, which also returns the session cookie. phoneLogin and kindOf use
 * post to act as the professor's own phone. The helper started empties the shadow's queue of
 * launched intents, so tests call it to drop earlier launches before counting new ones.
 */
package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Runs before every test so that no test sees the process state the previous one left behind.
	 */
	@Before
	public void fresh() throws Exception {
		AppDriver.freshProcess();
	}

	/**
	 * A student logged in during a scheduled class sees that class's panel. A check-in saved
	 * straight on the server shows after a refresh. Destroying the screen must leave nothing
	 * scheduled on the main looper.
	 */
	@Test
	public void studentDuringAClassSeesItsPanelAndRefreshesItsAttendanceState() throws Exception {
		ActivityController<Xidstory_main> c = AppDriver.login("20261001", "pass1001");
		Xidstory_main home = c.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.topmainlinetwo).getVisibility());
		assertEquals("캡스톤디자인", AppDriver.text(home, R.id.subtext1));
		assertTrue(AppDriver.text(home, R.id.subtext2).matches("시간: \\d\\d:\\d\\d~\\d\\d:\\d\\d"));
		assertEquals("교수님: 김영호", AppDriver.text(home, R.id.subtext3));
		assertEquals("강의실: 공학관 502", AppDriver.text(home, R.id.subtext4));
		// not checked yet
		assertEquals(R.drawable.mainmibtn, drawableOf(home.findViewById(R.id.sub2btn)));
		// The status line carries the hour and minute of the last fetch, two digits each.
		assertTrue(AppDriver.text(home, R.id.subtext5).matches("출석현황은 \\d\\d시 \\d\\d분 기준입니다."));

		// the student's beacon check-in reaches the server (as the push service reports it)
		String rno = one(home, "select sno from roll_book_subject_stu where sname='캡스톤디자인'");
		// The check-in text joins the student id and a yyyyMMddHHmmss timestamp as
		// 20261001-yyyyMMddHHmmss and encrypts it with kisa's sencrypt. It wraps the result as
		// NEWBEACON-<cipher>-<roll number>. The roll number comes from the app's own
		// roll_book_subject_stu row, so it names the class on the panel.
		String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		post("roll/nos/saveresearchresult", null, "nos_param1", rno,
				"nos_param2", "NEWBEACON-" + new kisa().sencrypt("20261001-" + stamp) + "-" + rno);

		// The click is made directly and the text is read at once, so the interim "갱신중....." text
		// shows before the reply is handled. waitFor then polls until the second button's
		// background becomes maincsbtn.
		home.findViewById(R.id.refreshbtn).performClick();
		assertEquals("갱신중.....", AppDriver.text(home, R.id.subtext5));
		assertTrue(AppDriver.waitFor(() -> drawableOf(home.findViewById(R.id.sub2btn)) == R.drawable.maincsbtn));
		// Once the student is checked in, the first button is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.sub1btn).getVisibility());
		assertTrue(AppDriver.text(home, R.id.subtext5).startsWith("출석현황은 "));

		// closed, the home screen runs none of its 10-second loops on
		c.pause().stop().destroy();
		// Idling one second runs anything posted just before destruction. After that the looper
		// must report no scheduled task, which a 10-second loop still armed would leave.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/**
	 * When the server has forgotten the session, a refresh must launch loginActivity exactly once,
	 * with mode prelogin.
	 */
	@Test
	public void lostSessionSendsTheRefreshToTheLoginScreen() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		// Drains the launches made during login, so only the refresh's launches are counted below.
		started(home);
		// the server forgets its sessions
		server.StandIn.stop();
		server.StandIn.start();
		AppDriver.tap(home, R.id.refreshbtn);
		List<Intent> logins = new ArrayList<>();
		// Only intents naming loginActivity are kept; a second login launch would fail the size
		// check.
		for (Intent i : started(home))
			if (i.getComponent() != null && i.getComponent().getClassName().equals(loginActivity.class.getName())) logins.add(i);
		assertEquals(1, logins.size());
		assertEquals("prelogin", logins.get(0).getStringExtra("mode"));
	}

	@Test
	public void studentOnceADayCachesTheTimetableAndTalliesAndOpensAbsenceStatusFromLevelTwo() throws Exception {
		ActivityController<Xidstory_main> c = AppDriver.login("20261002", "pass1002");
		Xidstory_main home = c.get();
		// CSE301 (3 periods), CSE410, GEN100: 15 weeks each
		assertEquals(75, AppDriver.count(home, "select * from newtimetable3"));
		assertEquals(3, AppDriver.count(home, "select * from jido_student"));
		// two absences in weeks 2 and 4 in each of CSE301's three periods: 6 of 45, level 2
		String[] cse301 = row(home, "select totsu,ghsu,ggsu,gubun from jido_student where sugang_dcode like '%-CSE301'");
		// totsu is 45 = 3 periods × 15 weeks and ghsu is 6 = 2 weeks × 3 periods, with gubun 2. At
		// that level the Absence_Status screen is opened once.
		assertEquals("45,6,1,2", String.join(",", cse301));
		assertEquals(1, opened(started(home), Absence_Status.class));

		// later that day the tallies are not fetched again
		Xidstory_main.timetabletime = 0; // five minutes on: the timetable is fetched again
		// Pausing and resuming reruns the home screen's resume path. With timetabletime zeroed the
		// timetable is fetched again, but the daily tallies are not: Absence_Status does not open
		// again and studenttimechk keeps a single row.
		c.pause().resume();
		AppDriver.settle();
		assertEquals(0, opened(started(home), Absence_Status.class));
		assertEquals(1, AppDriver.count(home, "select * from studenttimechk"));

		// below level 2 it stays closed
		freshInstall();
		Xidstory_main other = AppDriver.login("20261001", "pass1001").get();
		// One absence gives ghsu 1 and gubun 0, below the level that opens Absence_Status.
		assertEquals("45,1,1,0", String.join(",", row(other, "select totsu,ghsu,ggsu,gubun from jido_student where sugang_dcode like '%-CSE301'")));
		assertEquals(0, opened(started(other), Absence_Status.class));
	}

	@Test
	public void professorGetsTheClassScheduleAndAnEndOfClassReminder() {
		Xidstory_main home = AppDriver.login("p1001", "prof1001").get();
		// CSE301's three periods and CSE410, 15 weeks each, on a fresh install (moption4 included)
		assertEquals(60, Xidstory_main.m_time.size());
		assertEquals(60, AppDriver.count(home, "select * from classtime2"));
		assertEquals(60, AppDriver.count(home, "select * from classtime3"));
		assertEquals(4, AppDriver.count(home, "select * from moption4"));
		assertEquals("17,10,90", String.join(",", row(home, "select ovalue1,ovalue2,ovalue3 from moption4 where okey like '%-CSE410-%'")));

		// autotime "2": ten minutes before the end of the next two classes
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// There is one alarm for each of the next two classes, each set ten minutes before its
		// class ends. The expected end time is therefore the trigger time plus 600000 ms,
		// formatted as HH:mm.
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		String end = new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date(first.getTriggerAtMs() + 10 * 60000));
		alarms.fireAlarm(first);
		// Idling lets the fired alarm's receiver run before the posted notifications are read.
		AppDriver.idle();
		List<Notification> posted = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("수업 종료 알림", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).endsWith("수업이 " + end + "에 끝납니다."));
	}

	/**
	 * The advertiser shadow counts start requests. Tapping the title twice must still leave a
	 * count of 1.
	 */
	@Test
	public void professorsBeaconTappedAgainRestartsTheSameAdvertisement() {
		Xidstory_main home = AppDriver.login("p1001", "prof1001").get();
		AppDriver.tap(home, R.id.maintext);
		AppDriver.tap(home, R.id.maintext);
		BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
		assertEquals(1, ((ShadowBluetoothLeAdvertiser) Shadow.extract(advertiser)).getAdvertisementRequestCount());
	}

	@Test
	public void termMenusEnableTheAdvisorAndStaffPostButtons() throws Exception {
		// professor: advisees?, post?
		Object[][] cases = {
				{ "p1001", "prof1001", true, true },
				{ "p1002", "prof1002", true, false },
				{ "p1004", "prof1004", false, true } };
		for (Object[] c : cases) {
			// freshInstall for each case, so one professor's saved login and menu data cannot leak
			// into the next.
			freshInstall();
			Xidstory_main home = AppDriver.login((String) c[0], (String) c[1]).get();
			// The professor id prefixes each message, so a failure names its case.
			assertEquals(c[0] + " advisor", c[2], home.findViewById(R.id.pmenu4btn).isEnabled());
			assertEquals(c[0] + " post", c[3], home.findViewById(R.id.pmenu5btn).isEnabled());
		}
	}

	@Test
	public void psokchkOneKeepsTheProfessorsRollMenusClosed() {
		// p1001 logs out through the menu and p1004 logs in on the same phone
		ActivityController<Xidstory_main> c = AppDriver.login("p1001", "prof1001");
		// tapRow returns the intent the logout row started, and it must carry mode logout.
		// switchTo then logs p1004 in on the same controller.
		assertEquals("logout", tapRow(c.get(), "로그아웃").getStringExtra("mode"));
		Xidstory_main home = AppDriver.switchTo(c, "p1004", "prof1004");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the panel's refresh
		AppDriver.settle();
		// Nothing of p1001's classes may remain: no 캡스톤디자인 on screen, and m_time null or empty.
		assertFalse(AppDriver.screen(home).contains("캡스톤디자인"));
		assertTrue(Xidstory_main.m_time == null || Xidstory_main.m_time.isEmpty());
		// Clears earlier launches, so each tap below is checked on its own.
		started(home);
		for (int id : new int[] { R.id.pmenu1btn, R.id.pmenu2btn, R.id.pmenu3btn, R.id.pmenu5btn }) {
			// The toast shadow is reset for each button, so the assertion reads the toast this tap
			// raised. No activity may start from the tap.
			ShadowToast.reset();
			AppDriver.tap(home, id);
			assertEquals("지금은 사용할 수 없는 메뉴입니다.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void studentPanelAndMenuRowsOpenTheirScreens() throws Exception {
		ActivityController<Xidstory_main> c = AppDriver.login("20261001", "pass1001");
		// Each entry is {view id, activity class or web address, optional extra name, extra
		// value}, the layout checkIntent reads.
		Object[][] buttons = {
				{ R.id.menu1btn, "http://127.0.0.1:18080/home/" },
				{ R.id.menu2btn, timetable3.class },
				{ R.id.menu3btn, classtab.class, "gubun", "3" },
				{ R.id.menu4btn, hgrouptab.class },
				{ R.id.menuabtn, studentcard.class },
				{ R.id.fab, ChatingActivityDanBee.class },
				{ R.id.homebutton, MyOption_New.class } };
		// Rows are matched by label prefix and tapped from the slide menu; the menu is rebuilt
		// between rows.
		Object[][] rows = {
				{ "모바일 학생증", studentcard.class },
				{ "시간표", timetable3.class },
				{ "출결현황", classtab.class, "gubun", "3" },
				{ "결석현황", Absence_Status.class },
				{ "수업평가", sgrouptab.class, "gubun", "5" },
				{ "설문조사", sgrouptab.class, "gubun", "6" },
				{ "수강신청", sganggrouptab.class, "gubun", "5" },
				{ "쪽지함", hgrouptab.class },
				{ "알림보관함", GNotice.class },
				{ "도움말", "http://127.0.0.1:18080/help/clientindex.html" },
				{ "개인정보처리방침", "http://www.appvendor.example/privacy.html" },
				{ "로그아웃", loginActivity.class, "mode", "logout" } };
		checkOpens(c, buttons, rows);
	}

	@Test
	public void professorPanelAndMenuRowsOpenTheirScreens() throws Exception {
		ActivityController<Xidstory_main> c = AppDriver.login("p1001", "prof1001");
		// Labels are joined with a trailing comma each. On a professor login the grid relabels
		// menu1btn to menu4btn, and menu3btn shares its label with pmenu3btn.
		String grid = "";
		for (int id : new int[] { R.id.menu1btn, R.id.menu2btn, R.id.menu3btn, R.id.menu4btn, R.id.pmenu3btn })
			grid += AppDriver.text(c.get(), id).trim() + ",";
		assertEquals("주차별 출결,학생별 출결,상태별 학생,쪽지함,상태별 학생,", grid);
		Object[][] buttons = {
				{ R.id.pmenu1btn, classtab.class, "gubun", "1" },
				{ R.id.pmenu2btn, classtab.class, "gubun", "2" },
				{ R.id.pmenu3btn, classtab.class, "gubun", "3" },
				{ R.id.pmenu4btn, Jidomain.class },
				{ R.id.pmenu5btn, Bojikmain.class },
				{ R.id.pmenu6btn, promain.class },
				{ R.id.pmenu7btn, hgrouptab.class },
				{ R.id.menuabtn, studentcard.class } };
		Object[][] rows = {
				{ "모바일 신분증", studentcard.class },
				{ "주차별 출결", classtab.class, "gubun", "1" },
				{ "학생별 출결", classtab.class, "gubun", "2" },
				{ "상태별 학생", classtab.class, "gubun", "3" },
				{ "시간표", timetable3.class },
				{ "출결현황", classtab.class, "gubun", "11" },
				{ "평가보관함", sgrouptab.class, "gubun", "5" },
				{ "쪽지함", hgrouptab.class },
				{ "도움말", "http://127.0.0.1:18080/help/index.html" },
				{ "환경설정 버전", MyOption.class },
				{ "로그아웃", loginActivity.class, "mode", "logout" } };
		checkOpens(c, buttons, rows);
	}

	@Test
	public void staffPanelAndMenuRowsOpenTheirScreens() throws Exception {
		ActivityController<Xidstory_main> c = AppDriver.login("s0001", "staff0001");
		// A staff login is checked only for the note box button and the help button; its ID card
		// row passes gubun 0.
		Object[][] buttons = {
				{ R.id.menu1btn, hgrouptab.class },
				{ R.id.homebutton1, "http://qna.support-desk.example/index.html?scCode=10052" } };
		Object[][] rows = {
				{ "모바일 신분증", studentcard.class, "gubun", "0" },
				{ "쪽지함", hgrouptab.class },
				{ "도움말", "http://127.0.0.1:18080/help/index.html" },
				{ "로그아웃", loginActivity.class, "mode", "logout" } };
		checkOpens(c, buttons, rows);
	}

	@Test
	public void unreadNotesFromThePushServiceShowOnTheNoteBadge() throws Exception {
		ActivityController<Xidstory_main> c = AppDriver.login("20261001", "pass1001");
		BadgeButton notes = c.get().findViewById(R.id.menu4btn);
		// Right after login, before any push, the badge is hidden.
		assertFalse(notes.badgeShow);
		note("101");
		note("102");
		note("102"); // the same note again
		assertTrue(notes.badgeShow);
		// Three pushes with two distinct sfnum values give 2, so the repeated 102 counts once.
		assertEquals("2", notes.badgeText);
		Intent launcher = null;
		// Every BADGE_COUNT_UPDATE broadcast overwrites launcher, so the last one is checked. It
		// carries the launcher-icon count in badge_count.
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (i.getAction().equals("android.intent.action.BADGE_COUNT_UPDATE")) launcher = i;
		assertEquals(2, launcher.getIntExtra("badge_count", -1));
		// back on the home screen later it still shows
		c.pause().resume();
		AppDriver.settle();
		assertEquals("2", notes.badgeText);
		// after a restart too, and not for the next user of the phone
		AppDriver.freshProcess();
		// The same student after a restart sees 2 again, so the count outlives the process.
		c = AppDriver.login("20261001", "pass1001");
		notes = c.get().findViewById(R.id.menu4btn);
		assertEquals("2", notes.badgeText);
		// Another student on the same device starts with no unread notes; one new note makes the
		// badge read 1.
		notes = AppDriver.switchTo(c, "20261002", "pass1002").findViewById(R.id.menu4btn);
		note("103");
		assertEquals("1", notes.badgeText);
	}

	@Test
	public void checkOutScanGoesToTheProfessorsIphoneOrAndroidPhone() throws Exception {
		String mac = "AA:BB:CC:00:10:04";
		// the professor's iPhone: the scan is saved on the server, which marks the student present
		String cookie = phoneLogin("p1004", "prof1004", "iPhone", "apns-token", mac);
		ActivityController<Xidstory_main> c = scanInCheckOutWindow(mac);
		// The only roll_book_subject_stu row on this student's device is the check-out class, so
		// its sno is the roll number for the query.
		String rno = one(c.get(), "select sno from roll_book_subject_stu");
		JSONObject key = new JSONObject().put("duser_id", "20261006").put("drno", rno);
		// Polls the server until this student's sugang_attend_kind for that roll reads 2.
		assertTrue(AppDriver.waitFor(() -> kindOf(cookie, key).equals("2")));
		c.pause().stop().destroy();

		// the professor's Android phone: the scan goes to it as a push
		freshInstall();
		phoneLogin("p1004", "prof1004", "Android", "prof-token", mac);
		c = scanInCheckOutWindow(mac);
		List<Map<String, String>> pushes = new ArrayList<>();
		// waitFor repeats until addAll has added at least one push queued for that token.
		assertTrue(AppDriver.waitFor(() -> pushes.addAll(server.StandIn.takePushes("prof-token"))));
		assertEquals("rollbook", pushes.get(0).get("gubun"));
		assertEquals("28", pushes.get(0).get("plevel"));
		assertEquals(one(c.get(), "select sno from roll_book_subject_stu"), pushes.get(0).get("sfnum"));
		// The push carries gubun rollbook, plevel 28 and the roll number as sfnum. Its usernm
		// holds each found device as MAC;name;rssi#, here the professor's phone at -40.
		assertTrue(pushes.get(0).get("usernm").contains(mac + ";교수폰;-40#"));
	}

	@Test
	public void refusedLocationPermissionOpensTheGuide() {
		ActivityController<Xidstory_main> c = AppDriver.login("20261001", "pass1001");
		Xidstory_main home = c.get();
		// Without ACCESS_FINE_LOCATION granted, login opens PermissionGuide at least once.
		assertTrue(opened(started(home), PermissionGuide.class) > 0);
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// After the permission is granted, a resume must not open the guide again.
		c.pause().resume();
		assertEquals(0, opened(started(home), PermissionGuide.class));
	}

	@Test
	public void studentCardShowsTheUser() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		home.findViewById(R.id.menuabtn).performClick();
		studentcard card = AppDriver.followAmong(home, studentcard.class).get();
		assertEquals("학생증", AppDriver.text(card, R.id.maintext));
		assertEquals("김민준", AppDriver.text(card, R.id.cardname));
		assertEquals("20261001", AppDriver.text(card, R.id.cardid));
		assertEquals("컴퓨터공학과", AppDriver.text(card, R.id.carddept));
		assertEquals("학생", AppDriver.text(card, R.id.cardrole));
	}

	// helpers

	/** Another phone: a new process and no saved login. */
	private static void freshInstall() throws Exception {
		AppDriver.freshProcess();
		// Removing the xid_menu database drops the saved login and cached tables that a fresh
		// process alone would keep.
		RuntimeEnvironment.getApplication().deleteDatabase("xid_menu");
	}

	/** Taps each button and menu row ({id or label, class or address, extra name, value}) and checks what it started. */
	private static void checkOpens(ActivityController<Xidstory_main> c, Object[][] buttons, Object[][] rows) {
		Xidstory_main home = c.get();
		// Drains the login's launches, so getNextStartedActivity below returns the one this click
		// started.
		started(home);
		for (Object[] b : buttons) {
			home.findViewById((Integer) b[0]).performClick();
			// The view's resource entry name labels assertion failures.
			checkIntent(home.getResources().getResourceEntryName((Integer) b[0]), shadowOf(home).getNextStartedActivity(), b);
		}
		for (Object[] r : rows) {
			Intent i = tapRow(home, (String) r[0]);
			checkIntent((String) r[0], i, r);
			c.pause().resume(); // back from that screen: the menu is built again
			AppDriver.settle();
			started(home);
		}
	}

	/**
	 * If expected[1] is a class, it must match the started component. If it is a string, it must
	 * be the data of an ACTION_VIEW intent. Entries 2 and 3, when present, name an extra and its
	 * string value: {"출결현황", classtab.class, "gubun", "3"} requires classtab with gubun 3.
	 */
	private static void checkIntent(String what, Intent i, Object[] expected) {
		if (expected[1] instanceof Class) {
			assertEquals(what, ((Class<?>) expected[1]).getName(), i.getComponent().getClassName());
		} else {
			assertEquals(what, Intent.ACTION_VIEW, i.getAction());
			assertEquals(what, expected[1], i.getDataString());
		}
		if (expected.length > 2) assertEquals(what, expected[3], i.getStringExtra((String) expected[2]));
	}

	/** Opens the slide menu and taps the first row (not a heading) whose label starts with the text. */
	private static Intent tapRow(Xidstory_main home, String label) {
		started(home);
		// The back button opens the slide menu, which must then be visible.
		home.findViewById(R.id.backbutton).performClick();
		SlideMenu menu = home.findViewById(R.id.slideMenu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The menu's first child is its list. Rows with a negative id are headings and are
		// skipped.
		ListView list = (ListView) menu.getChildAt(0);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			SlideMenu.SlideMenuItem item = (SlideMenu.SlideMenuItem) list.getAdapter().getItem(p);
			if (item.id >= 0 && item.label.startsWith(label)) {
				// Clicks with a null view and the position as id. Idling runs the click handler
				// before the started intent is read.
				list.performItemClick(null, p, p);
				AppDriver.idle();
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError("no menu row " + label);
	}

	/** The screens the activity asked for since the last call. */
	private static List<Intent> started(Activity a) {
		List<Intent> l = new ArrayList<>();
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) l.add(i);
		return l;
	}

	/**
	 * Intents without a component, such as ones opening a web address, are never counted.
	 */
	private static int opened(List<Intent> intents, Class<?> cls) {
		int n = 0;
		for (Intent i : intents)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) n++;
		return n;
	}

	/**
	 * The resource id the view's background was created from, compared against R.drawable
	 * constants.
	 */
	private static int drawableOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A note pushed to this device, as the server sends it. */
	private static void note(String num) {
		Map<String, String> data = new HashMap<>();
		data.put("gubun", "hnotice");
		data.put("msg", "공지 " + num);
		data.put("sfnum", num);
		data.put("usernm", "박행정");
		data.put("wdate", "202612181200");
		// Creates the real push service and passes the map as a RemoteMessage. Idling lets
		// whatever it posts run before the caller checks.
		Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null));
		AppDriver.idle();
	}

	/** Logs the student of the check-out class in, lets the window's tick run, and reports the scan's devices. */
	private static ActivityController<Xidstory_main> scanInCheckOutWindow(String professorMac) {
		ActivityController<Xidstory_main> c = AppDriver.login("20261006", "pass1006");
		// Clears login launches before the discoverable requests are counted.
		started(c.get());
		// Two 10-second steps of the main looper let the home screen's periodic tick reach the
		// check-out window and start discovery.
		for (int t = 0; t < 2; t++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			AppDriver.settle();
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertTrue(adapter.isDiscovering());
		// the hidden call to make it discoverable is gone on this Android version: the user is asked, once
		int asked = 0;
		// Only result requests with ACTION_REQUEST_DISCOVERABLE are counted, and exactly one is
		// expected.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(c.get()).getNextStartedActivityForResult()) != null; )
			if (BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(r.intent.getAction())) asked++;
		assertEquals(1, asked);
		// Two devices are reported, the professor's phone at -40 and another at -70.
		// DISCOVERY_FINISHED then ends the scan.
		found(c.get(), adapter.getRemoteDevice(professorMac), "교수폰", (short) -40);
		found(c.get(), adapter.getRemoteDevice("11:22:33:44:55:66"), "옆자리", (short) -70);
		c.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		AppDriver.idle();
		return c;
	}

	/**
	 * Names the shadow device, then broadcasts ACTION_FOUND with the device and its RSSI as a
	 * short extra.
	 */
	private static void found(Activity a, BluetoothDevice d, String name, short rssi) {
		shadowOf(d).setName(name);
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
				.putExtra(BluetoothDevice.EXTRA_RSSI, rssi));
		AppDriver.idle();
	}

	/** Logs in from another phone (the professor's), as its app does; gives the session cookie. */
	private static String phoneLogin(String id, String pass, String gubun, String token, String mac) throws Exception {
		// The whole JSON object is encrypted with kisa's sencrypt and sent as form field key.
		// Element 1 of post's result is the session cookie.
		JSONObject k = new JSONObject().put("duser_id", id).put("duser_pass", pass).put("device_id", token)
				.put("device_gubun", gubun).put("mac_id", mac).put("mac_name", "교수폰");
		return post("roll/login", null, "key", new kisa().sencrypt(k.toString()))[1];
	}

	/**
	 * Posts the encrypted key with the professor's cookie, decrypts the reply and returns
	 * rollbooksang.sugang_attend_kind. Checked exceptions are rethrown unchecked, so it can be
	 * called inside waitFor's lambda.
	 */
	private static String kindOf(String cookie, JSONObject key) {
		try {
			String reply = new kisa().sdecrypt(post("roll/nos/absentstudentcheck", cookie, "key", new kisa().sencrypt(key.toString()))[0]);
			return new JSONObject(reply).getJSONObject("rollbooksang").getString("sugang_attend_kind");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Posts form fields to the stand-in; gives the reply text and the session cookie it set. */
	private static String[] post(String path, String cookie, String... form) throws Exception {
		StringBuilder b = new StringBuilder();
		// Fields come as name, value pairs, and a trailing name without a value is dropped. Values
		// are URL-encoded and names are not, so ("key", "a b") gives key=a+b.
		for (int i = 0; i + 1 < form.length; i += 2)
			b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null) conn.setRequestProperty("Cookie", cookie);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// HttpURLConnection's getInputStream throws on an error status, which fails the calling
		// test.
		try (InputStream in = conn.getInputStream()) {
			in.transferTo(out);
		}
		String set = conn.getHeaderField("Set-Cookie");
		// Only the name=value part of Set-Cookie before the first semicolon is kept, ready for a
		// Cookie header. It is null when no cookie was set.
		return new String[] { out.toString("UTF-8"), set == null ? null : set.split(";")[0] };
	}

	/**
	 * Opens the app's xid_menu database directly and returns the first row's columns as strings,
	 * or null when nothing matches.
	 */
	private static String[] row(Activity a, String sql) {
		SQLiteDatabase db = a.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery(sql, null);
		String[] r = null;
		if (c.moveToFirst()) {
			r = new String[c.getColumnCount()];
			for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
		}
		c.close();
		db.close();
		return r;
	}

	private static String one(Activity a, String sql) {
		return row(a, sql)[0];
	}
}
