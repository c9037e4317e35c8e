package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/*
 * The roll call: the professor's number, the student's check-in, and the pushes. One device (one
 * push token) plays every user: the users take turns on it through the login screen, as a shared
 * phone would, and the server records the token at each login.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

	@Before
	public void fresh() throws Exception {
		AppDriver.freshProcess();
	}

	@Test
	public void professorShowsANumberAndEndsTheRollCall() {
		chsangpronew pro = openRollCall(AppDriver.login("p1001", "prof1001").get());
		// Four digits with no leading zero: 1000 to 9999.
		assertTrue(AppDriver.text(pro, R.id.ilnumtext).matches("[1-9][0-9]{3}"));
		assertEquals("아래 번호를 학생에게 알려주세요", AppDriver.text(pro, R.id.memtexta2));
		pro.onBackPressed();
		assertFalse(pro.isFinishing());
		pro.findViewById(R.id.pbutton).performClick();
		assertTrue(AppDriver.waitFor(pro::isFinishing));
	}

	@Test
	public void studentTypesTheNumberAndIsMarkedPresent() {
		ActivityController<Xidstory_main> device = AppDriver.login("p1001", "prof1001");
		// Keeps the professor's number, then the student logs in on the same device.
		String number = AppDriver.text(openRollCall(device.get()), R.id.ilnumtext);
		Xidstory_main home = AppDriver.switchTo(device, "20261001", "pass1001");
		assertEquals("캡스톤디자인", AppDriver.text(home, R.id.subtext1));
		assertEquals(View.VISIBLE, home.findViewById(R.id.sub1btn).getVisibility());
		AppDriver.tap(home, R.id.sub1btn);
		chsangstunew3 stu = AppDriver.followAmong(home, chsangstunew3.class).get();
		// Three digits are refused with a toast.
		AppDriver.type(stu, R.id.ilnumedit, "123");
		AppDriver.tap(stu, R.id.pbutton);
		assertEquals("번호 4자리를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		// A wrong four-digit number, one more than the real one: 4321 gives 4322. 9999 would give
		// 10000, which has five digits, so 1001 is used instead.
		AppDriver.type(stu, R.id.ilnumedit, number.equals("9999") ? "1001" : Integer.toString(Integer.parseInt(number) + 1));
		stu.findViewById(R.id.pbutton).performClick();
		AppDriver.waitFor(() -> "번호가 맞지 않습니다. 다시 확인해주세요.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// After the mismatch message the field is cleared for another try.
		assertEquals("", AppDriver.text(stu, R.id.ilnumedit));
		AppDriver.type(stu, R.id.ilnumedit, number);
		stu.findViewById(R.id.pbutton).performClick();
		assertTrue(AppDriver.waitFor(stu::isFinishing));
		assertEquals("출석처리 되었습니다.", ShadowToast.getTextOfLatestToast());
		// After the right number, exactly one check row in the app's database has chk 1.
		assertEquals(1, AppDriver.count(home, "select * from roll_book_subject_stu_chk where chk='1'"));
		// After a pause and resume of the home screen, the class's check button disappears.
		device.pause().resume();
		assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.sub1btn).getVisibility() == View.GONE));
	}

	@Test
	public void testAccountChecksInForTheClassOnNow() {
		ActivityController<Xidstory_main> device = AppDriver.login("p1001", "prof1001");
		String number = AppDriver.text(openRollCall(device.get()), R.id.ilnumtext);
		// The test account checks in through menu1btn and testchsangstu instead of the class
		// button.
		Xidstory_main home = AppDriver.switchTo(device, "scstud1", "test1234");
		AppDriver.tap(home, R.id.menu1btn);
		testchsangstu stu = AppDriver.followAmong(home, testchsangstu.class).get();
		assertEquals("캡스톤디자인", AppDriver.text(stu, R.id.memtexta3));
		AppDriver.type(stu, R.id.ilnumedit, number);
		stu.findViewById(R.id.pbutton).performClick();
		assertTrue(AppDriver.waitFor(stu::isFinishing));
		assertEquals("출석처리 되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rollCallPushStartsTheCheckAndTheClassroomBeaconChecksIn() throws Exception {
		ActivityController<Xidstory_main> device = AppDriver.login("20261001", "pass1001");
		// The student logs in first so the server records this device's token; the professor's
		// roll call then leaves exactly one push for it.
		openRollCall(AppDriver.switchTo(device, "p1001", "prof1001"));
		Xidstory_main home = AppDriver.switchTo(device, "20261001", "pass1001");
		assertEquals(View.VISIBLE, home.findViewById(R.id.sub1btn).getVisibility());
		List<Map<String, String>> pushes = AppDriver.deliverPushes();
		assertEquals(1, pushes.size());
		// sfnum carries the roll call's number, which is used below both for the log query and for
		// the beacon.
		String rno = pushes.get(0).get("sfnum");
		assertEquals("5", pushes.get(0).get("plevel"));
		// The push posted its notification under id 5284.
		Notification n = shadowOf(notifications()).getNotification(5284);
		assertEquals("출석체크가 시작 되었습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Receiving the push wrote one stmac_log row for this roll call.
		assertEquals(1, AppDriver.count(home, "select * from stmac_log where rno=?", rno));
		// the classroom's beacon: its UUID is made from the period and the professor, major*10000+minor is the period
		String uuid = new kisa().sencrypt(rno + ":p1001").substring(0, 32);
		// For example, rno 10056 gives major 1 and minor 56, and 1*10000+56 is 10056 again.
		int period = Integer.parseInt(rno);
		BluetoothAdapter radio = BluetoothAdapter.getDefaultAdapter();
		// Hands one advertisement to the app's single LE scan callback, as if seen from a nearby
		// device at -60 dBm.
		shadowOf(radio).getSingleLeScanCallback().onLeScan(radio.getRemoteDevice("00:11:22:33:44:55"), -60, beacon(uuid, period / 10000, period % 10000));
		AppDriver.settle();
		// After the beacon check-in, a pause and resume of home lets the check button disappear.
		device.pause().resume();
		assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.sub1btn).getVisibility() == View.GONE));
	}

	@Test
	public void rollCallScreenFollowsPlanBAndTheClose() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		// The class's sno serves as the roll call number in the pushes below.
		String rno = first(home, "select sno from roll_book_subject_stu where sname='캡스톤디자인'");
		push("gubun", "rollbook", "plevel", "5", "sfnum", rno);
		// Starts the student screen from the intent saved in the notification's content
		// PendingIntent, as a tap would.
		Intent tapped = shadowOf(shadowOf(notifications()).getNotification(5284).contentIntent).getSavedIntent();
		chsangstu stu = AppDriver.start(chsangstu.class, tapped).get();
		assertEquals("캡스톤디자인", AppDriver.text(stu, R.id.memtexta3));
		// With plevel 5 the number line stays hidden.
		assertEquals(View.GONE, stu.findViewById(R.id.numline).getVisibility());
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(stu, chsangstu.class);
		// ActivityManager now reports chsangstu as the top activity before the next two pushes.
		shadowOf(stu.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		push("gubun", "rollbook", "plevel", "7", "sfnum", rno);
		// plevel 7 shows the number line on the open screen; plevel 6 then finishes the screen.
		assertEquals(View.VISIBLE, stu.findViewById(R.id.numline).getVisibility());
		push("gubun", "rollbook", "plevel", "6", "sfnum", rno);
		assertTrue(stu.isFinishing());
	}

	@Test
	public void noticePushesPostNotificationsThatOpenTheirScreens() {
		AppDriver.login("20261001", "pass1001");
		push("gubun", "attend", "plevel", "2", "msg", "%EC%A0%84%EC%9E%90%EC%B6%9C%EA%B2%B0+%EC%95%88%EB%82%B4");
		// Each attend push reposts under id 0: plevel 2 opens GNotice, while plevel 1 opens the
		// home screen.
		assertNotification("전자출결:알림", "전자출결 안내", GNotice.class);
		push("gubun", "attend", "plevel", "1", "msg", "결석 2회");
		assertNotification("전자출결:알림", "결석 2회", Xidstory_main.class);
		push("gubun", "research", "msg", "강의평가 기간입니다");
		Intent i = assertNotification("강의평가", "강의평가 기간입니다", classtab.class);
		// The research notification opens classtab with gubun 5.
		assertEquals("5", i.getStringExtra("gubun"));
		// A rollbook push with plevel 99 and no sfnum posts under id 0 with its own title.
		push("gubun", "rollbook", "plevel", "99");
		assertEquals("전자출결:테스트", shadowOf(notifications()).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Cleared first, so the zero below shows that the unknown gubun posted nothing.
		notifications().cancelAll();
		push("gubun", "other", "msg", "x");
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void notePushIsKeptOnceCountedAndAnnounced() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		push("gubun", "hnotice", "sfnum", "77", "usernm", "김영호", "msg", "보강 안내", "wdate", "20261010");
		// The same note sent twice leaves a single unread row for notice 77.
		push("gubun", "hnotice", "sfnum", "77", "usernm", "김영호", "msg", "보강 안내", "wdate", "20261010");
		assertEquals(1, AppDriver.count(home, "select * from hnoticedbs1 where notice_num='77' and read_state='0' and subject='%EA%B9%80%EC%98%81%ED%98%B8'"));
		// The note's notification opens hgrouptab carrying the notice number in sfnum.
		Intent i = assertNotification("스마트체크:쪽지", "보강 안내", hgrouptab.class);
		assertEquals("77", i.getStringExtra("sfnum"));
		boolean badge = false, toHome = false;
		// Among the sent broadcasts, one must set the badge count to 1 and one must carry the home
		// screen's action with the sender's name in gubun.
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (b.getAction().equals("android.intent.action.BADGE_COUNT_UPDATE") && b.getIntExtra("badge_count", -1) == 1) badge = true;
			if (b.getAction().equals("com.sc.sc_abookn.Xidstory_main") && "김영호".equals(b.getStringExtra("gubun"))) toHome = true;
		}
		assertTrue(badge && toHome);
	}

	@Test
	public void studentDevicePushesAreQueuedForTheProfessor() {
		AppDriver.login("p1001", "prof1001");
		push("gubun", "rollbook", "plevel", "8", "sfnum", "10056", "usernm", "AA:BB:CC:DD:EE:01");
		push("gubun", "rollbook", "plevel", "18", "sfnum", "10056", "usernm", "20261001");
		push("gubun", "rollbook", "plevel", "28", "sfnum", "10056", "usernm", "AA:BB:CC:DD:EE:01;phone;-60#", "wdate", "1012");
		// Each push appends to a static list on Xidstory_main, and only each list's last entry is
		// checked: plevel 8 adds an insert into stmac, 18 adds the student id, and 28 adds an
		// insert into stmacs with wdate as mac_g1.
		assertEquals("insert into stmac(rno ,mac_id) values('10056','AA:BB:CC:DD:EE:01');", Xidstory_main.list.get(Xidstory_main.list.size() - 1));
		assertEquals("20261001", Xidstory_main.pblist.get(Xidstory_main.pblist.size() - 1));
		assertEquals("insert into stmacs(rno ,mac_id,mac_g1) values('10056','AA:BB:CC:DD:EE:01;phone;-60#','1012');", Xidstory_main.list1.get(Xidstory_main.list1.size() - 1));
	}

	/** The professor taps the check button of the class on now; returns the roll call screen. */
	private static chsangpronew openRollCall(Xidstory_main home) {
		// Fails unless the class button shows, so the caller must be a logged-in professor with a
		// class.
		assertEquals(View.VISIBLE, home.findViewById(R.id.sub1btn).getVisibility());
		AppDriver.tap(home, R.id.sub1btn);
		chsangpronew pro = AppDriver.followAmong(home, chsangpronew.class).get();
		AppDriver.waitFor(() -> AppDriver.text(pro, R.id.ilnumtext).length() == 4);
		AppDriver.settle();
		return pro;
	}

	/** Hands the push service one message (data only), as FCM would deliver it. */
	private static void push(String... kv) {
		Map<String, String> data = new LinkedHashMap<>();
		// Keys and values alternate; a trailing key without a value is dropped, because the loop
		// needs i+1 in range.
		for (int i = 0; i + 1 < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
		// Uses a new service instance for each push, with no notification part.
		Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null));
		AppDriver.settle();
	}

	private static NotificationManager notifications() {
		return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
	}

	/** The last notification's title and text, and the screen its tap opens; returns that intent. */
	private static Intent assertNotification(String title, String text, Class<?> opens) {
		// Reads the notification under id 0; a later post with the same id replaces an earlier
		// one, so this shows the latest such push.
		Notification n = shadowOf(notifications()).getNotification(0);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The intent saved inside the content PendingIntent is what a tap would start.
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(opens.getName(), i.getComponent().getClassName());
		return i;
	}

	/** An iBeacon advertisement as the radio reports it. */
	private static byte[] beacon(String uuidHex, int major, int minor) {
		// 30 bytes: a fixed prefix, zeros at indexes 9 to 24 that receive the UUID, then major and
		// minor big-endian at 25 to 28 (major 1 gives bytes 0 and 1).
		byte[] r = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				(byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) 0xC5 };
		// Each pair of hex digits becomes one byte, so uuidHex needs at least 32 digits.
		for (int i = 0; i < 16; i++) r[9 + i] = (byte) Integer.parseInt(uuidHex.substring(2 * i, 2 * i + 2), 16);
		return r;
	}

	private static String first(Context c, String sql) {
		SQLiteDatabase db = c.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor cur = db.rawQuery(sql, null);
		// Reads only the first column of the first row; returns null when no row matches.
		String v = cur.moveToFirst() ? cur.getString(0) : null;
		cur.close();
		db.close();
		return v;
	}
}
