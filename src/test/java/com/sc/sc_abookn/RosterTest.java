/*
 * Robolectric tests that drive the app's roster screens through AppDriver against a local server
 * and check the texts those screens show. Each test starts from a fresh process and logs in as a
 * professor. It opens a menu screen and makes its choices with pick(), which starts the picker
 * activity and hands its result back to the caller by hand. It then follows the started list
 * screen with open() and reads rows built by row() straight from the list adapter. The failure
 * tests use answering() to put a fixed-status server on the same port, and they stop it in a
 * finally block.
 */
package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RosterTest {

	@Before
	public void fresh() throws Exception {
		// Runs before every test, so each test begins from AppDriver.freshProcess() rather than
		// from whatever an earlier test left behind.
		AppDriver.freshProcess();
	}

	// Staff post: department, grade and list type pick the students of the post's department.
	@Test
	public void staffPostListsTheDepartmentsStudentsOfAGrade() {
		Activity bojik = open(professor(), R.id.pmenu5btn, Bojikmain.class);
		pick(bojik, R.id.buttona, "컴퓨터공학과");
		// With only the department chosen, the list button is still disabled; a grade must be
		// picked as well.
		assertFalse(bojik.findViewById(R.id.buttond).isEnabled());
		pick(bojik, R.id.buttonb, "3학년");
		Activity list = open(bojik, R.id.buttond, bojik_student_list.class);
		assertEquals("보직자 > 소속학생 명부", AppDriver.text(list, R.id.maintext));
		assertEquals("총 2명", AppDriver.text(list, R.id.mtext2));
		// Row index 1 is the second student; row() builds that view from the adapter instead of
		// reading a laid-out child.
		View second = row(list, 1);
		assertEquals("이서연", text(second, R.id.nametext));
		assertEquals("컴퓨터공학과  3학년  재학", text(second, R.id.subtext1));
		assertEquals("수강과목 3개(8학점)", text(second, R.id.subtext2));
		assertEquals("지도교수 김영호", text(second, R.id.subtext3));
		assertEquals("출미예정 과목 0개", text(second, R.id.chyetext)); // absent from 6 of 44 periods: under a fifth
		assertFalse(logged("010-2000-1002")); // the students' personal data stays out of the system log
	}

	// The pickers list each value once; list types 2 and 3 keep the students at risk (absent from at
	// least a fifth of the periods) / below the limit (over a quarter).
	@Test
	public void listTypesKeepTheStudentsAtRiskOrBelowTheLimit() {
		Activity bojik = open(professor(), R.id.pmenu5btn, Bojikmain.class);
		// labels() only reads the picker and drops its pending request, so this check changes no
		// choice on the screen.
		assertEquals(Arrays.asList("2학년", "3학년"), labels(bojik, R.id.buttonb));
		pick(bojik, R.id.buttona, "컴퓨터공학과");
		pick(bojik, R.id.buttonb, "2학년");
		pick(bojik, R.id.buttonc, "재학");
		// The list-type views sit on the menu screen, which stays alive, so a second tap followed
		// by buttond opens a new list of the other type.
		AppDriver.tap(bojik, R.id.jetext2);
		Activity list = open(bojik, R.id.buttond, bojik_student_list.class);
		assertEquals("출석미달예정자  명부", AppDriver.text(list, R.id.mtext1));
		assertEquals("총 1명", AppDriver.text(list, R.id.mtext2));
		assertEquals("박지호", text(row(list, 0), R.id.nametext)); // 9 of 44
		AppDriver.tap(bojik, R.id.jetext3);
		list = open(bojik, R.id.buttond, bojik_student_list.class);
		assertEquals("출석미달자  명부", AppDriver.text(list, R.id.mtext1));
		assertEquals("총 0명", AppDriver.text(list, R.id.mtext2));
	}

	// Advisor: the advisees of the grade picked, without a department.
	@Test
	public void advisorListsAdviseesOfAGrade() {
		Activity jido = open(professor(), R.id.pmenu4btn, Jidomain.class);
		assertFalse(jido.findViewById(R.id.buttond).isEnabled());
		pick(jido, R.id.buttonb, "2학년");
		Activity list = open(jido, R.id.buttond, bojik_student_list.class);
		assertEquals("\uc9c0\ub3c4\uad50\uc218 > \uc18c\uc18d\ud559\uc0dd \uba85\ubd80", AppDriver.text(list, R.id.maintext));
		assertEquals("총 1명", AppDriver.text(list, R.id.mtext2));
		// The student id is shown in parentheses.
		assertEquals("(20261003)", text(row(list, 0), R.id.idtext));
		assertEquals("박지호", text(row(list, 0), R.id.nametext));
		assertFalse(logged("010-2000-1003"));
	}

	// One student's subjects with each one's periods by kind; the open row tells the total again.
	@Test
	public void studentDetailCountsEachSubjectsPeriods() {
		Activity detail = openRow(roster(), 1, bojik_student_list2.class);
		assertEquals("이서연 출결현황", AppDriver.text(detail, R.id.mtext1));
		ListView subjects = detail.findViewById(R.id.mlist);
		// The subject list fills asynchronously, so waitFor polls until its adapter exists and
		// holds 3 subjects.
		assertTrue(AppDriver.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3));
		View ds = row(detail, 0);
		assertEquals("자료구조", text(ds, R.id.nametext));
		assertEquals("", text(ds, R.id.chtext));
		String counts = text(ds, R.id.subtext2);
		// Total, present and unmarked periods depend on today's date, so they match any digits;
		// late 1 and absent 6 are fixed.
		assertTrue(counts, counts.matches(":  총교시\\d+  출석\\d+  지각1  결석6  미출결\\d+"));
		subjects.performItemClick(ds, 0, 0);
		// The click opens the first row. The capture takes the total from counts, e.g. ":  총교시44
		// 출석..." gives "44", and the opened row must repeat that number.
		assertEquals("총수업교시 " + counts.replaceAll(":  총교시(\\d+) .*", "$1"), text(row(detail, 0), R.id.btext3));
	}

	// The sessions of one subject by week, where a holiday left week 3 a period short.
	@Test
	public void sessionsGroupUnderTheirOwnWeek() {
		Activity detail = openRow(roster(), 1, bojik_student_list2.class);
		ListView subjects = detail.findViewById(R.id.mlist);
		assertTrue(AppDriver.waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 0));
		subjects.performItemClick(row(detail, 0), 0, 0);
		// The chbutton of the opened row starts the week screen for that subject.
		row(detail, 0).findViewById(R.id.chbutton).performClick();
		Activity weeks = AppDriver.followAmong(detail, bojik_student_list3.class).get();
		assertEquals("자료구조", AppDriver.text(weeks, R.id.maintext1));
		ExpandableListView lv = weeks.findViewById(R.id.mlist);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		// The expected dates count from the Monday ten weeks before the current week; day(monday,
		// 14) is that Monday plus 14 days.
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(10);
		// Group index 2 is the third week and holds two sessions on one day, one fewer than the
		// three of the next week.
		assertEquals(Arrays.asList(day(monday, 14), day(monday, 14)), children(lv, a, 2));
		assertEquals(Arrays.asList(day(monday, 21), day(monday, 21), day(monday, 23)), children(lv, a, 3));
		// Group headers count from 1, so group index 3 reads as week 4.
		assertEquals("4주차", text(a.getGroupView(3, true, null, lv), R.id.nametext));
	}

	// Professor: one subject's students with their counts by kind (late apart from official absence).
	@Test
	public void professorListsASubjectsStudentsWithTheirCounts() {
		Activity pro = open(professor(), R.id.pmenu6btn, promain.class);
		assertFalse(pro.findViewById(R.id.buttond).isEnabled());
		pick(pro, R.id.buttonb, "자료구조 - 01");
		// The chosen label is copied onto the button with two leading spaces.
		assertEquals("  자료구조 - 01", AppDriver.text(pro, R.id.buttonb));
		Activity list = open(pro, R.id.buttond, pro_student_list.class);
		assertEquals("교수 > 소속학생 명부", AppDriver.text(list, R.id.maintext));
		assertEquals("총 3명", AppDriver.text(list, R.id.mtext2));
		View kim = row(list, 0);
		assertEquals("김민준", text(kim, R.id.nametext));
		// For the first student the total is exactly 44, with late and absent counted apart as 1
		// each.
		assertTrue(text(kim, R.id.subtext2), text(kim, R.id.subtext2).matches(":  총교시44  출석\\d+  지각1  결석1  미출결\\d+"));
		assertTrue(text(row(list, 2), R.id.subtext2).contains("  지각1  결석6  "));
	}

	// A note to the checked students: each one's app gets it as an hnotice push and keeps it.
	@Test
	public void noteReachesTheCheckedStudentsApp() throws Exception {
		// The device logs in as the student first, then switches to the professor, so it can
		// receive the student's pushes after switching back.
		ActivityController<Xidstory_main> device = AppDriver.login("20261002", "pass1002");
		AppDriver.switchTo(device, "p1001", "prof1001");
		Activity list = roster(device.get());
		AppDriver.tap(list, R.id.pushbutton);
		// Sending with no student checked only gives a toast, and no send screen opens.
		assertEquals("대상자를 선택하세요", String.valueOf(ShadowToast.getTextOfLatestToast()));
		row(list, 1).findViewById(R.id.secheck).performClick();
		Activity send = open(list, R.id.pushbutton, bojik_push_send.class);
		assertTrue(AppDriver.text(send, R.id.memtext).endsWith(" : 이서연"));
		// An empty note gives the toast all_message25; a note without a reply number then gives
		// the next warning.
		AppDriver.tap(send, R.id.sendbtn);
		assertEquals(send.getText(R.string.all_message25).toString(), String.valueOf(ShadowToast.getTextOfLatestToast()));
		// The '+' and the spaces must survive URL encoding, because the stored text is decoded and
		// compared exactly.
		AppDriver.type(send, R.id.exe1, "면담 일정을 잡읍시다 + 연락 주세요.");
		AppDriver.tap(send, R.id.sendbtn);
		assertEquals("회신번호를 입력하세요", String.valueOf(ShadowToast.getTextOfLatestToast()));
		replyNumber(send, "010-3000-1001");
		// The send finishes asynchronously, so waitFor polls until the send screen is finishing.
		send.findViewById(R.id.sendbtn).performClick();
		assertTrue(AppDriver.waitFor(send::isFinishing));
		assertEquals(send.getText(R.string.all_message26).toString(), String.valueOf(ShadowToast.getTextOfLatestToast()));

		AppDriver.switchTo(device, "20261002", "pass1002");
		// Exactly one push must arrive for the student; its "sfnum" is the notice_num key of the
		// stored row.
		List<Map<String, String>> pushes = AppDriver.deliverPushes();
		assertEquals(1, pushes.size());
		assertEquals("hnotice", pushes.get(0).get("gubun"));
		// Reads the app's own local database to check that the note was stored for the student.
		SQLiteDatabase db = send.openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select subject,notice_contents,userid,read_state from hnoticedbs1 where notice_num=?",
				new String[]{pushes.get(0).get("sfnum")});
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Subject and contents are stored URL-encoded, so they are decoded with UTF-8 before
		// comparing.
		assertEquals("김영호", URLDecoder.decode(c.getString(0), "UTF-8"));
		assertEquals("면담 일정을 잡읍시다 + 연락 주세요.", URLDecoder.decode(c.getString(1), "UTF-8"));
		assertEquals("20261002", c.getString(2));
		assertEquals("0", c.getString(3));
		c.close();
		db.close();
	}

	// A session the server has ended: the screen logs in again and asks once more, for the pickers
	// and for the list of either roster.
	@Test
	public void expiredSessionLogsInAgainAndRetries() {
		ActivityController<Xidstory_main> home = professor();
		// Expiring the server sessions before the screen opens makes its first picker request meet
		// an ended session.
		server.StandIn.expireSessions("chnew");
		Activity bojik = open(home, R.id.pmenu5btn, Bojikmain.class);
		// The retry takes extra round trips, so waitFor polls until the department list holds the
		// expected entry.
		assertTrue(AppDriver.waitFor(() -> labels(bojik, R.id.buttona).contains("컴퓨터공학과")));
		pick(bojik, R.id.buttona, "컴퓨터공학과");
		pick(bojik, R.id.buttonb, "3학년");
		// Expired again just before the list opens, so the list request itself has to log in
		// again.
		server.StandIn.expireSessions("chnew");
		assertEquals("총 2명", AppDriver.text(open(bojik, R.id.buttond, bojik_student_list.class), R.id.mtext2));
		Activity jido = open(home, R.id.pmenu4btn, Jidomain.class);
		pick(jido, R.id.buttonb, "2학년");
		server.StandIn.expireSessions("chnew");
		assertEquals("총 1명", AppDriver.text(open(jido, R.id.buttond, bojik_student_list.class), R.id.mtext2));
	}

	// A reply with no body shows the warning instead of stopping the app, also on a student's
	// attendance, which then lists nothing.
	@Test
	public void emptyReplyShowsTheWarning() throws Exception {
		ActivityController<Xidstory_main> home = professor();
		Activity list = roster(home.get());
		// From here on every request gets status 204 with no body, until the finally block stops
		// this server.
		HttpServer empty = answering(204);
		try {
			String warning = home.get().getText(R.string.all_message1).toString();
			// Each menu screen is started directly with no intent and must show the warning toast
			// instead of crashing.
			for (Class<? extends Activity> screen : Arrays.asList(Bojikmain.class, Jidomain.class)) {
				// Clears earlier toasts so that an old warning cannot satisfy the wait.
				ShadowToast.reset();
				AppDriver.start(screen, null);
				assertTrue(screen.getSimpleName(), AppDriver.waitFor(() -> warning.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
			}
			ShadowToast.reset();
			Activity detail = openRow(list, 1, bojik_student_list2.class);
			assertTrue(AppDriver.waitFor(() -> warning.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
			// The detail list still gets an adapter, with zero rows.
			assertEquals(0, ((ListView) detail.findViewById(R.id.mlist)).getAdapter().getCount());
		} finally {
			empty.stop(0);
		}
	}

	// A note the server fails to take: the failure is told and the screen stays for another try.
	@Test
	public void noteTheServerFailsToTakeIsToldAsFailed() throws Exception {
		Activity list = roster();
		row(list, 1).findViewById(R.id.secheck).performClick();
		Activity send = open(list, R.id.pushbutton, bojik_push_send.class);
		AppDriver.type(send, R.id.exe1, "면담 일정을 잡읍시다.");
		replyNumber(send, "010-3000-1001");
		// The failing server is put in place only after the form is filled, so only the send
		// request gets the 500.
		HttpServer failing = answering(500);
		try {
			send.findViewById(R.id.sendbtn).performClick();
			String failed = send.getText(R.string.all_message2).toString();
			assertTrue(AppDriver.waitFor(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
			// The latest dialog must be closed and the screen still open, so the user can send
			// again.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(send.isFinishing());
		} finally {
			failing.stop(0);
		}
	}

	// helpers

	/** In the stand-in's place, a server that answers every request with this status and no body. */
	static HttpServer answering(int status) throws Exception {
		// StandIn is stopped first so that its port is free to bind.
		server.StandIn.stop();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", server.StandIn.PORT), 0);
		s.createContext("/", ex -> {
			// A response length of -1 tells HttpServer that no body follows the headers.
			ex.sendResponseHeaders(status, -1);
			ex.close();
		});
		s.start();
		return s;
	}

	/** Whether a line of the system log holds the text. */
	static boolean logged(String text) {
		// Scans every captured log item; String.valueOf turns a null message into "null" rather
		// than failing.
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			if (String.valueOf(l.msg).contains(text)) return true;
		return false;
	}

	static ActivityController<Xidstory_main> professor() {
		return AppDriver.login("p1001", "prof1001");
	}

	static Activity open(ActivityController<Xidstory_main> home, int button, Class<? extends Activity> cls) {
		return open(home.get(), button, cls);
	}

	static Activity open(Activity from, int button, Class<? extends Activity> cls) {
		// Clicks the button, then drops started intents aimed at other classes until one for cls
		// is at the head of the queue. An intent with no component compares as null and is
		// dropped.
		from.findViewById(button).performClick();
		AppDriver.waitFor(() -> {
			Intent next;
			while ((next = shadowOf(from).peekNextStartedActivity()) != null && !cls.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()))
				shadowOf(from).getNextStartedActivity();
			return next != null;
		});
		// followAmong then gives the controller of the started activity of class cls.
		return AppDriver.followAmong(from, cls).get();
	}

	/** The staff post's roster of the 3rd grade of Computer Engineering (김민준, 이서연). */
	static Activity roster() {
		return roster(professor().get());
	}

	static Activity roster(Activity home) {
		Activity bojik = open(home, R.id.pmenu5btn, Bojikmain.class);
		pick(bojik, R.id.buttona, "컴퓨터공학과");
		pick(bojik, R.id.buttonb, "3학년");
		return open(bojik, R.id.buttond, bojik_student_list.class);
	}

	static Activity openRow(Activity list, int i, Class<? extends Activity> cls) {
		ListView lv = list.findViewById(R.id.mlist);
		// Position and id are both passed as i.
		lv.performItemClick(row(list, i), i, i);
		return AppDriver.followAmong(list, cls).get();
	}

	/** Opens the picker the button starts and hands back to the screen the row showing label. */
	static void pick(Activity from, int button, String label) {
		// picker() starts the activity from the request it peeked at; that request stays queued so
		// it can be taken below.
		Activity picker = picker(from, button);
		List<String> l = labels(picker);
		int i = l.indexOf(label);
		// Fails with the labels actually offered when the wanted one is absent.
		assertTrue(label + " not among " + l, i >= 0);
		ListView lv = picker.findViewById(R.id.mlist);
		lv.performItemClick(row(picker, i), i, i);
		// Robolectric does not return a result by itself, so the request code and the picker's
		// result code and intent are handed to the caller's onActivityResult.
		ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).callOnActivityResult(req.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static List<String> labels(Activity from, int button) {
		Activity picker = picker(from, button);
		// No result is delivered here, so the request is removed; otherwise the next picker()
		// would peek this stale one.
		shadowOf(from).getNextStartedActivityForResult();
		return labels(picker);
	}

	@SuppressWarnings("unchecked")
	static Activity picker(Activity from, int button) {
		// Settles first so the click acts on the screen as the earlier asynchronous work left it.
		AppDriver.settle();
		from.findViewById(button).performClick();
		// Peeks without removing, so pick() can later take the same request for its request code.
		ShadowActivity.IntentForResult req = shadowOf(from).peekNextStartedActivityForResult();
		try {
			return AppDriver.start((Class<? extends Activity>) Class.forName(req.intent.getComponent().getClassName()), req.intent).get();
		} catch (ClassNotFoundException e) {
			// A component class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	static List<String> labels(Activity picker) {
		List<String> l = new ArrayList<>();
		ListView lv = picker.findViewById(R.id.mlist);
		// Each picker row shows its label in setext.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(text(row(picker, i), R.id.setext));
		return l;
	}

	static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.mlist);
		// A null convertView makes the adapter build a new view on each call, so a row read after
		// a click shows the state after that click.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String day(LocalDate monday, int days) {
		// The pattern gives a zero-padded month and day, e.g. March 5 becomes "03월 05일".
		return monday.plusDays(days).format(DateTimeFormatter.ofPattern("MM월 dd일"));
	}

	static List<String> children(ExpandableListView lv, ExpandableListAdapter a, int group) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.getChildrenCount(group); i++)
			l.add(text(a.getChildView(group, i, false, null, lv), R.id.suntext));
		return l;
	}

	/** Sets the reply number through the screen's dialog. */
	static void replyNumber(Activity send, String number) {
		AppDriver.tap(send, R.id.telbtn);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) shadowOf(d).getView()).setText(number);
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Settles so the number is applied before the next send.
		AppDriver.settle();
	}
}
