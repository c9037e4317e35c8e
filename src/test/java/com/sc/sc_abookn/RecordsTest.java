/*
 * Robolectric tests of the professors' and students' attendance-record screens. Each test logs in
 * and reaches a class through classtab, then reads the screens' static lists and adapters, such as
 * sub22.m_orders and sangsenew2.m_ordersmain, by building views from them. Changes go through the
 * screens' own buttons, memo dialogs, gongil or SangseFilter, and back() resumes the parent screen
 * so it reloads. post logs in as p1001 over HTTP to server.StandIn and sends one request, for
 * changes made outside the app that a student's screen must pick up.
 */
package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

// The class records: classtab, sub22 (by week), sub32 (by student), sub12 (by state), sangsenew2,
// SangseFilter and gongil, from the login on. The term is in its 11th week (seed: weeksAgo 10).
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * Week 11 is the seed's weeksAgo 10 plus the current week; openWeek turns it into group index
	 * 10.
	 */
	static final int THIS_WEEK = 11;

	@Before
	public void fresh() throws Exception {
		AppDriver.freshProcess();
	}

	/** Logs in, taps the home button and opens the class of that name in classtab. */
	static <T extends Activity> ActivityController<T> openClass(String id, String pw, int button, String classname, Class<T> next) {
		Xidstory_main home = AppDriver.login(id, pw).get();
		AppDriver.tap(home, button);
		classtab tab = AppDriver.followAmong(home, classtab.class).get();
		ListView lv = (ListView) tab.findViewById(R.id.mlist);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// classtab.m_orders is indexed in step with the list's adapter, so the position
			// clicked is the index of the first class with exactly that name.
			if (classtab.m_orders.get(i).getclassname().equals(classname)) {
				lv.performItemClick(null, i, i);
				ActivityController<T> t = AppDriver.follow(tab, next);
				// Settles after following, so the opened screen's first load has run before the
				// caller reads its static fields.
				AppDriver.settle();
				return t;
			}
		}
		throw new AssertionError(classname + " not in classtab");
	}

	/** Back on a screen: pause and resume it, as the system does when the one above closes. */
	static void back(ActivityController<?> c) {
		c.pause().resume();
		AppDriver.settle();
	}

	static void memo(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppDriver.settle();
	}

	static void clickGroup(ExpandableListView elv, int group) {
		// The group index becomes a packed position and then a flat position, so the click lands
		// on the group even when expanded groups above it take up extra flat rows.
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
	}

	/** sub22 → the week's sessions in sangsenew2 (groups: students, children: sessions). */
	static ActivityController<sangsenew2> openWeek(sub22 s, int week) {
		// Weeks count from 1 and groups from 0: week 3 is group 2.
		clickGroup(sub22.mylistview, week - 1);
		return AppDriver.follow(s, sangsenew2.class);
	}

	static View child(int group, int child) {
		// Builds a new child view from the static adapter on every call, so after a change the
		// tests call child again to see the new data.
		return sangsenew2.m_adapter_sangse.getChildView(group, child, false, null, sangsenew2.mylistview);
	}

	static int groupOf(String name) {
		for (int i = 0; i < sangsenew2.m_ordersmain.size(); i++)
			if (sangsenew2.m_ordersmain.get(i).gethname().startsWith(name)) return i;
		throw new AssertionError(name + " not listed");
	}

	static String status(int group, int child) {
		return ((TextView) child(group, child).findViewById(R.id.statusbtn)).getText().toString();
	}

	/** Posts to the stand-in as the professor would (for changes made elsewhere). */
	static String post(String endpoint, JSONObject key) throws Exception {
		kisa k = new kisa();
		String cookie = null;
		// The loop makes two requests: first a login as p1001, storing the Set-Cookie value up to
		// its first ';'. Then it calls the endpoint with that cookie and returns its body,
		// decrypted with sdecrypt.
		for (String[] step : new String[][] { { "login", new JSONObject().put("duser_id", "p1001").put("duser_pass", "prof1001").toString() },
				{ endpoint, key.toString() } }) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.StandIn.PORT + "/roll/" + step[0]).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (cookie != null) c.setRequestProperty("Cookie", cookie);
			try (OutputStream os = c.getOutputStream()) {
				// Each body is one form field, key=, holding the JSON passed through kisa's
				// sencrypt.
				os.write(("key=" + k.sencrypt(step[1])).getBytes(StandardCharsets.UTF_8));
			}
			String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (cookie == null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			else return k.sdecrypt(body);
		}
		return null;
	}

	@Test
	public void byWeekShowsTheCountsAndSavesTheWeekMemo() {
		sub22 s = openClass("p1001", "prof1001", R.id.pmenu1btn, "자료구조", sub22.class).get();
		assertEquals("> 수강인원 : 3 명", AppDriver.text(s, R.id.maintext4));
		// 15 groups, one per week of the term, with 3 students enrolled.
		assertEquals(15, sub22.m_orders.size());
		// week 3: 20261001 late in the first period, every other check attended
		View w3 = sub22.m_adapter.getGroupView(2, true, null, sub22.mylistview);
		// 3 students with 3 periods each make 9 checks in week 3: 8 attended, 1 late, 0 absent.
		assertEquals("출석:8  지각:1  결석:0", ((TextView) w3.findViewById(R.id.timetext)).getText().toString().trim());

		AppDriver.tap(s, R.id.memobutton2);
		// After memobutton2, each week row carries cmemobtn, which opens the dialog that memo()
		// fills and saves.
		sub22.m_adapter.getGroupView(2, true, null, sub22.mylistview).findViewById(R.id.cmemobtn).performClick();
		memo("중간고사 대비");
		View after = sub22.m_adapter.getGroupView(2, true, null, sub22.mylistview);
		assertEquals("중간고사 대비", ((TextView) after.findViewById(R.id.smemotext)).getText().toString());
		// The saved memo shows in smemotext, and its line becomes visible.
		assertEquals(View.VISIBLE, after.findViewById(R.id.smemoline).getVisibility());
	}

	@Test
	public void oneStudentsStateChangesInsideTheEditWindowOnly() {
		sub22 s = openClass("p1001", "prof1001", R.id.pmenu1btn, "자료구조", sub22.class).get();
		// this week's Monday period: within the seven days rule 1 gives
		ActivityController<sangsenew2> now = openWeek(s, THIS_WEEK);
		// Inside the time window, statusbtn opens editline with the state buttons, and statusbtnb
		// sets this period to 지각.
		View row = child(groupOf("김민준"), 0);
		row.findViewById(R.id.statusbtn).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.editline).getVisibility());
		row.findViewById(R.id.statusbtnb).performClick();
		AppDriver.settle();
		assertEquals("지각", status(groupOf("김민준"), 0));
		now.get().finish();

		// week 3, long past the window: refused, nothing sent
		openWeek(s, 3);
		// The same click outside the window only shows the toast; editline and secheck1 both stay
		// GONE.
		View oldRow = child(groupOf("이서연"), 0);
		oldRow.findViewById(R.id.statusbtn).performClick();
		assertEquals("출결정보를 변경할수 있는 시간이 아닙니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, oldRow.findViewById(R.id.editline).getVisibility());
		assertEquals(View.GONE, oldRow.findViewById(R.id.secheck1).getVisibility());
	}

	@Test
	public void allCheckedRowsChangeAtOnceAndNothingCheckedIsRefused() {
		sub22 s = openClass("p1001", "prof1001", R.id.pmenu1btn, "자료구조", sub22.class).get();
		openWeek(s, THIS_WEEK);
		// statusbtnd with no row checked is refused with a toast.
		sangsenew2.statusbtnd.performClick();
		assertEquals("선택된 항목이 없습니다.", ShadowToast.getTextOfLatestToast());

		// secheck checks every row; statusbtnd then marks all of them absent. The result comes
		// back later, so the test waits for the first row, then checks all 3 students' first
		// period.
		sangsenew2.secheck.performClick();
		sangsenew2.statusbtnd.performClick();
		assertTrue(AppDriver.waitFor(() -> status(0, 0).equals("결석")));
		for (int g = 0; g < 3; g++) assertEquals("결석", status(g, 0));
	}

	@Test
	public void anOfficialAbsenceIsRegisteredThroughGongilAndChangedBack() {
		sub22 s = openClass("p1001", "prof1001", R.id.pmenu1btn, "자료구조", sub22.class).get();
		ActivityController<sangsenew2> week = openWeek(s, THIS_WEEK);
		assertEquals("공결", sangsenew2.statusbtnc.getText().toString()); // the bulk bar's button opens gongil too
		View row = child(groupOf("이서연"), 0);
		row.findViewById(R.id.statusbtn).performClick();
		// statusbtnc opens gongil instead of changing the state at once; an infotext ending "\n1건"
		// shows that one row was passed along.
		row.findViewById(R.id.statusbtnc).performClick();
		gongil form = AppDriver.follow(week.get(), gongil.class).get();
		assertTrue(AppDriver.text(form, R.id.infotext).endsWith("\n1건"));
		// sayu1010 picks the kind of reason and sayuedit holds its text; the form finishes once
		// sending succeeds.
		form.findViewById(R.id.sayu1010).performClick();
		AppDriver.type(form, R.id.sayuedit, "독감 진단서");
		form.findViewById(R.id.sendbutton).performClick();
		assertTrue(AppDriver.waitFor(form::isFinishing));

		back(week);
		// Reloaded on resume, the row shows the official absence as the reason kind, " - " and the
		// typed text.
		View absent = child(groupOf("이서연"), 0);
		assertEquals("질병 - 독감 진단서", ((TextView) absent.findViewById(R.id.statetext)).getText().toString());
		absent.findViewById(R.id.statusbtn).performClick();
		// statusbtna turns the official absence back into 출석.
		absent.findViewById(R.id.statusbtna).performClick();
		AppDriver.settle();
		assertEquals("출석", status(groupOf("이서연"), 0));
	}

	@Test
	public void byStudentOpensTheirRecordAndSavesTheProfessorsMemo() {
		ActivityController<sub32> s = openClass("p1001", "prof1001", R.id.pmenu2btn, "자료구조", sub32.class);
		assertEquals(3, sub32.m_orders.size());
		// a period row opens that period (rows by start time: Mon 09:00, Wed 09:00, Mon 10:00)
		sub32.mylistview.expandGroup(0);
		// Child index 2 is Mon 10:00 in that order, so the started screen receives "10:00~10:50"
		// as stime[0]; the test only inspects the intent and does not follow it.
		sub32.mylistview.performItemClick(null, sub32.mylistview.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
		assertEquals("10:00~10:50", shadowOf(s.get()).getNextStartedActivity().getStringArrayExtra("stime")[0]);
		clickGroup(sub32.mylistview, 0);
		sangsenew2 rec = AppDriver.follow(s.get(), sangsenew2.class).get();
		assertTrue(AppDriver.text(rec, R.id.inditext).startsWith("김민준 ( 20261001 )"));
		// One group per week, 15 in all, for this one student.
		assertEquals(15, sangsenew2.m_ordersmain.size());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.memoline).getVisibility());

		// The memo button on the student's record saves into memotext, which the test then reads.
		rec.findViewById(R.id.memobutton).performClick();
		memo("상담 요망");
		assertEquals("상담 요망", AppDriver.text(rec, R.id.memotext));

		// back in sub32 the memo comes with the student again
		rec.finish();
		back(s);
		clickGroup(sub32.mylistview, 0);
		AppDriver.follow(s.get(), sangsenew2.class);
		// memotext is static, so this reads the newly opened sangsenew2's memo, loaded again for
		// the student.
		assertEquals("상담 요망", sangsenew2.memotext.getText().toString());
	}

	// Offline the by-week and by-student lists load nothing; folding or unfolding all does nothing.
	@Test
	public void foldingAllBeforeAListCameDoesNothing() {
		Xidstory_main home = AppDriver.login("p1001", "prof1001").get();
		// The mobile network is marked DISCONNECTED, so each screen shows chmsg_str4 as a toast
		// instead of loading.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		for (Class<? extends Activity> screen : java.util.Arrays.asList(sub22.class, sub32.class)) {
			AppDriver.tap(home, screen == sub22.class ? R.id.pmenu1btn : R.id.pmenu2btn);
			classtab tab = AppDriver.followAmong(home, classtab.class).get();
			((ListView) tab.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
			Activity s = AppDriver.follow(tab, screen).get();
			assertEquals(s.getText(R.string.chmsg_str4).toString(), ShadowToast.getTextOfLatestToast());
			shadowOf(s).clickMenuItem(1);
			// No assertion follows the menu clicks; the test passes as long as folding and
			// unfolding with no list throw nothing.
			shadowOf(s).clickMenuItem(2);
		}
	}

	@Test
	public void byStateListsTheAbsentStudents() {
		sub12 s = openClass("p1001", "prof1001", R.id.pmenu3btn, "자료구조", sub12.class).get();
		// absent: 20261001 week 6 period 3, 20261002 weeks 2 and 4, 20261003 weeks 6 to 8 (three periods each)
		assertEquals("결석 학생", sub12.m_orders.get(0).getlabel());
		// 16 = 1 + 2×3 + 3×3: one absent period for 20261001, six for 20261002 and nine for
		// 20261003.
		assertEquals("16", sub12.m_orders.get(0).getcount());
		((ListView) s.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
		AppDriver.follow(s, sangsenew2.class);
		// The absent row opens sangsenew2 with 3 student groups; 이서연 has 6 absent periods and 김민준
		// has 1.
		assertEquals(3, sangsenew2.m_ordersmain.size());
		assertEquals(1, sangsenew2.m_ordersmain.get(groupOf("김민준")).getsublist().size());
		assertEquals(6, sangsenew2.m_ordersmain.get(groupOf("이서연")).getsublist().size());
	}

	@Test
	public void theFilterHidesAttendedRows() {
		sub22 s = openClass("p1001", "prof1001", R.id.pmenu1btn, "자료구조", sub22.class).get();
		ActivityController<sangsenew2> week = openWeek(s, 3);
		// Week 3 lists all 3 students before filtering.
		assertEquals(3, sangsenew2.m_ordersmain.size());
		AppDriver.tap(week.get(), R.id.homebutton1);
		SangseFilter f = AppDriver.follow(week.get(), SangseFilter.class).get();
		// Checking chcheck and confirming with okbutton sets the filter; back then resumes
		// sangsenew2, which reloads with it.
		f.findViewById(R.id.chcheck).performClick();
		f.findViewById(R.id.okbutton).performClick();
		back(week);
		// only 20261001's late check is left
		assertEquals(1, sangsenew2.m_ordersmain.size());
		assertTrue(sangsenew2.m_ordersmain.get(0).gethname().startsWith("김민준"));
	}

	@Test
	public void rowsSwitchBetweenTextAndPhotos() {
		sub22 s = openClass("p1001", "prof1001", R.id.pmenu1btn, "자료구조", sub22.class).get();
		sangsenew2 week = openWeek(s, 3).get();
		assertEquals("Image", AppDriver.text(week, R.id.homebutton));
		// A tap flips the homebutton label from "Image" to "Text", and after that the group views
		// include profileimage.
		AppDriver.tap(week, R.id.homebutton);
		assertEquals("Text", AppDriver.text(week, R.id.homebutton));
		View g = sangsenew2.m_adapter_sangse.getGroupView(0, true, null, sangsenew2.mylistview);
		assertNotNull(g.findViewById(R.id.profileimage));
	}

	@Test
	public void theFoldMenuFoldsTheRowsOnceTheyCame() {
		sub22 s = openClass("p1001", "prof1001", R.id.pmenu1btn, "자료구조", sub22.class).get();
		ActivityController<sangsenew2> now = openWeek(s, THIS_WEEK);
		shadowOf(now.get()).clickMenuItem(1); // 접어서보기
		// After item 1, group 0 is collapsed.
		assertFalse(sangsenew2.mylistview.isGroupExpanded(0));
		now.get().finish();

		// the session timed out: week 3's rows never come, and 펼쳐서보기 has nothing to unfold
		server.StandIn.expireSessions("roll");
		sangsenew2 old = openWeek(s, 3).get();
		shadowOf(old).clickMenuItem(2);
		// A null adapter shows week 3's rows never arrived; clickMenuItem(2) must still not throw
		// with no adapter set.
		assertNull(sangsenew2.mylistview.getExpandableListAdapter());
	}

	@Test
	public void aStudentSeesTheirOwnRecordRefreshedEvery15Seconds() throws Exception {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		// twice: the refresh must not stop once a record screen was closed
		for (int open = 0; open < 2; open++) {
			AppDriver.tap(home, R.id.menu3btn);
			ActivityController<classtab> tab = AppDriver.followAmong(home, classtab.class);
			int i = 0;
			while (!classtab.m_orders.get(i).getclassname().equals("자료구조")) i++;
			((ListView) tab.get().findViewById(R.id.mlist)).performItemClick(null, i, i);
			ActivityController<sangsenew2> rec = AppDriver.follow(tab.get(), sangsenew2.class);
			// On a student's record, homebutton1 is hidden; that is the button a professor uses to
			// open SangseFilter.
			assertEquals(View.GONE, rec.get().findViewById(R.id.homebutton1).getVisibility());
			String sum = AppDriver.text(rec.get(), R.id.maintext2);
			// Before the post, the summary shows 1 absence on the first pass and 2 on the second,
			// because the first pass's change stays on the server.
			assertTrue(sum, sum.endsWith("지각: 1  결석: " + (1 + open)));

			// the professor marks the first period of week 2 (then 4) absent: shown within 15 s
			// (CSE301's first slot holds periods 10001..10015, one a week)
			JSONObject k = new JSONObject().put("drno", "1000" + (2 + 2 * open)).put("drid", "20261001")
					.put("dstatus", "11").put("dsayu", "0");
			assertTrue(post("sendmchk", k).contains("Ok"));
			// idleFor moves the main looper's clock forward 15 seconds, so a refresh posted with
			// that delay runs without any real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			String want = "결석: " + (2 + open);
			assertTrue("opened " + (open + 1) + " times", AppDriver.waitFor(() -> AppDriver.text(rec.get(), R.id.maintext2).endsWith(want)));
			rec.get().finish();
			// Both screens are destroyed, so the second pass opens new instances and checks that
			// their refresh starts again.
			rec.pause().stop().destroy();
			tab.get().finish();
			tab.pause().stop().destroy();
		}
	}

	@Test
	public void aSeasonalStudentOpensInTheSeasonalModeWithTheirMemo() {
		ActivityController<sub32> s = openClass("p1003", "prof1003", R.id.pmenu2btn, "계절미적분", sub32.class);
		clickGroup(sub32.mylistview, 0);
		sangsenew2 rec = AppDriver.follow(s.get(), sangsenew2.class).get();
		// A seasonal student opened from sub32 gets gubun "season_indi", with one group per week,
		// 15 in all.
		assertEquals("season_indi", sangsenew2.gubun);
		assertEquals(15, sangsenew2.m_ordersmain.size());
		AppDriver.tap(rec, R.id.memobutton2); // week rows, as for "indi": no per-student memo
		// In this mode the week group view has no cmemobtn, so findViewById returns null.
		assertNull(sangsenew2.m_adapter_sangse.getGroupView(0, false, null, sangsenew2.mylistview).findViewById(R.id.cmemobtn));
		rec.findViewById(R.id.memobutton).performClick();
		memo("계절 보충");
		rec.finish();
		back(s);
		clickGroup(sub32.mylistview, 0);
		AppDriver.follow(s.get(), sangsenew2.class);
		assertEquals("계절 보충", sangsenew2.memotext.getText().toString());
	}

	@Test
	public void aSeasonalWeekAndAStudentsOwnSeasonalRecord() throws Exception {
		sub22 s = openClass("p1003", "prof1003", R.id.pmenu1btn, "계절미적분", sub22.class).get();
		openWeek(s, 2);
		// Week 2 of the seasonal class opens with gubun "season_week", and its first row's first
		// period is 지각.
		assertEquals("season_week", sangsenew2.gubun);
		assertEquals("지각", status(0, 0));

		// A new process, so the student's login and screens start without the professor's static
		// lists.
		AppDriver.freshProcess();
		Xidstory_main home = AppDriver.login("20261005", "pass1005").get();
		AppDriver.tap(home, R.id.menu3btn);
		classtab tab = AppDriver.followAmong(home, classtab.class).get();
		((ListView) tab.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
		sangsenew2 rec = AppDriver.follow(tab, sangsenew2.class).get();
		assertEquals("season_indi", sangsenew2.gubun);
		assertTrue(AppDriver.text(rec, R.id.maintext2).endsWith("지각: 1  결석: 0"));
		// Group 1's nametext starts with the week heading, and its first line must end with ")".
		String head = ((TextView) sangsenew2.m_adapter_sangse.getGroupView(1, false, null, sangsenew2.mylistview).findViewById(R.id.nametext)).getText().toString();
		assertTrue(head, head.split("\n")[0].endsWith(")")); // the week heading, with no stray week number
	}
}
