/*
 * Tests the me tab: the user header and member badge, the web pages reached from its entries,
 * avatar and school photo changes, the gesture lock toggle, version update, exit and log off. me
 * logs in and keeps the main activity in main, since the tab's buttons start screens through it
 * and started reads them from there. Robolectric does not pass results between separately built
 * activities. So screens opened from those intents are built by hand, and results are delivered
 * with receiveResult or onTabActivityResult. Gesture tests seed the lock preferences first to
 * choose the toggle's starting state.
 */
package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braderio.app.tianwenjiaxiao.activity.ActivityMe;
import com.braderio.app.tianwenjiaxiao.activity.ChangUserIconActivity;
import com.braderio.app.tianwenjiaxiao.activity.GestureEditActivity;
import com.braderio.app.tianwenjiaxiao.activity.GestureVerifyActivity;
import com.braderio.app.tianwenjiaxiao.activity.MyApplication;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVipActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebSchoolInfoActivity;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MeTabTest extends AppTestBase {
	/**
	 * Expected URLs add a page path and the user's query to this prefix; the about page uses a
	 * different path.
	 */
	private static final String WEB = "http://school-app.example/webM/";
	/**
	 * Set by me. Tests read started intents from it, so me must run before started(main).
	 */
	private MainBaseActivity main;

	// 登录后打开主界面并切到“我的”
	private ActivityMe me(String user) {
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		main = build(MainBaseActivity.class, null);
		return tab(main, R.id.tab_me, ActivityMe.class);
	}

	/**
	 * Reads the last URL loaded by the web view with the given id; the about page has its own view
	 * id.
	 */
	private static String url(Activity a, int webId) {
		return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
	}

	/**
	 * The gesture pattern is kept here under lock_key as comma-separated point indexes, e.g.
	 * 0,1,2,5.
	 */
	private static SharedPreferences lock() {
		return app().getSharedPreferences("lock", Context.MODE_PRIVATE);
	}

	@Test
	public void tabShowsUserAndMemberBadge() throws Exception {
		ActivityMe me = me("student");
		ImageView avatar = (ImageView) me.findViewById(R.id.iv_my_icon);
		// The avatar loads asynchronously, so the test waits for a bitmap drawable before checking
		// the header. A non-member sees the text badge and not the member icon; after makeMember,
		// a fresh tab shows the reverse.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals("姓名:小明(家长)", ((TextView) me.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("student", ((TextView) me.findViewById(R.id.tv_user_nickname)).getText().toString());
		assertEquals(View.VISIBLE, me.findViewById(R.id.tv_vip).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.iv_my_vip).getVisibility());
		server.makeMember("104");
		me = me("student");
		assertEquals(View.GONE, me.findViewById(R.id.tv_vip).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.iv_my_vip).getVisibility());
	}

	@Test
	public void badgeOpensVipPage() {
		me("student").findViewById(R.id.tv_vip).performClick();
		Intent vip = started(main);
		assertEquals(FindVipActivity.class.getName(), vip.getComponent().getClassName());
		// The VIP screen started from the badge loads the member page with the student's query.
		assertEquals(WEB + "member/memberVip.html?userId=104&namespace=11", url(build(FindVipActivity.class, vip), R.id.web_view));
	}

	@Test
	public void webPagesOpenWithUserQuery() throws Exception {
		ActivityMe me = me("student");
		String q = "?userId=104&namespace=11";
		String[][] pages = {{"toMePage", WEB + "personInfo/personUpdate.html" + q + "&operatorUserId=104"},
				{"toMySchool", WEB + "schoolData.html" + q}, {"toMyClass", WEB + "myClass/classInfoDetail.html" + q + "&classId=1"},
				{"changePsw", WEB + "changePassword.html" + q}, {"feedback", WEB + "feedback.html" + q},
				{"aboutOur", "http://school-app.example/appStatic/html/aboutMe.html"}};
		for (String[] page : pages) {
			// Each row names a public ActivityMe method taking a View. It is called by reflection
			// with a null view, the way an onClick handler would be, and the started screen is
			// built and set up. Only the about page has no user query, and it uses the
			// WebMeAboutOur view.
			ActivityMe.class.getMethod(page[0], View.class).invoke(me, (View) null);
			Intent intent = started(main);
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			assertEquals(page[1], url(screen, page[0].equals("aboutOur") ? R.id.WebMeAboutOur : R.id.web_view));
		}
	}

	// 选图、裁剪、完成；返回修改界面的结果
	private Intent changePhoto(Intent change) {
		ChangUserIconActivity icon = build(ChangUserIconActivity.class, change);
		icon.findViewById(R.id.btn_select_photos).performClick();
		// The first result answers the gallery pick with a content URI. The second answers the
		// crop request with a 350 by 350 bitmap in the data extra; each one replies to the request
		// the screen started just before.
		shadowOf(icon).receiveResult(started(icon), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Bitmap photo = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF2E7D32);
		shadowOf(icon).receiveResult(started(icon), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The left title item finishes the screen, and its result intent is returned for the
		// caller to deliver.
		icon.findViewById(R.id.tv_second_title_left).performClick();
		assertTrue(icon.isFinishing());
		return shadowOf(icon).getResultIntent();
	}

	@Test
	public void changeAvatarUploadsAndUpdatesTheUsersPhoto() throws Exception {
		ActivityMe me = me("student");
		String before = StartService.getStartBaseUserInfo(app()).getPersonalPhotoMin();
		me.findViewById(R.id.iv_my_icon).performClick();
		Intent change = started(main);
		// The avatar click asks for type FileTypePersonPhoto. Success is judged by both toasts and
		// by a changed personal photo path in the cached user info.
		assertEquals("FileTypePersonPhoto", change.getStringExtra("type"));
		me.onTabActivityResult(1, 1, changePhoto(change)); // 由MainBaseActivity.onActivityResult转给当前标签
		waitFor(() -> ShadowToast.showedToast("修改头像发送中") && ShadowToast.showedToast("您的头像修改成功"));
		String after = StartService.getStartBaseUserInfo(app()).getPersonalPhotoMin();
		assertNotEquals(before, after);
	}

	@Test
	public void adminChangesSchoolPhoto() throws Exception {
		me("admin").toMySchool(null);
		WebSchoolInfoActivity school = build(WebSchoolInfoActivity.class, started(main));
		// The school info page's right title item opens the same photo screen with type school,
		// and a success toast is expected after the change.
		school.findViewById(R.id.tv_second_title_right).performClick();
		Intent change = started(school);
		assertEquals("school", change.getStringExtra("type"));
		changePhoto(change);
		waitFor(() -> ShadowToast.showedToast("学校图片修改成功"));
	}

	// 在手势控件上依次经过各点
	private static void draw(View lockView, int... points) {
		// Idles before reading the view's size, which must be non-zero for the touch points to
		// land in separate cells.
		ShadowLooper.idleMainLooper();
		float w = lockView.getWidth() / 3f, h = lockView.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= points.length; i++) {
			// Points are numbered 0 to 8 row by row and touched at their cell centres. For point
			// 5, column 5 % 3 = 2 and row 5 / 3 = 1, so x = 2.5w and y = 1.5h. One more event is
			// sent than there are points: DOWN on the first, MOVE on the rest, and UP repeating
			// the last point, all with one timestamp.
			int p = points[Math.min(i, points.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (p % 3 + 0.5f) * w, (p / 3 + 0.5f) * h, 0));
		}
	}

	@Test
	public void gestureOnDrawTwiceSaves() {
		// With no stored pattern, the toggle starts off. Drawing the same pattern twice in the
		// editor stores 0,1,2,5, finishes the editor and leaves the toggle on.
		lock().edit().clear().commit();
		ToggleButton toggle = (ToggleButton) me("student").findViewById(R.id.mTogBtn);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		GestureEditActivity edit = build(GestureEditActivity.class, started(main));
		draw(edit.findViewById(R.id.gesture_lock), 0, 1, 2, 5);
		draw(edit.findViewById(R.id.gesture_lock), 0, 1, 2, 5);
		assertEquals("0,1,2,5", lock().getString("lock_key", null));
		assertTrue(edit.isFinishing());
		assertTrue(toggle.isChecked());
	}

	@Test
	public void gestureOffVerifiesAndCancelRestores() {
		lock().edit().putString("lock_key", "0,1,2,5").commit();
		MyApplication.setGesture(true); // 启动时验证过手势，与TianwenjiaxiaoActivity相同
		// With a stored pattern, the toggle starts on. Backing out of verification keeps it on and
		// starts nothing; drawing the correct pattern removes lock_key and turns the toggle off.
		ToggleButton toggle = (ToggleButton) me("student").findViewById(R.id.mTogBtn);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		GestureVerifyActivity verify = build(GestureVerifyActivity.class, started(main));
		verify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(toggle.isChecked());
		assertEquals(null, started(main));
		toggle.performClick();
		verify = build(GestureVerifyActivity.class, started(main));
		draw(verify.findViewById(R.id.gesture_lock), 0, 1, 2, 5);
		assertEquals(null, lock().getString("lock_key", null));
		assertFalse(toggle.isChecked());
	}

	@Test
	public void updateVersion() throws Exception {
		ActivityMe me = me("student");
		me.UpdateVersion(null);
		// With no newer version, the check reports that the app is current. After version 2 is
		// added, accepting the offer starts UpdateService with the URL.
		assertEquals("您使用的已经是最新版本.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		server.addVersion(2, "http://school-app.example/files/default.png", "新版本");
		me.UpdateVersion(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://school-app.example/files/default.png", service.getStringExtra("app_url"));
		// Running the service's start command must end with a notification whose title ends in
		// 下载完成.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		NotificationManager manager = main.getSystemService(NotificationManager.class);
		waitFor(() -> String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras
				.getCharSequence(Notification.EXTRA_TITLE)).endsWith("下载完成"));
	}

	@Test
	public void exitClosesAndLogOffClearsUser() throws Exception {
		ActivityMe me = me("student");
		// The exit dialog has two actions. Exit finishes the tab; log off sets the stored user id
		// in private.txt to an empty string, starts TianwenjiaxiaoActivity and finishes the tab.
		me.exit(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
		assertTrue(me.isFinishing());
		me = me("student");
		me.exit(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.log_off).performClick();
		assertEquals("", RememberUserIdService.getUserId(app(), "private.txt"));
		assertEquals(TianwenjiaxiaoActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(me.isFinishing());
	}
}
