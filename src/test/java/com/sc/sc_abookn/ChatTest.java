package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Only the opening of the bot's greeting; openChat and several asserts match it with
	 * startsWith, so the rest of the greeting may vary.
	 */
	static final String GREETING = "안녕하세요! ";
	static final String ASK_SEMESTER = "어느 학기 장학금이 궁금하신가요?";

	@Before
	public void fresh() throws Exception {
		AppDriver.freshProcess();
	}

	@Test
	public void welcomeThenEachTurnCarriesTheSessionAndIsKeptInTheHistory() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		ChatingActivityDanBee chat = openChat(home);
		// Row 0 is the greeting; its buttons are read in order from the row's button box.
		assertTrue(msg(chat, 0).startsWith(GREETING));
		assertEquals(List.of("출결 안내", "장학금 안내", "학교 홈페이지", "학사지원팀 전화"), labels(chat, 0));
		send(chat, "장학금 알려줘");
		// send waits for two new rows, the user's line and the reply, so after one turn the reply
		// sits at row 2.
		assertEquals(ASK_SEMESTER, msg(chat, 2));
		// the engine answers the question it asked only when the turn carries its session, node and parameter
		send(chat, "2학기");
		assertEquals("2학기", msg(chat, 3));
		assertEquals("2학기 장학금은 학기 시작 4주 전까지 장학팀에 신청합니다.", msg(chat, 4));
		// A sent message clears the input field.
		assertEquals("", AppDriver.text(chat, R.id.replyedit));
		// One chatbot table row per list row, in sun order: the greeting, then the user's line and
		// the reply for each of the two turns. Index 3 is the second line the user typed.
		assertEquals(List.of("admin", "20261001", "신희안", "20261001", "신희안"), column(chat, "suserid"));
		assertEquals("2학기", column(chat, "msg").get(3));
	}

	@Test
	public void buttonsOpenTheAddressDialTheNumberOrSendTheirValue() {
		ChatingActivityDanBee chat = openChat(AppDriver.login("20261001", "pass1001").get());
		// Button indexes follow the greeting's labels: 2 is the homepage button and 3 the phone
		// button.
		button(chat, 0, 2).performClick();
		Intent view = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18080/home/", view.getDataString());
		button(chat, 0, 3).performClick();
		Intent dial = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());
		// Opening the address or the dialer added no rows; only the greeting is listed.
		assertEquals(1, count(chat));
		// Button 0 sends its label as a turn, so the rows grow to 3: the greeting, the label as
		// the user's line, and the answer.
		button(chat, 0, 0).performClick();
		waitForRows(chat, 3);
		assertEquals("출결 안내", msg(chat, 1));
		assertTrue(msg(chat, 2).startsWith("출결은 수업 시간에"));
		// Only the pressed button is disabled; its neighbours stay usable.
		assertFalse("the pressed button stays off", button(chat, 0, 0).isEnabled());
		assertTrue(button(chat, 0, 1).isEnabled());
	}

	@Test
	public void ambiguousInputOffersTheCandidateIntentsAsButtons() {
		ChatingActivityDanBee chat = openChat(AppDriver.login("20261001", "pass1001").get());
		send(chat, "어제 결석했어요");
		assertEquals("어떤 의미이신가요?", msg(chat, 2));
		assertEquals(List.of("출결 안내", "공결 신청"), labels(chat, 2));
		// Picking the second candidate sends it as a turn, filling rows 3 and 4.
		button(chat, 2, 1).performClick();
		waitForRows(chat, 5);
		assertEquals("공결 신청", msg(chat, 3));
		assertTrue(msg(chat, 4).startsWith("공결은 증빙 서류를"));
		// up to the greeting and back down: each row shows its own buttons, not those of the row whose view it reuses
		ListView list = list(chat);
		// Each pass moves 2000 px, and every visible child is compared with a freshly built view
		// of the adapter row at the same position.
		for (int direction : new int[]{-1, 1}) {
			scroll(list, direction);
			for (int i = 0; i < list.getChildCount(); i++)
				assertEquals(labels(chat, list.getFirstVisiblePosition() + i), labels(list.getChildAt(i)));
		}
		// After the downward pass the last row, index 4, is on screen.
		assertEquals(4, list.getLastVisiblePosition());
	}

	@Test
	public void timetableWordOpensTheTimetableAndEmptyOrOverlongMessagesAreRefused() {
		ChatingActivityDanBee chat = openChat(AppDriver.login("20261001", "pass1001").get());
		// Tapping send with an empty field only shows a toast.
		AppDriver.tap(chat, R.id.rokbutton);
		assertEquals("내용을 입력해주세요", ShadowToast.getTextOfLatestToast());
		// 1001 characters is one more than the 1000 allowed, so this message is also refused with
		// a toast.
		AppDriver.type(chat, R.id.replyedit, String.join("", Collections.nCopies(1001, "가")));
		AppDriver.tap(chat, R.id.rokbutton);
		assertEquals("내용은 1000자이상 입력할수 없습니다.", ShadowToast.getTextOfLatestToast());
		AppDriver.type(chat, R.id.replyedit, "시간표");
		AppDriver.tap(chat, R.id.rokbutton);
		// This word starts the timetable screen instead of being sent: the field is cleared and no
		// row is added.
		assertEquals(timetable3.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", AppDriver.text(chat, R.id.replyedit));
		assertEquals(1, count(chat));
	}

	@Test
	public void firstOpenShowsTheSplashForThreeSecondsLaterOpensDoNot() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		// Opens the chat without openChat, because openChat idles past the splash before any check
		// could run.
		home.findViewById(R.id.fab).performClick();
		ChatingActivityDanBee chat = AppDriver.followAmong(home, ChatingActivityDanBee.class).get();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.splash).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.mainline).getVisibility());
		// After three seconds of main-looper time, the splash has given way to the chat line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, chat.findViewById(R.id.splash).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.mainline).getVisibility());
		// Leaves the chat and opens it again from the same home screen; the second open shows no
		// splash.
		AppDriver.tap(chat, R.id.homebutton);
		ChatingActivityDanBee again = openChat(home);
		assertEquals(View.GONE, again.findViewById(R.id.splash).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.mainline).getVisibility());
	}

	@Test
	public void expertAnswerArrivesOnALaterVisitAndTheRequestCanBeDeleted() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		ChatingActivityDanBee chat = openChat(home);
		send(chat, "장학금 알려줘");
		// Row 2 is the bot's question; the list of experts appears once the request is confirmed.
		AlertDialog experts = askExpert(chat, 2);
		assertEquals("학사", experts.getListView().getAdapter().getItem(0).toString());
		assertEquals("장학", experts.getListView().getAdapter().getItem(1).toString());
		// Choosing the second expert appends a request row at index 3.
		shadowOf(experts).clickOnItem(1);
		waitForRows(chat, 4);
		assertTrue(msg(chat, 3).startsWith("전문가에게 답변을 요청하였습니다."));
		assertNull("the other expert has nothing to answer", server.Chat.answer("s0001", "-"));
		assertEquals("1", server.Chat.answer("s0002", "2학기 장학금은 8월 1일부터 신청할 수 있습니다."));
		AppDriver.tap(chat, R.id.homebutton);

		// On the next visit the answered request comes back as the user's line, the question and
		// the expert's answer, with a new greeting as the last row.
		ChatingActivityDanBee later = openChat(home);
		waitForRows(later, 4);
		assertEquals("장학금 알려줘", msg(later, 0));
		assertEquals(ASK_SEMESTER, msg(later, 1));
		assertEquals("2학기 장학금은 8월 1일부터 신청할 수 있습니다.", msg(later, 2));
		assertTrue(msg(later, 3).startsWith(GREETING));
		// Deleting the answered request at row 2 removes the three history rows and leaves only
		// the greeting; a further visit still shows only the greeting, so the deletion was kept.
		deleteRequest(later, 2);
		assertEquals(1, count(later));
		AppDriver.tap(later, R.id.homebutton);
		ChatingActivityDanBee next = openChat(home);
		assertEquals(1, count(next));
		assertTrue(msg(next, 0).startsWith(GREETING));
	}

	@Test
	public void requestOnAnEarlierAnswerFollowsItAndDeletingItRemovesThatPair() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		ChatingActivityDanBee chat = openChat(home);
		send(chat, "장학금 알려줘");
		send(chat, "2학기");
		// After two turns, a request on row 2 (the earlier question) is inserted right after it at
		// row 3, which pushes the second turn down to rows 4 and 5.
		shadowOf(askExpert(chat, 2)).clickOnItem(1);
		waitForRows(chat, 6);
		assertTrue(msg(chat, 3).startsWith("전문가에게 답변을 요청하였습니다."));
		// Deleting the request also removes the first turn's line and question: of the six rows,
		// the greeting, 2학기 and its answer remain, so 2학기 moves to row 1.
		deleteRequest(chat, 3);
		assertEquals(3, count(chat));
		assertEquals("2학기", msg(chat, 1));
		AppDriver.tap(chat, R.id.homebutton);
		// Reopening shows only the greeting, so none of the deleted rows come back.
		assertEquals(1, count(openChat(home)));
	}

	/** Taps the row's expert answer button and confirms; returns the list of experts. */
	static AlertDialog askExpert(ChatingActivityDanBee chat, int i) {
		// The same text view shows 전문가답변 on an answer row and 삭제 on a request row.
		TextView expert = (TextView) row(chat, i).findViewById(R.id.exptext);
		assertEquals("전문가답변", expert.getText().toString());
		expert.performClick();
		// Confirms the first dialog; the expert list then appears as a second dialog with a list
		// view, and waitFor idles until that list exists.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the request row's delete button and confirms. */
	static void deleteRequest(ChatingActivityDanBee chat, int i) {
		TextView delete = (TextView) row(chat, i).findViewById(R.id.exptext);
		assertEquals("삭제", delete.getText().toString());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the confirmation's due work once, because callers count rows right after this
		// without waiting.
		AppDriver.idle();
	}

	/** Drags the list in steps to its top (direction -1) or bottom (1). */
	static void scroll(ListView list, int direction) {
		// Twenty steps of 100 px each, 2000 px in all in one direction.
		for (int i = 0; i < 20; i++) list.scrollListBy(direction * 100);
		AppDriver.settle();
	}

	/** Taps the chat button on the home screen, waits out the splash and the greeting. */
	static ChatingActivityDanBee openChat(Xidstory_main home) {
		home.findViewById(R.id.fab).performClick();
		ChatingActivityDanBee chat = AppDriver.followAmong(home, ChatingActivityDanBee.class).get();
		// Advances the main looper's clock past the three-second splash before waiting for the
		// greeting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The greeting is the last row, not the first, because on a later visit the kept history
		// is listed before it.
		assertTrue("greeting", AppDriver.waitFor(() -> count(chat) > 0 && msg(chat, count(chat) - 1).startsWith(GREETING)));
		return chat;
	}

	/** Types the text, taps send and waits for the reply. */
	static void send(ChatingActivityDanBee chat, String text) {
		// Counts first, so the wait below expects exactly two new rows: the user's line and the
		// reply.
		int n = count(chat);
		AppDriver.type(chat, R.id.replyedit, text);
		chat.findViewById(R.id.rokbutton).performClick();
		waitForRows(chat, n + 2);
	}

	static void waitForRows(ChatingActivityDanBee chat, int n) {
		assertTrue("rows: " + n, AppDriver.waitFor(() -> count(chat) == n));
	}

	static ListView list(ChatingActivityDanBee chat) {
		return (ListView) chat.findViewById(R.id.mlist);
	}

	static int count(ChatingActivityDanBee chat) {
		// A list with no adapter yet counts as 0 rows, which lets waitFor poll from the very
		// start.
		return list(chat).getAdapter() == null ? 0 : list(chat).getAdapter().getCount();
	}

	/** Row i as the list draws it. */
	static View row(ChatingActivityDanBee chat, int i) {
		// Passing no convertView builds the row anew, so reads never pick up a recycled view's
		// state.
		return list(chat).getAdapter().getView(i, null, list(chat));
	}

	/** The text of row i's bubble: the right one for the user's own lines, else the left one. */
	static String msg(ChatingActivityDanBee chat, int i) {
		View r = row(chat, i);
		// A visible lin_right marks the user's own line; other rows use the left bubble, talktext.
		int id = r.findViewById(R.id.lin_right).getVisibility() == View.VISIBLE ? R.id.rtalktext : R.id.talktext;
		return ((TextView) r.findViewById(id)).getText().toString();
	}

	static List<Button> buttons(View row) {
		LinearLayout box = (LinearLayout) row.findViewById(R.id.ltalkbox);
		List<Button> l = new ArrayList<>();
		// Starts at 1, so child 0 of ltalkbox is skipped; every later child is cast to Button, in
		// order.
		for (int i = 1; i < box.getChildCount(); i++) l.add((Button) box.getChildAt(i));
		return l;
	}

	static List<String> labels(ChatingActivityDanBee chat, int i) {
		return labels(row(chat, i));
	}

	static List<String> labels(View row) {
		List<String> l = new ArrayList<>();
		for (Button b : buttons(row)) l.add(b.getText().toString());
		return l;
	}

	static Button button(ChatingActivityDanBee chat, int i, int b) {
		return buttons(row(chat, i)).get(b);
	}

	/** One column of the table chatbot, in order. */
	static List<String> column(ChatingActivityDanBee chat, String name) {
		SQLiteDatabase db = chat.openOrCreateDatabase("xid_menu", 0, null);
		// Ordered by sun so that the i-th value matches the i-th kept row.
		Cursor c = db.rawQuery("select * from chatbot order by sun", null);
		List<String> l = new ArrayList<>();
		while (c.moveToNext()) l.add(c.getString(c.getColumnIndexOrThrow(name)));
		c.close();
		db.close();
		return l;
	}
}
