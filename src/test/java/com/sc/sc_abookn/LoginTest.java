/*
 * Robolectric tests of logging in. A valid student login reaches the home screen with student
 * labels and no password in shared preferences. A missing or wrong password keeps loginActivity
 * open with a toast.
 */
package com.sc.sc_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void fresh() throws Exception {
		AppDriver.freshProcess();
	}

	@Test
	public void studentLogsInToTheStudentHome() {
		Xidstory_main home = AppDriver.login("20261001", "pass1001").get();
		assertEquals("스마트 출결", AppDriver.text(home, R.id.maintext));
		assertTrue(AppDriver.text(home, R.id.maintext1).matches("\\d{4}년도 \\d+학기"));
		assertEquals("시간표", AppDriver.text(home, R.id.menu2btn).trim());
		assertEquals("학생증", AppDriver.text(home, R.id.menuabtn));
		// The profess_line view stays hidden for a student login.
		assertEquals(View.GONE, home.findViewById(R.id.profess_line).getVisibility());
		// the login the next start uses is in the app's database; the preferences keep no password
		assertFalse(home.getSharedPreferences("com.sc.sc_abookn", 0).getAll().containsValue("pass1001"));
	}

	@Test
	public void wrongPasswordOrEmptyFieldKeepsTheLoginScreen() {
		// With no saved login, starting the home screen leads to loginActivity, which the test
		// then drives.
		ActivityController<Xidstory_main> home = AppDriver.start(Xidstory_main.class, null);
		loginActivity login = AppDriver.followAmong(home.get(), loginActivity.class).get();
		AppDriver.type(login, R.id.idedit, "20261001");
		// With only the id typed, the screen refuses at once with a toast asking for the password.
		AppDriver.tap(login, R.id.loginbutton);
		assertEquals("비밀번호를 입력하세요.", ShadowToast.getTextOfLatestToast());
		AppDriver.type(login, R.id.passedit, "nope");
		login.findViewById(R.id.loginbutton).performClick();
		// A wrong password needs a server round trip, so the test waits for the failure toast
		// before asserting it.
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().toString().contains("비밀번호가"));
		assertEquals("아이디 또는 비밀번호가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
