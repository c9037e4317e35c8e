/*
 * Pushes are delivered by creating CustomFirebaseMessagingService and calling onMessageReceived.
 * The screens are reached by taps or AppDriver.menu and read through the list views the activities
 * keep in static fields. The empty shadows let the real tab code run, while TabActivities builds
 * each tab's activity itself and passes pause and resume to all of them. Tests move between users
 * on the same device with relogin or AppDriver.switchTo.
 */
package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.TabHost;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

/**
 * The note box, the notice box, the evaluation box and course registration. The two tab screens
 * run on the framework's own TabHost and TabActivity (Robolectric's stand-ins for them keep no tab
 * views); a tab's activity is started by Robolectric as the system would start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NotesTest.RealTabHost.class, NotesTest.RealTabSpec.class, NotesTest.RealTabActivity.class,
		NotesTest.TabActivities.class })
public class NotesTest {

	// A shadow with no methods of its own, so TabHost's real code runs.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** A tab host's activities: started (created and resumed) when their tab first shows. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * Tab id to controller, in insertion order; each tab's activity is built once and then
		 * reused.
		 */
		final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
		/**
		 * Whether the tabs were last paused, so a repeated pause or resume does not reach an
		 * activity twice.
		 */
		boolean paused;

		@Implementation
		@SuppressWarnings("unchecked")
		protected Window startActivity(String id, Intent intent) throws Exception {
			if (!tabs.containsKey(id)) {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				tabs.put(id, Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume());
			}
			return tabs.get(id).get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.get(id).get();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (!paused) for (ActivityController<?> c : tabs.values()) c.pause();
			paused = true;
		}

		@Implementation
		protected void dispatchResume() {
			if (paused) for (ActivityController<?> c : tabs.values()) c.resume();
			paused = false;
		}
	}

	@Before
	public void fresh() throws Exception {
		AppDriver.freshProcess();
	}

	// pushes and screens

	/** Delivers a push to the push service as FCM does. */
	static void push(String... kv) throws Exception {
		Map<String, String> data = new HashMap<>();
		// Arguments are key, value pairs; a trailing key without a value is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
		Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null));
		AppDriver.settle();
	}

	/** A note (gubun hnotice) from a sender, as the note sender's server encodes it. */
	static void note(String num, String from, String text) throws Exception {
		// Sender and text are URL-encoded as that server sends them, so the app must decode them
		// before the lists show them.
		push("gubun", "hnotice", "sfnum", num, "usernm", URLEncoder.encode(from, "UTF-8"),
				"msg", URLEncoder.encode(text, "UTF-8"), "wdate", "2026-10-01 09:00");
	}

	// Taps the button and returns the controller of the cls activity the tap launched.
	static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> cls) {
		AppDriver.tap(from, button);
		return AppDriver.followAmong(from, cls);
	}

	// Settles first so the rows are laid out. Only visible child rows are searched, by any text
	// they contain, and the first match is clicked with its position as id.
	static void click(ListView list, String text) {
		AppDriver.settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), i, i);
				AppDriver.settle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + AppDriver.texts(list));
	}

	static String toastAfter(Activity a, int button) {
		a.findViewById(button).performClick();
		// waitFor's result is not checked, so the outcome rests on the returned toast text.
		AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null && a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper's clock on (the screens' delayed polls). */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		AppDriver.settle();
	}

	/** Logs in as another user on the login screen, as after a logout. */
	static void relogin(String id, String pass) {
		// mode logout starts the login screen as after a logout. Success is that screen finishing.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), loginActivity.class).putExtra("mode", "logout");
		loginActivity login = AppDriver.start(loginActivity.class, i).get();
		AppDriver.type(login, R.id.idedit, id);
		AppDriver.type(login, R.id.passedit, pass);
		login.findViewById(R.id.loginbutton).performClick();
		assertTrue(AppDriver.waitFor(login::isFinishing));
	}

	// the note box

	@Test
	public void aNoteRaisesTheBadgeAndOpeningItMarksItRead() throws Exception {
		ActivityController<Xidstory_main> homec = AppDriver.login("20261001", "pass1001");
		Xidstory_main home = homec.get();
		note("501", "김영호", "과제 제출 기한은 금요일입니다.");
		BadgeButton notes = (BadgeButton) home.findViewById(R.id.menu4btn);
		assertTrue(notes.badgeShow);
		assertEquals("1", notes.badgeText);

		hgrouptab box = open(home, R.id.menu4btn, hgrouptab.class).get();
		String row = AppDriver.texts(hgrouptab.mylistview);
		// 새쪽지 marks an unread note.
		assertTrue(row, row.contains("김영호") && row.contains("과제 제출 기한은 금요일입니다.") && row.contains("새쪽지"));
		// Opening the row shows the note in a dialog titled with the sender and clears its unread
		// mark.
		click(hgrouptab.mylistview, "김영호");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("김영호", shadowOf(shown).getTitle());
		assertFalse(AppDriver.texts(hgrouptab.mylistview).contains("새쪽지"));

		box.finish();
		// Returning to home recounts unread notes, now none, so the badge hides.
		homec.pause().resume();
		AppDriver.settle();
		assertFalse(notes.badgeShow);
	}

	@Test
	public void aNotePushedWhileTheBoxIsOpenShowsAtOnce() throws Exception {
		Xidstory_main home = AppDriver.login("p1001", "prof1001").get();
		note("601", "박행정", "학사 일정이 바뀌었습니다.");
		hgrouptab box = open(home, R.id.pmenu7btn, hgrouptab.class).get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(box, hgrouptab.class);
		// Makes ActivityManager report hgrouptab as the top activity, so the next push arrives
		// while the box is in front.
		shadowOf((ActivityManager) box.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		NotificationManager nm = (NotificationManager) box.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the earlier note's notification, so the count below covers only note 602.
		nm.cancelAll();

		note("602", "오장학", "장학금 신청 기간입니다.");
		String list = AppDriver.texts(hgrouptab.mylistview);
		// The new sender is listed above the older one.
		assertTrue(list, list.indexOf("오장학") >= 0 && list.indexOf("오장학") < list.indexOf("박행정"));
		assertEquals(0, shadowOf(nm).size());
		// the same note again is not kept twice
		note("602", "오장학", "장학금 신청 기간입니다.");
		// A repeated sfnum 602 still leaves two rows.
		assertEquals(2, hgrouptab.mylistview.getAdapter().getCount());
	}

	// the notice box

	@Test
	public void noticeBoxListsTheKeptNoticesAndAnAttendancePushKeepsNone() throws Exception {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		note("701", "김영호", "보강은 목요일 3교시입니다.");
		// An attend push with plevel 2 and a URL-encoded message.
		push("gubun", "attend", "plevel", "2", "msg", URLEncoder.encode("자료구조 결석 처리되었습니다.", "UTF-8"));
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent inside the first posted notification's PendingIntent shows which screen
		// it opens.
		Intent opens = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(GNotice.class.getName(), opens.getComponent().getClassName());

		AppDriver.menu(home, "알림보관함", GNotice.class);
		// The box keeps only the note; the attendance push added no row.
		assertEquals(1, GNotice.mylistview.getAdapter().getCount());
		assertTrue(AppDriver.texts(GNotice.mylistview).contains("보강은 목요일 3교시입니다."));
	}

	// the evaluation box

	@Test
	public void lectureEvaluationPromptOpensTheReceivedEvaluations() throws Exception {
		Xidstory_main home = AppDriver.login("20261002", "pass1002").get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt counts the student's unanswered evaluations, one here. Its positive button
		// opens sgrouptab.
		assertEquals("응답하지 않은 수업평가가 1건 있습니다. 지금 응답하시겠습니까?", shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		AppDriver.followAmong(home, sgrouptab.class);
		// a student sends none: the sent tab is off, the received one shows
		assertFalse(sgrouptab.tabHost.getTabWidget().getChildAt(0).isEnabled());
		assertEquals(1, sgrouptab.tabHost.getCurrentTab());
		String got = AppDriver.texts(sgrouptab2.mylistview);
		assertTrue(got, got.contains("자료구조 중간 수업평가") && !got.contains("경영학원론"));
		// The received tab's badge counts the single evaluation.
		assertEquals(1, sgrouptab.tabWidget.getBadgeNumAtIndex(1));
	}

	@Test
	public void professorSendsASurveyToAClassAndItsStudentsReceiveIt() throws Exception {
		Xidstory_main home = AppDriver.login("p1001", "prof1001").get();
		sgrouptab box = AppDriver.menu(home, "평가보관함", sgrouptab.class).get();
		sgrouptab.tabHost.getTabWidget().getChildAt(0).performClick();
		AppDriver.settle();
		String sent = AppDriver.texts(sResearchList.mylistview);
		// The capstone survey is listed before the mid-term evaluation, and another department's
		// item is absent.
		assertTrue(sent, sent.indexOf("캡스톤디자인 팀 구성 설문") >= 0 && sent.indexOf("캡스톤디자인 팀 구성 설문") < sent.indexOf("자료구조 중간 수업평가"));
		assertFalse(sent.contains("경영학원론"));

		SResearchNewsang round = open(box, R.id.homebutton, SResearchNewsang.class).get();
		// Sending with no survey chosen is refused with a toast.
		round.findViewById(R.id.sendbutton).performClick();
		assertEquals("설문을 선택하세요", ShadowToast.getTextOfLatestToast());
		ActivityController<sResearchList> pick = open(round, R.id.researchbtn, sResearchList.class);
		click(sResearchList.mylistview, "캡스톤디자인 팀 구성 설문");
		assertTrue(pick.get().isFinishing());
		// Passes the picker's result code and intent back to round by hand, as its
		// onActivityResult would receive them.
		shadowOf(round).receiveResult(new Intent(round, sResearchList.class), shadowOf(pick.get()).getResultCode(),
				shadowOf(pick.get()).getResultIntent());
		assertEquals("선택한 설문 번호 : 3", AppDriver.text(round, R.id.researchtext));
		round.findViewById(R.id.sendbutton).performClick();
		assertEquals("수업을 선택하세요", ShadowToast.getTextOfLatestToast());
		click(SResearchNewsang.mylistview, "캡스톤디자인");
		// toastAfter waits until the send screen finishes, then reads its toast.
		assertEquals("설문을 보냈습니다", toastAfter(round, R.id.sendbutton));

		// A student of that class, logged in on the same device, sees the new survey at the top of
		// the received tab, whose badge now counts 3.
		relogin("20261003", "pass1003");
		AppDriver.start(sgrouptab.class, null);
		String got = AppDriver.texts(sgrouptab2.mylistview);
		assertTrue(got, got.indexOf("캡스톤디자인 팀 구성 설문") >= 0 && got.indexOf("캡스톤디자인 팀 구성 설문") < got.indexOf("자료구조 중간 수업평가"));
		assertEquals(3, sgrouptab.tabWidget.getBadgeNumAtIndex(1));
	}

	// A professor with no survey, on a phone where another one listed theirs: the empty list's
	// placeholder row picks none.
	@Test
	public void theEmptySurveyListPicksNone() throws Exception {
		ActivityController<Xidstory_main> device = AppDriver.login("p1001", "prof1001");
		AppDriver.menu(device.get(), "평가보관함", sgrouptab.class);
		sgrouptab.tabHost.getTabWidget().getChildAt(0).performClick();
		AppDriver.settle();
		// switchTo logs p1003 in on the device where p1001 already opened the sent tab.
		sgrouptab box = AppDriver.menu(AppDriver.switchTo(device, "p1003", "prof1003"), "평가보관함", sgrouptab.class).get();
		SResearchNewsang round = open(box, R.id.homebutton, SResearchNewsang.class).get();
		ActivityController<sResearchList> pick = open(round, R.id.researchbtn, sResearchList.class);
		// The list holds only its placeholder row. Clicking it must not finish the picker.
		assertEquals(1, sResearchList.mylistview.getAdapter().getCount());
		sResearchList.mylistview.performItemClick(null, 0, 0);
		assertFalse(pick.get().isFinishing());
	}

	// course registration

	/** The text of the list row that shows this text. */
	static String row(ListView list, String text) {
		AppDriver.settle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppDriver.texts(list.getChildAt(i)).contains(text)) return AppDriver.texts(list.getChildAt(i));
		throw new AssertionError("no row " + text + " in\n" + AppDriver.texts(list));
	}

	// Clicks the course's row and returns the detail screen it opened.
	static sganggrouptab3 course(sganggrouptab courses, String name) {
		click(sganggrouptab.mylistview, name);
		return AppDriver.followAmong(courses, sganggrouptab3.class).get();
	}

	@Test
	public void studentAppliesForACourseAndCancelsIt() throws Exception {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		ActivityController<sganggrouptab> list = AppDriver.menu(home, "수강신청", sganggrouptab.class);
		assertTrue(row(sganggrouptab.mylistview, "특별세미나").contains("미신청"));

		sganggrouptab3 detail = course(list.get(), "특별세미나");
		assertEquals("수강신청", AppDriver.text(detail, R.id.statusbtnd));
		AppDriver.tap(detail, R.id.statusbtnd);
		later(2000); // the request is carried out; the screen asks for its status
		// The detail screen finishes with a toast once the application has gone through.
		assertTrue(AppDriver.waitFor(detail::isFinishing));
		assertEquals("수강신청이 되었습니다", ShadowToast.getTextOfLatestToast());
		// Pause and resume reload the list, which now shows 신청완료.
		list.pause().resume();
		assertTrue(row(sganggrouptab.mylistview, "특별세미나").contains("신청완료"));

		detail = course(list.get(), "특별세미나");
		assertEquals("수강취소", AppDriver.text(detail, R.id.statusbtnd));
		// The same button now cancels. The screen finishes with the cancel toast, and the list
		// returns to 미신청.
		assertEquals("수강신청이 취소 되었습니다", toastAfter(detail, R.id.statusbtnd));
		list.pause().resume();
		assertTrue(row(sganggrouptab.mylistview, "특별세미나").contains("미신청"));
	}

	@Test
	public void aFullCourseRefuses() throws Exception {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		ActivityController<sganggrouptab> list = AppDriver.menu(home, "수강신청", sganggrouptab.class);
		sganggrouptab3 detail = course(list.get(), "창업실무");
		AppDriver.tap(detail, R.id.statusbtnd);
		// For the full course the detail screen stays open after the request, and the list still
		// reads 미신청.
		later(2000);
		assertFalse(detail.isFinishing());
		detail.finish();
		list.pause().resume();
		assertTrue(row(sganggrouptab.mylistview, "창업실무").contains("미신청"));
	}
}
