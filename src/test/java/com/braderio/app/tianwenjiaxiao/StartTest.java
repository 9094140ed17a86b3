package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.GestureVerifyActivity;
import com.braderio.app.tianwenjiaxiao.activity.forgetpassword.ForgetPassWordActivity;
import com.braderio.app.tianwenjiaxiao.activity.welcome.MainActivijty;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeForwardsAfterItsTimerOrATapAndBackCancels() throws Exception {
		final MainActivijty timed = build(MainActivijty.class, null);
		waitFor(() -> timed.isFinishing());
		assertEquals(TianwenjiaxiaoActivity.class.getName(), started(timed).getComponent().getClassName());

		MainActivijty tapped = build(MainActivijty.class, null);
		tapped.findViewById(R.id.welocme).performClick();
		assertEquals(TianwenjiaxiaoActivity.class.getName(), started(tapped).getComponent().getClassName());
		Thread.sleep(1000);
		assertNull(started(tapped));

		MainActivijty left = build(MainActivijty.class, null);
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(1000);
		assertTrue(left.isFinishing());
		assertNull(started(left));
	}

	private TianwenjiaxiaoActivity submit(String user, String password) {
		TianwenjiaxiaoActivity login = build(TianwenjiaxiaoActivity.class, null);
		((EditText) login.findViewById(R.id.login_user_edit)).setText(user);
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void loginWithTheRightPasswordSavesTheUserAndOpensTheMainScreen() throws Exception {
		TianwenjiaxiaoActivity login = submit("student", "123456");
		assertEquals(MainBaseActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals("104", RememberUserIdService.getUserId(app(), "private.txt"));
		assertEquals("student", RememberUserIdService.getLocalRole(app()));
		assertTrue(app().getSharedPreferences("saveUserName", Context.MODE_PRIVATE).contains("student"));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldShowsTheErrorDialog() {
		TianwenjiaxiaoActivity login = submit("student", "wrong");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录失败", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().length() > 0);
		assertNull(started(login));

		login = submit("student", "  ");
		assertEquals("登录错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(started(login));
	}

	@Test
	public void demoLoginUsesTheBuiltInAccount() throws Exception {
		TianwenjiaxiaoActivity login = build(TianwenjiaxiaoActivity.class, null);
		login.findViewById(R.id.login_experience).performClick();
		assertEquals(MainBaseActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals("107", RememberUserIdService.getUserId(app(), "private.txt"));
	}

	@Test
	public void forgotPasswordOpensItsPage() {
		TianwenjiaxiaoActivity login = build(TianwenjiaxiaoActivity.class, null);
		login.findViewById(R.id.login_pw).performClick();
		Intent next = started(login);
		assertEquals(ForgetPassWordActivity.class.getName(), next.getComponent().getClassName());
		ForgetPassWordActivity page = build(ForgetPassWordActivity.class, next);
		assertEquals("http://school-app.example/webM/forgotten_teacher_psw.html",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	private static void draw(View view, int... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = (points[i] % 3 + 0.5f) * view.getWidth() / 3, y = (points[i] / 3 + 0.5f) * view.getHeight() / 3;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void aReturningUserSkipsTheFormAndAStoredGestureMustBeDrawn() throws Exception {
		StartService.login("student", "123456", app());
		assertEquals(MainBaseActivity.class.getName(),
				started(build(TianwenjiaxiaoActivity.class, null)).getComponent().getClassName());

		app().getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("lock_key", "0,1,2,5").commit();
		Intent next = started(build(TianwenjiaxiaoActivity.class, null));
		assertEquals(GestureVerifyActivity.class.getName(), next.getComponent().getClassName());

		GestureVerifyActivity verify = build(GestureVerifyActivity.class, next);
		View lock = verify.findViewById(R.id.gesture_lock);
		draw(lock, 0, 1, 2);
		assertNull(started(verify));
		assertFalse(verify.isFinishing());
		draw(lock, 0, 1, 2, 5);
		assertEquals(MainBaseActivity.class.getName(), started(verify).getComponent().getClassName());
	}

	@Test
	public void theMainScreenConnectsChatShowsTheFindBadgeAndExitsOnTheSecondBack() throws Exception {
		StartService.login("student", "123456", app());
		MainBaseActivity main = build(MainBaseActivity.class, null);
		waitFor(() -> MainBaseActivity.token != null);
		assertTrue(MainBaseActivity.token.startsWith("104:"));

		MainBaseActivity.noticeHandler.sendEmptyMessage(3);
		waitFor(() -> MainBaseActivity.findNum.getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) main.findViewById(R.id.nums_1)).getText().toString());
		MainBaseActivity.noticeHandler.sendEmptyMessage(0);
		waitFor(() -> MainBaseActivity.findNum.getVisibility() == View.GONE);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertNull(started(main));
		main.dispatchKeyEvent(back);
		assertTrue(started(main).hasCategory(Intent.CATEGORY_HOME));
	}
}
