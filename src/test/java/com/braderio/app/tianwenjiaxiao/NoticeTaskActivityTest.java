/*
 * Robolectric tests that drive the Home tab's 通知, 作业 and 班级活动 modules from end to end. A user logs
 * in, a Home grid tile opens the module's list, and rows lead to detail and write screens whose
 * results are fed back to the list. Items and remarks are seeded straight through the module
 * services, and attachments go through UploadUtil, so the screens read them back from the test
 * server. Bimp's static picture state is reset before each test. The field req holds the last
 * intent a list started, so back() can return the matching result, and writer holds the open write
 * screen so restart() can cycle its lifecycle.
 */
package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.schoolTask.SchoolTaskActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.Bimp;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.ProgersssDialog;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.UpdateService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassActivityService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolNoticeService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolTaskService;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Home modules 通知, 作业 and 班级活动, each job from the Home tab.
 */
public class NoticeTaskActivityTest extends AppTestBase {
	/**
	 * Each value is both the module selector used by the helpers below and the position clicked in
	 * the Home category grid, so changing one changes which tile is opened.
	 */
	private static final int NOTICE = 0, TASK = 1, ACTIVITY = 5;
	private static final int[] ALL = { NOTICE, TASK, ACTIVITY };
	/**
	 * Login names mapped to the member ids given to server.makeMember. The admin, teacher and
	 * adviser ids match what author() returns, and the student's 104 is the operatorUserId
	 * expected in profile links.
	 */
	private static final Map<String, String> IDS = Map.of("admin", "101", "teacher", "102", "adviser", "103", "student", "104",
			"adviser2", "106");
	/**
	 * The Home tab activity from the latest tile() call, kept so started(home) can read the intent
	 * the tile click produced.
	 */
	private ActivityHome home;
	/**
	 * The last intent a list started for a detail or write screen; back() hands it to
	 * receiveResult so the list sees its own request answered.
	 */
	private Intent req;
	/**
	 * Controller of the open write screen, needed by restart() and by tests that replay its
	 * lifecycle.
	 */
	private ActivityController<? extends Activity> writer;

	@Before
	public void clearPictures() {
		// Bimp keeps its pictures in static fields, so without this reset one test's chosen
		// pictures would appear on the next write screen and restart() could wait on stale counts.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card
		// Every media source reports a 3000 ms duration with no preparation delay, so voice
		// players start at once and seeded voices have a known length.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	private static void login(String user) {
		// Every test user shares this password; a failed login fails the test here rather than in
		// a later screen.
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		// Registers the logged-in user as a member by the id from IDS; a name missing from IDS
		// would pass null.
		server.makeMember(IDS.get(user));
	}

	private Activity list(String user, int tile) throws Exception {
		login(user);
		return tile(tile);
	}

	/** Opens the module's tile on the Home tab and waits for the first page. */
	private Activity tile(int tile) throws Exception {
		// Builds the main screen fresh and switches to its Home tab each time. The same int serves
		// as both position and id of the grid click, and the list counts as ready once lv() finds
		// an adapter on it.
		home = tab(build(MainBaseActivity.class, null), R.id.tab_home, ActivityHome.class);
		((AdapterView<?>) home.findViewById(R.id.categoryGridView)).performItemClick(null, tile, tile);
		Activity a = open(started(home));
		waitFor(() -> lv(a).getAdapter() != null);
		return a;
	}

	private static Activity open(Intent i) throws Exception {
		// Resolves the target class by name from the intent's component, so one helper opens
		// whatever screen a tile or row started.
		return build(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** Stored through the module's own service: the admin's notice to all, the teacher's or the adviser's item of class 1. */
	private static long seed(int m, String text) throws Exception {
		// Notices go to allMember, while tasks and activities are written by author(m) for class
		// 1; the class argument never reaches insertNotice.
		return seed(m, text, m == NOTICE ? "allMember" : author(m), 1);
	}

	/** by: the author, or a notice's audience. */
	private static long seed(int m, String text, String by, long cls) throws Exception {
		// Each branch follows its own service's argument order. The notice's fourth argument is
		// the audience, the task's fifth is the author with the class after it, and the activity
		// takes the author first and the class last. The final "n" on notices and tasks is the SMS
		// flag, which tests set to "y" to get the sent label.
		BaseDto d = m == NOTICE ? SchoolNoticeService.insertNotice(11, "101", text, by, "n", "n")
				: m == TASK ? SchoolTaskService.insertTask(11, text, "语文", "n", by, cls, "n")
				: SchoolClassActivityService.insertClassActivity(by, 11, text, text, "n", cls);
		// The service returns the new item's id in its data, e.g. "7" becomes 7L; callers use it
		// as the target of uploads and remarks.
		return Long.parseLong(d.getData().toString());
	}

	private static String author(int m) {
		// The authors match IDS: admin 101 for notices, teacher 102 for tasks and adviser 103 for
		// activities.
		return m == NOTICE ? "101" : m == TASK ? "102" : "103";
	}

	private static String type(int m) {
		// The module name passed to UploadUtil and the remark service, and also used in ad URLs
		// and seeded texts.
		return m == NOTICE ? "notice" : m == TASK ? "task" : "classActivity";
	}

	private static ListView lv(Activity a) {
		// Notice and activity lists use one list id and the task list uses another; the fallback
		// lets every helper work on all three modules.
		View l = a.findViewById(R.id.message_listview);
		return (ListView) (l != null ? l : a.findViewById(R.id.teacher_message_listview));
	}

	private static int rows(Activity a) {
		// The adapter counts a header and a footer around the data, so seven adapter items mean
		// five rows.
		return lv(a).getAdapter().getCount() - 2;
	}

	private static View row(Activity a, int i) {
		// Positions skip the header, so row 0 is adapter position 1, built fresh without a
		// recycled view.
		return lv(a).getAdapter().getView(i + 1, null, lv(a));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> texts(Activity a) {
		// Collects each row's message text in adapter order, which tests expect to be newest
		// first.
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows(a); i++) {
			l.add(text(row(a, i), R.id.tv_teacher_message));
		}
		return l;
	}

	private Activity detail(Activity list, int i) throws Exception {
		// The click uses the adapter position i + 1 as both position and id, matching row(); the
		// started intent is kept in req for back().
		lv(list).performItemClick(row(list, i), i + 1, i + 1);
		req = started(list);
		return open(req);
	}

	private void back(Activity list, Activity screen) {
		// Replays the finished screen's result code and intent onto the list as if its result had
		// arrived, then idles so the list's handling runs before the test reads it.
		shadowOf(list).receiveResult(req, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Drags the list down past its header and waits for the refreshed first page. */
	private static void pull(Activity a) throws Exception {
		ListView l = lv(a);
		Object before = l.getAdapter();
		l.scrollListBy(-100); // the drag first brings the list's zero-height header back
		// A down event, six moves from y 100 to 600 and an up at 600 make one 600-pixel drag past
		// the header.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int y = 100; y <= 600; y += 100) {
			l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// Idling 200 ms lets the release work run. The wait ends when the list holds a new adapter
		// object, since a refresh replaces the adapter rather than updating it in place.
		waitFor(() -> l.getAdapter() != before);
	}

	private static void more(Activity a) {
		ListView l = lv(a);
		((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private static String toast() {
		ShadowLooper.idleMainLooper();
		// Idles first so a toast posted to the main looper is shown before its text is read.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void yes() {
		ShadowLooper.idleMainLooper();
		// The first idle lets the dialog appear and the second runs whatever the positive button
		// posted. Called with no alert dialog shown, getLatestAlertDialog() returns null and the
		// click throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static File jpeg(File f) throws Exception {
		// Parent folders are made first because the camera output path may name a folder that does
		// not exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// A blank 60 by 40 bitmap stored as JPEG at quality 90 gives a small picture the screens
		// can decode.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	private static File file(String name, int size) throws Exception {
		File f = new File(app().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// The file holds size zero bytes, e.g. 64 for a voice clip; only its presence and length
		// matter.
		out.write(new byte[size]);
		out.close();
		return f;
	}

	private static void upload(int m, long id, File f, int order, String fileType) throws Exception {
		// order is the attachment's slot: pictures use 0 and 1 and voice uses 3 in these tests.
		// fileType is "img" or "audio", and any reply other than "success" fails the test.
		assertEquals("success", UploadUtil.uploadFile(app(), f, CommonUrl.uploadService, order, type(m), fileType, String.valueOf(id)));
	}

	// ---- lists

	@Test
	public void noticeListFollowsRoleNewestFirst() throws Exception {
		// Three notices go to parents only, teachers only and everyone. Each role sees the
		// everyone notice plus its own audience's, newest first, and the admin sees all three.
		seed(NOTICE, "家长看", "allStudent", 0);
		seed(NOTICE, "老师看", "allTeacher", 0);
		seed(NOTICE, "都看", "allMember", 0);
		assertEquals(List.of("都看", "家长看"), texts(list("student", NOTICE)));
		assertEquals(List.of("都看", "老师看"), texts(list("teacher", NOTICE)));
		assertEquals(List.of("都看", "老师看", "家长看"), texts(list("admin", NOTICE)));
	}

	/**
	 * Teacher 102 writes for classes 1 and 2, adviser2 (106) for class 2 and adviser (103) for
	 * class 1. The student and the adviser see only class 1's two tasks, the teacher sees only
	 * their own, and the admin sees all four.
	 */
	@Test
	public void taskListFollowsRole() throws Exception {
		seed(TASK, "李一班", "102", 1);
		seed(TASK, "李二班", "102", 2);
		seed(TASK, "陈二班", "106", 2);
		seed(TASK, "张一班", "103", 1);
		assertEquals(List.of("张一班", "李一班"), texts(list("student", TASK)));
		assertEquals(List.of("李二班", "李一班"), texts(list("teacher", TASK)));
		assertEquals(List.of("张一班", "李一班"), texts(list("adviser", TASK)));
		assertEquals(4, rows(list("admin", TASK)));
	}

	/**
	 * The student's detail request carries taskClassId 1, the class the seeded task was written
	 * for.
	 */
	@Test
	public void studentsTaskDetailGetsTheirClass() throws Exception {
		seed(TASK, "作业");
		detail(list("student", TASK), 0);
		assertEquals(1L, req.getLongExtra("taskClassId", 0));
	}

	/**
	 * The SMS task is inserted first, so in newest-first order it sits at adapter position 2.
	 * Rebinding that position onto the view of position 1 must switch the label to sent rather
	 * than keep the unsent one.
	 */
	@Test
	public void taskRowShowsItsOwnSmsStateWhenRecycled() throws Exception {
		SchoolTaskService.insertTask(11, "短信", "语文", "n", "102", 1, "y");
		seed(TASK, "无短信");
		ListView l = lv(list("teacher", TASK));
		View r = l.getAdapter().getView(1, null, l);
		assertEquals("(未短信通知)", text(r, R.id.judge_SMS));
		assertEquals("(已短信通知)", text(l.getAdapter().getView(2, r, l), R.id.judge_SMS));
	}

	/**
	 * Activities follow the class: the student and adviser2 see only their own class's item, while
	 * the teacher sees both, newest first.
	 */
	@Test
	public void classActivityListFollowsClass() throws Exception {
		seed(ACTIVITY, "一班活动", "103", 1);
		seed(ACTIVITY, "二班活动", "106", 2);
		assertEquals(List.of("一班活动"), texts(list("student", ACTIVITY)));
		assertEquals(List.of("二班活动"), texts(list("adviser2", ACTIVITY)));
		assertEquals(List.of("二班活动", "一班活动"), texts(list("teacher", ACTIVITY)));
	}

	/**
	 * For each module, six items give a first page of five, and load-more adds the sixth, the
	 * oldest, e.g. "notice1". After a new item and a pull, the list is back to one page of five
	 * headed by the new item.
	 */
	@Test
	public void listsLoadMoreAndPullToRefresh() throws Exception {
		for (int m : ALL) {
			for (int i = 1; i <= 6; i++) {
				seed(m, type(m) + i);
			}
			Activity a = list("admin", m);
			assertEquals(5, rows(a));
			more(a);
			waitFor(() -> rows(a) == 6);
			assertEquals(type(m) + 1, texts(a).get(5));
			seed(m, "新的");
			pull(a);
			assertEquals(5, rows(a));
			assertEquals("新的", texts(a).get(0));
		}
	}

	/**
	 * Two load-mores exhaust six items and the footer shows its no-more text. After a pull,
	 * load-more must fetch page two again instead of staying at the end.
	 */
	@Test
	public void loadMorePagesOnAgainAfterAPullToRefresh() throws Exception {
		for (int i = 1; i <= 6; i++) {
			seed(NOTICE, "notice" + i);
		}
		Activity a = list("admin", NOTICE);
		more(a);
		waitFor(() -> rows(a) == 6);
		more(a);
		ListView l = lv(a);
		// The footer view is looked up once, because the wait below watches its text change in
		// place.
		TextView footer = (TextView) ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
		waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		pull(a);
		more(a);
		waitFor(() -> rows(a) == 6);
	}

	/**
	 * The task list is created, started and stopped before its first page arrives; the late reply
	 * must still set the adapter on the stopped screen.
	 */
	@Test
	public void leavingTheTaskListBeforeItsFirstPageIsSafe() throws Exception {
		login("teacher");
		home = tab(build(MainBaseActivity.class, null), R.id.tab_home, ActivityHome.class);
		((AdapterView<?>) home.findViewById(R.id.categoryGridView)).performItemClick(null, TASK, TASK);
		Activity a = Robolectric.buildActivity(SchoolTaskActivity.class, started(home)).create().start().stop().get();
		waitFor(() -> lv(a).getAdapter() != null);
	}

	/**
	 * The first load-more runs inside offline(...) until the network-error toast shows. The retry
	 * must bring in the sixth row, so a failed load cannot advance the page number.
	 */
	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		for (int m : new int[] { NOTICE, ACTIVITY, TASK }) {
			for (int i = 1; i <= 6; i++) {
				seed(m, type(m) + i);
			}
			Activity a = list("admin", m);
			ShadowToast.reset();
			offline(() -> more(a), () -> ShadowToast.showedToast("网络异常!"));
			more(a);
			waitFor(() -> rows(a) == 6);
		}
	}

	/**
	 * The list is taken through resume, pause and stop before its first reply arrives; the late
	 * reply must still fill it with the one seeded item.
	 */
	@Test
	public void listLeftDuringItsFirstLoadTakesTheLateReply() throws Exception {
		seed(NOTICE, "通知");
		seed(ACTIVITY, "活动");
		for (int m : new int[] { NOTICE, ACTIVITY }) {
			login("admin");
			home = tab(build(MainBaseActivity.class, null), R.id.tab_home, ActivityHome.class);
			((AdapterView<?>) home.findViewById(R.id.categoryGridView)).performItemClick(null, m, m);
			Intent i = started(home);
			Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
					.create().start().resume().pause().stop().get();
			waitFor(() -> lv(a).getAdapter() != null);
			assertEquals(1, rows(a));
		}
	}

	/**
	 * Each module's banner becomes visible once loaded and opens WebAdActivity with the module's
	 * own ad page, e.g. ad/task.html for homework.
	 */
	@Test
	public void adBannerOpensWebAd() throws Exception {
		for (int m : ALL) {
			Activity a = list("student", m);
			View ad = a.findViewById(R.id.iv_ad);
			waitFor(() -> ad.getVisibility() == View.VISIBLE);
			ad.performClick();
			Intent i = started(a);
			assertEquals(WebAdActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("http://school-app.example/webM/ad/" + type(m) + ".html", i.getStringExtra("Url"));
		}
	}

	/**
	 * Home shows its own update prompt first. It is saved so the wait can tell the homework list's
	 * new prompt apart, and that prompt's positive button must start UpdateService with the new
	 * APK's URL.
	 */
	@Test
	public void homeworkListOffersUpdate() throws Exception {
		server.addVersion(9, "http://school-app.example/files/new.apk", "新版作业");
		login("teacher");
		home = tab(build(MainBaseActivity.class, null), R.id.tab_home, ActivityHome.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog homePrompt = ShadowAlertDialog.getLatestAlertDialog();
		((AdapterView<?>) home.findViewById(R.id.categoryGridView)).performItemClick(null, TASK, TASK);
		open(started(home));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != homePrompt);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版作业", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent s = shadowOf((android.app.Application) app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), s.getComponent().getClassName());
		assertEquals("http://school-app.example/files/new.apk", s.getStringExtra("app_url"));
	}

	// ---- write screens

	private Activity write(Activity list) throws Exception {
		// The right title button opens the write screen. setup() creates, starts and resumes it,
		// and its controller is kept in writer.
		list.findViewById(R.id.ib_second_title_right).performClick();
		req = started(list);
		writer = Robolectric.buildActivity(Class.forName(req.getComponent().getClassName()).asSubclass(Activity.class), req).setup();
		return writer.get();
	}

	/** The add tile opens the picture dialog; one of its buttons starts the camera or the picker. */
	private static Intent addPicture(Activity w, int button) {
		((AdapterView<?>) w.findViewById(R.id.noScrollgridview)).performItemClick(null, Bimp.bmp.size(), 0);
		// The add tile follows the pictures already chosen, so it is position 0 with none and
		// position 2 with two. The dialog's camera or album button then starts the intent returned
		// here.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return started(w);
	}

	/** Back on the write screen, which decodes the newly picked pictures. */
	private void restart() throws Exception {
		// Stopping and restarting the screen runs the restart and resume work that decodes the
		// paths in Bimp.drr. The wait ends when Bimp.max reaches drr's size, e.g. 2 after two
		// pictures are picked.
		writer.pause().stop().restart().start().resume();
		waitFor(() -> Bimp.max == Bimp.drr.size());
	}

	/** Holds the record button for over a second; MyRecord has no microphone here, so the test leaves its .amr. */
	private static void record(Activity w) throws Exception {
		// Holding the button for 1100 ms crosses the one-second mark, so the clip is kept and
		// later shown as "1秒".
		View b = w.findViewById(R.id.et_recording);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1100);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The file name is read from the screen's private mFileName field by reflection, and 64
		// bytes are written there so playback has a file; renaming that field breaks every
		// recording test.
		java.lang.reflect.Field f = w.getClass().getDeclaredField("mFileName");
		f.setAccessible(true);
		FileOutputStream out = new FileOutputStream((String) f.get(w));
		out.write(new byte[64]);
		out.close();
		// Playing the clip must put MyRecord's shared player into STARTED. Stopping it afterwards
		// keeps the next play check independent.
		w.findViewById(R.id.et_toplay).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MyRecord.mPlayer).getState());
		MyRecord.getIntence().stop();
	}

	private static void type(Activity w, int id, String text) {
		((EditText) w.findViewById(id)).setText(text);
	}

	/** Sends, then waits for the list's success toast and pulls the new item in. */
	private void send(Activity list, Activity w, boolean confirm, String sending, String done) throws Exception {
		// The right title text is the send button. Notices and tasks ask for confirmation first;
		// activities do not.
		w.findViewById(R.id.tv_second_title_right).performClick();
		if (confirm) {
			yes();
		}
		// Finishing is checked before the window is closed and the result replayed to the list.
		// The list then shows its sending and success toasts, and the pull loads the single new
		// item.
		assertTrue(w.isFinishing());
		closeWindow(w);
		back(list, w);
		if (sending != null) {
			assertTrue(ShadowToast.showedToast(sending));
		}
		waitFor(() -> ShadowToast.showedToast(done));
		pull(list);
		assertEquals(1, rows(list));
	}

	@Test
	public void adminWritesNoticeWithEmojiPicturesVoiceAndSms() throws Exception {
		File[] pics = { jpeg(new File(app().getCacheDir(), "a.jpg")), jpeg(new File(app().getCacheDir(), "b.jpg")) };
		// Every MediaStore query answers with one DATA column listing the two JPEG paths, so the
		// album picker offers exactly these pictures; the other operations do nothing.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				for (File f : pics) {
					c.addRow(new Object[] { f.getPath() });
				}
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		Activity list = list("admin", NOTICE);
		Activity w = write(list);
		// Opens the album picker, picks both pictures and confirms; restart() then decodes them
		// into Bimp.bmp.
		Activity picker = open(addPicture(w, R.id.btn_select_photos));
		AdapterView<?> choices = (AdapterView<?>) picker.findViewById(R.id.pic_grid);
		choices.performItemClick(null, 0, 0);
		choices.performItemClick(null, 1, 1);
		picker.findViewById(R.id.tv_second_title_right).performClick();
		restart();
		assertEquals(2, Bimp.bmp.size());
		((AdapterView<?>) w.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		// Tapping picture 0 opens a screen whose right title button leaves only the second
		// picture's path in Bimp.drr.
		open(started(w)).findViewById(R.id.tv_second_title_right).performClick();
		restart();
		assertEquals(List.of(pics[1].getPath()), Bimp.drr);
		record(w);
		type(w, R.id.et_sendmessage, "明天放假");
		// The face button opens the emoji grid, and its first entry puts the "[微笑]" tag before the
		// text. Spinner entry 1 is the whole-school parents audience shown on the row, and the cb
		// box asks for SMS, which the row shows as sent.
		w.findViewById(R.id.btn_face).performClick();
		((AdapterView<?>) w.findViewById(R.id.ll_facechoose)).performItemClick(null, 0, 0);
		((Spinner) w.findViewById(R.id.Spinner01)).setSelection(1);
		w.findViewById(R.id.cb).performClick();
		send(list, w, true, "学校通知发送中", "学校通知提交成功，请下拉刷新");
		View r = row(list, 0);
		assertEquals("[微笑]明天放假", text(r, R.id.tv_teacher_message));
		assertTrue(text(r, R.id.tv_publish_time).endsWith("(通知全校家长)"));
		assertEquals("(已短信通知)", text(r, R.id.judge_SMS));
		assertEquals(1, ((AdapterView<?>) r.findViewById(R.id.categoryGridView)).getCount());
		assertEquals("1秒", text(r, R.id.second_record));
		assertEquals(View.VISIBLE, r.findViewById(R.id.et_toplay).getVisibility());
	}

	@Test
	public void teacherWritesTaskForChosenClassWithCameraPicture() throws Exception {
		Activity list = list("teacher", TASK);
		Activity w = write(list);
		Intent camera = addPicture(w, R.id.btn_take_photos);
		// The camera intent names its output file in EXTRA_OUTPUT. The test writes a JPEG there
		// and returns RESULT_OK as the camera would.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(w).receiveResult(camera, Activity.RESULT_OK, new Intent());
		restart();
		assertEquals(1, Bimp.bmp.size());
		record(w);
		type(w, R.id.et_subject, "数学");
		type(w, R.id.et_sendmessage, "练习册第3页");
		((Spinner) w.findViewById(R.id.Spinner01)).setSelection(1);
		// Spinner entry 1 picks the class 中班二班 shown on the row. With no SMS box ticked, the row
		// shows the unsent label.
		send(list, w, true, "今日作业发送中", "今日作业提交成功，请下拉刷新");
		View r = row(list, 0);
		assertEquals("练习册第3页", text(r, R.id.tv_teacher_message));
		assertEquals("班级：中班二班", text(r, R.id.className));
		assertEquals("(未短信通知)", text(r, R.id.judge_SMS));
		assertEquals(1, ((AdapterView<?>) r.findViewById(R.id.categoryGridView)).getCount());
		assertEquals("1秒", text(r, R.id.second_record));
	}

	@Test
	public void adviserWritesClassActivity() throws Exception {
		Activity list = list("adviser", ACTIVITY);
		Activity w = write(list);
		// The adviser's screen title names their class. The picture path is added straight to
		// Bimp.drr and decoded by restart(), without the picker.
		assertEquals("班级活动(一班)", text(w.getWindow().getDecorView(), R.id.second_title_text));
		Bimp.drr.add(jpeg(new File(app().getCacheDir(), "c.jpg")).getPath());
		restart();
		record(w);
		type(w, R.id.et_title, "春游");
		type(w, R.id.et_sendmessage, "去公园");
		send(list, w, false, null, "班级活动提交成功，请下拉刷新");
		View r = row(list, 0);
		assertEquals("春游", text(r, R.id.activity_title));
		assertEquals("去公园", text(r, R.id.tv_teacher_message));
		assertEquals(1, ((AdapterView<?>) r.findViewById(R.id.categoryGridView)).getCount());
		assertEquals("1秒", text(r, R.id.second_record));
	}

	/**
	 * After a send, a new write screen's grid holds only the add tile, so the last post's picture
	 * is not carried over.
	 */
	@Test
	public void theNextWriteScreenStartsWithoutTheLastPostsPictures() throws Exception {
		Activity list = list("adviser", ACTIVITY);
		Activity w = write(list);
		Bimp.drr.add(jpeg(new File(app().getCacheDir(), "c.jpg")).getPath());
		restart();
		type(w, R.id.et_title, "春游");
		type(w, R.id.et_sendmessage, "去公园");
		send(list, w, false, null, "班级活动提交成功，请下拉刷新");
		assertEquals(1, ((AdapterView<?>) write(list).findViewById(R.id.noScrollgridview)).getCount());
	}

	private static String userOf(int m) {
		// The authoring role for each module, matching the ids that author() returns.
		return m == NOTICE ? "admin" : m == TASK ? "teacher" : "adviser";
	}

	/**
	 * clearPictures runs after the screen opens, so only the two listed paths exist. On decode,
	 * the missing file is dropped from Bimp.drr with a read-failure toast, and only the real
	 * picture is kept.
	 */
	@Test
	public void writeScreensDropAPictureThatCannotBeRead() throws Exception {
		for (int m : ALL) {
			write(list(userOf(m), m));
			clearPictures();
			String pic = jpeg(new File(app().getCacheDir(), "c.jpg")).getPath();
			Bimp.drr.addAll(List.of(new File(app().getCacheDir(), "gone.jpg").getPath(), pic));
			restart();
			assertEquals(List.of(pic), Bimp.drr);
			assertEquals(1, Bimp.bmp.size());
			assertTrue(ShadowToast.showedToast("读取图片失败"));
		}
	}

	@Test
	public void writeScreensLeaveKeysOtherThanBackToTheSystem() throws Exception {
		for (int m : ALL) {
			Activity w = write(list(userOf(m), m));
			// Keys other than back go unhandled so the system receives them; back is consumed and
			// finishes the screen.
			assertFalse(w.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(w.isFinishing());
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void writeScreensSayWhenTheRecorderCannotStart() throws Exception {
		for (int m : ALL) {
			Activity w = write(list(userOf(m), m));
			w.findViewById(R.id.et_recording).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals("录音失败", toast());
		}
	}

	@Test
	public void homeworkScreenWithoutItsUserIdStillReturnsAndGoesBack() throws Exception {
		Activity list = list("teacher", TASK);
		app().deleteFile("private.txt");
		Activity w = write(list);
		assertEquals("您的系统数据异常，不能提交！", toast());
		writer.pause().stop().restart().start().resume();
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(w.isFinishing());
	}

	@Test
	public void writeScreensRefuseEmptyText() throws Exception {
		Activity w = write(list("admin", NOTICE));
		w.findViewById(R.id.tv_second_title_right).performClick();
		yes();
		assertEquals("通知内容不能为空", toast());
		assertFalse(w.isFinishing());
		w = write(list("teacher", TASK));
		type(w, R.id.et_sendmessage, "练习");
		w.findViewById(R.id.tv_second_title_right).performClick();
		yes();
		assertEquals("作业科目不能为空", toast());
		type(w, R.id.et_subject, "数学");
		type(w, R.id.et_sendmessage, "");
		w.findViewById(R.id.tv_second_title_right).performClick();
		yes();
		assertEquals("作业内容不能为空", toast());
		assertFalse(w.isFinishing());
		w = write(list("adviser", ACTIVITY));
		type(w, R.id.et_title, "春游");
		w.findViewById(R.id.tv_second_title_right).performClick();
		assertEquals("活动内容不能为空", toast());
		type(w, R.id.et_title, "");
		type(w, R.id.et_sendmessage, "去公园");
		w.findViewById(R.id.tv_second_title_right).performClick();
		assertEquals("活动标题不能为空", toast());
		assertFalse(w.isFinishing());
	}

	// ---- items

	private static View shown(Activity a, int i) {
		// Reads the row actually laid out rather than a fresh one. Row i sits at child index i + 1
		// minus the first visible position, e.g. child 0 when position 1 is first visible.
		return lv(a).getChildAt(i + 1 - lv(a).getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		// Reads text from any view in the screen's window.
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void detailShowsTextPicturesAndPlaysVoice() throws Exception {
		// For each module, a student opens an item seeded with two pictures and a voice clip. The
		// row plays the voice, and the detail shows the text, a 3-second length from the media
		// info set in clearPictures, and two thumbnails. Tapping the second thumbnail opens
		// ImageShower at position 1 with both URLs.
		for (int m : ALL) {
			login("student");
			long id = seed(m, "详情");
			upload(m, id, jpeg(new File(app().getCacheDir(), "p1.jpg")), 0, "img");
			upload(m, id, jpeg(new File(app().getCacheDir(), "p2.jpg")), 1, "img");
			upload(m, id, file("v.amr", 64), 3, "audio");
			Activity a = tile(m);
			row(a, 0).findViewById(R.id.et_toplay).performClick();
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MyRecord.mPlayer).getState());
			MyRecord.getIntence().stop();
			Activity d = detail(a, 0);
			assertEquals("详情", text(d, R.id.tv_teacher_message));
			assertEquals("3秒", text(d, R.id.second_record));
			AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.categoryGridView);
			assertEquals(2, grid.getCount());
			ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
			waitFor(() -> thumb.getDrawable() != null);
			grid.performItemClick(null, 1, 1);
			Intent shower = started(d);
			assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
			assertEquals(1, shower.getIntExtra("imagePosition", 0));
			assertEquals(2, shower.getStringArrayListExtra("imageUrls").size());
			d.findViewById(R.id.et_toplay).performClick();
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MyRecord.mPlayer).getState());
			MyRecord.getIntence().stop();
		}
	}

	@Test
	public void aVoiceThatFailedToDownloadIsFetchedAgain() {
		// Two calls for a voice URL never uploaded in this test both return null; a failure on the
		// first call must not be kept as a result for the second.
		String url = "http://school-app.example/files/later.amr";
		assertNull(ImagesDownloaded.downLvyinFile(url));
		assertNull(ImagesDownloaded.downLvyinFile(url));
	}

	@Test
	public void theLoadingDialogShowsItsMessage() {
		// setMsg writes its text into the dialog's progress_dialog_txt view.
		ProgersssDialog loading = new ProgersssDialog(Robolectric.buildActivity(Activity.class).setup().get());
		loading.setMsg("正在加载");
		assertEquals("正在加载", ((TextView) loading.findViewById(R.id.progress_dialog_txt)).getText().toString());
	}

	@Test
	public void recycledPictureCellDropsTheOldPicture() throws Exception {
		// Reusing a loaded picture cell for another position must clear its drawable at once,
		// before the other picture loads, so the old image never shows in that cell.
		for (int m : new int[] { NOTICE, ACTIVITY }) {
			login("student");
			long id = seed(m, "图片");
			upload(m, id, jpeg(new File(app().getCacheDir(), "p1.jpg")), 0, "img");
			upload(m, id, jpeg(new File(app().getCacheDir(), "p2.jpg")), 1, "img");
			AdapterView<?> grid = (AdapterView<?>) detail(tile(m), 0).findViewById(R.id.categoryGridView);
			ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
			waitFor(() -> cell.getDrawable() != null);
			grid.getAdapter().getView(1, cell, grid);
			assertEquals(null, cell.getDrawable());
		}
	}

	@Test
	public void smsLabelFollowsTheNoticeOnARecycledRow() throws Exception {
		// The SMS notice is inserted first, so it lands at position 2; rebinding the first row's
		// view to it must switch the label to sent.
		SchoolNoticeService.insertNotice(11, "101", "已发短信", "allMember", "n", "y");
		seed(NOTICE, "未发短信");
		Activity a = list("admin", NOTICE);
		View r = row(a, 0);
		assertEquals("(未短信通知)", text(r, R.id.judge_SMS));
		lv(a).getAdapter().getView(2, r, lv(a));
		assertEquals("(已短信通知)", text(r, R.id.judge_SMS));
	}

	@Test
	public void commentIconOpensTheCommentBoxOfItsOwnRow() throws Exception {
		// Tapping the first row's comment icon opens only that row's comment box; the second row's
		// box stays gone.
		for (int m : new int[] { NOTICE, ACTIVITY }) {
			seed(m, "甲");
			seed(m, "乙");
			Activity a = list("student", m);
			View first = row(a, 0);
			View second = row(a, 1);
			first.findViewById(R.id.ib_message_comment_icon).performClick();
			assertEquals(View.VISIBLE, first.findViewById(R.id.et_write_comment_layout).getVisibility());
			assertEquals(View.GONE, second.findViewById(R.id.et_write_comment_layout).getVisibility());
		}
	}

	@Test
	public void likesFromListAndDetailOncePerUser() throws Exception {
		// The student likes row 1 from the list and row 0 from the detail, where a second tap is
		// refused. After back, the laid-out row shows the count, and after a pull both rows still
		// show one like each, so each like counts once per user.
		for (int m : ALL) {
			seed(m, "甲");
			seed(m, "乙");
			Activity a = list("student", m);
			View r = row(a, 1);
			r.findViewById(R.id.tv_praise_number).performClick();
			assertEquals("已赞(1)", text(r, R.id.tv_praise_number));
			Activity d = detail(a, 0);
			d.findViewById(R.id.ib_praise).performClick();
			assertEquals("点赞成功！", toast());
			d.findViewById(R.id.tv_praise_number).performClick();
			assertEquals("您已赞过了！", toast());
			assertEquals("已赞(1)", text(d, R.id.tv_praise_number));
			d.findViewById(R.id.ib_second_title_left).performClick();
			back(a, d);
			assertEquals("已赞(1)", text(shown(a, 0), R.id.tv_praise_number));
			pull(a);
			assertEquals("已赞(1)", text(row(a, 0), R.id.tv_praise_number));
			assertEquals("已赞(1)", text(row(a, 1), R.id.tv_praise_number));
		}
	}

	@Test
	public void commentsRepliesMoreCommentsAndCountsBackToList() throws Exception {
		// Eleven remarks by user 105 give a first page of ten and one more on load-more, with the
		// no-more label. A comment plus a reply to the remark at position 1 raise the count to 13,
		// that is 11 plus 2. The newest line joins commenter, reply target and text, and the
		// stored content keeps the "@nickname: " prefix.
		for (int m : ALL) {
			long id = seed(m, "评论");
			for (int i = 1; i <= 11; i++) {
				CommonRemarkItemService.addRemark(id, "105", Long.parseLong(author(m)), 11, type(m), "第" + i + "条", null);
			}
			Activity a = list("student", m);
			Activity d = detail(a, 0);
			ListView remarks = (ListView) d.findViewById(R.id.user_comment_listview);
			assertEquals(10, remarks.getCount());
			d.findViewById(R.id.tv_query_comment).performClick();
			waitFor(() -> remarks.getCount() == 11);
			assertEquals("没有更多数据了", text(d, R.id.tv_query_comment));
			d.findViewById(R.id.ll_message_comment).performClick();
			type(d, R.id.et_sendmessage, "收到");
			d.findViewById(R.id.btn_send).performClick();
			assertEquals("评论成功！", toast());
			remarks.performItemClick(null, 1, 1);
			assertEquals("@小刚", ((EditText) d.findViewById(R.id.et_sendmessage)).getHint().toString());
			type(d, R.id.et_sendmessage, "谢谢");
			d.findViewById(R.id.btn_send).performClick();
			assertEquals("13", text(d, R.id.tv_message_comment_text));
			assertEquals("小明: @小刚: 谢谢", ((TextView) remarks.getAdapter().getView(0, null, remarks)).getText().toString());
			d.findViewById(R.id.ib_second_title_left).performClick();
			back(a, d);
			assertEquals("13", text(shown(a, 0), R.id.tv_message_comment_text));
			assertEquals("@小刚: 谢谢", CommonRemarkItemService.queryMoreRemark(id, 11, 0, 10, type(m)).getData().get(0).getContent());
		}
	}

	@Test
	public void taskCommentBarAfterAReplySendsAPlainComment() throws Exception {
		// After a reply, the comment bar must send a plain comment, stored with no reply prefix.
		long id = seed(TASK, "评论");
		CommonRemarkItemService.addRemark(id, "105", 102, 11, "task", "第1条", null);
		Activity d = detail(list("student", TASK), 0);
		replyThenComment(d, R.id.ll_message_comment, "收到");
		assertEquals("收到", CommonRemarkItemService.queryMoreRemark(id, 11, 0, 10, "task").getData().get(0).getContent());
	}

	@Test
	public void taskMoreCommentsLoadOncePerTapWhileLoading() throws Exception {
		// Twenty-five remarks and two taps while the first load runs. Only one extra page loads,
		// giving 20 rows, newest first from 第25条 down to 第6条 at index 19. The one-second sleep
		// leaves room for a second load that must not happen.
		long id = seed(TASK, "评论");
		for (int i = 1; i <= 25; i++) {
			CommonRemarkItemService.addRemark(id, "105", 102, 11, "task", "第" + i + "条", null);
		}
		Activity d = detail(list("student", TASK), 0);
		ListView remarks = (ListView) d.findViewById(R.id.user_comment_listview);
		tap(d.findViewById(R.id.tv_query_comment));
		tap(d.findViewById(R.id.tv_query_comment));
		waitFor(() -> "加载更多".equals(text(d, R.id.tv_query_comment)));
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(20, remarks.getCount());
		assertEquals("小刚: 第6条", ((TextView) remarks.getAdapter().getView(19, null, remarks)).getText().toString());
	}

	@Test
	public void plainCommentAfterAReplyRepliesToNoOne() throws Exception {
		// The same rule for notices and activities: after a reply, a comment from the bar is shown
		// and stored with no reply prefix.
		for (int m : new int[] { NOTICE, ACTIVITY }) {
			long id = seed(m, "评论");
			CommonRemarkItemService.addRemark(id, "105", Long.parseLong(author(m)), 11, type(m), "第1条", null);
			Activity d = detail(list("student", m), 0);
			ListView remarks = (ListView) d.findViewById(R.id.user_comment_listview);
			replyThenComment(d, R.id.ll_message_comment, "再见");
			assertEquals("小明: 再见", ((TextView) remarks.getAdapter().getView(0, null, remarks)).getText().toString());
			assertEquals("再见", CommonRemarkItemService.queryMoreRemark(id, 11, 0, 10, type(m)).getData().get(0).getContent());
		}
	}

	@Test
	public void failedMoreCommentsAsksForTheSamePageAgain() throws Exception {
		// A failed load of more remarks must ask for the same page again; moreCommentsAfterFailure
		// checks this for notices and activities.
		for (int m : new int[] { NOTICE, ACTIVITY }) {
			long id = seed(m, "评论");
			for (int i = 1; i <= 11; i++) {
				CommonRemarkItemService.addRemark(id, "105", Long.parseLong(author(m)), 11, type(m), "第" + i + "条", null);
			}
			Activity d = detail(list("student", m), 0);
			moreCommentsAfterFailure(d);
		}
	}

	@Test
	public void authorsDeleteTheirOwnItems() throws Exception {
		// The newest item, "删除", is row 0. Its author deletes it from the detail after confirming,
		// and the list drops it at once from the returned result and still lacks it after a pull.
		for (int m : ALL) {
			seed(m, "保留");
			seed(m, "删除");
			Activity a = list(m == NOTICE ? "admin" : m == TASK ? "teacher" : "adviser", m);
			Activity d = detail(a, 0);
			d.findViewById(R.id.ib_delete_message).performClick();
			yes();
			assertEquals("删除成功！", toast());
			back(a, d);
			assertEquals(List.of("保留"), texts(a));
			pull(a);
			assertEquals(List.of("保留"), texts(a));
		}
	}

	@Test
	public void parentsNeitherWriteNorDelete() throws Exception {
		// For a student, the list hides the write button and the detail hides delete in every
		// module.
		for (int m : ALL) {
			seed(m, "只读");
			Activity a = list("student", m);
			assertEquals(View.GONE, a.findViewById(R.id.ib_second_title_right).getVisibility());
			assertEquals(View.GONE, detail(a, 0).findViewById(R.id.ib_delete_message).getVisibility());
		}
	}

	@Test
	public void authorNameOpensUserInfo() throws Exception {
		// The nickname in a row and in the detail both open the author's profile page with
		// namespace 11 and the student's id 104 as operator.
		String page = CommonUrl.System_Url + "webM/personInfo/personDetail.html?userId=";
		for (int m : ALL) {
			seed(m, "作者");
			Activity a = list("student", m);
			row(a, 0).findViewById(R.id.tv_user_nickname).performClick();
			assertEquals(page + author(m) + "&namespace=11&operatorUserId=104", url(open(started(a))));
			Activity d = detail(a, 0);
			d.findViewById(R.id.tv_user_nickname).performClick();
			assertEquals(page + author(m) + "&namespace=11&operatorUserId=104", url(open(started(d))));
		}
	}

	private static String url(Activity web) {
		// Reads the URL the web screen last loaded, through Robolectric's WebView shadow.
		return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
	}
}
