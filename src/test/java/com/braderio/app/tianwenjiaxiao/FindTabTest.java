/*
 * Drives the find tab through Robolectric. Each test logs in as a seeded user, switches the main
 * screen to the find tab and clicks tiles or list items. It then checks the URL loaded by the web
 * screen that opens, the dialogs and toasts shown, or the albums and photos held by the server.
 * Small helpers do the navigation: findTab yields the tab's activity, click finds a view by its
 * text and presses its clickable ancestor, open builds whichever activity an intent names, and yes
 * confirms the latest alert dialog. Album tests seed data through ClassPhotoService and
 * UploadUtil, then open the album screen or call getData(1) so the list picks that data up.
 */
package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.ActivityFind;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.ClassPhoto;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile.UpdatePhotoAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.SchoolClassPhoto;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.ClassPhotoService;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The 发现 tab: web tiles, membership check, baby position, badges, class photo albums.
 */
public class FindTabTest extends AppTestBase {
	/**
	 * Every expected web URL below is this base plus a page path plus the user query, for example
	 * the adviser's userId=103 with namespace=11.
	 */
	private static final String PAGE = CommonUrl.System_Url;

	/**
	 * Fails the test at once if the shared test password is refused, so no later assert runs
	 * against a stale session. The returned ActivityFind is a fresh instance built from the
	 * current tab spec's intent, so each call gives a new activity with its own view tree.
	 */
	private ActivityFind findTab(String user) {
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		MainBaseActivity main = build(MainBaseActivity.class, new Intent());
		main.findViewById(R.id.tab_find).performClick();
		// Robolectric's TabHost keeps a tab's content as its Intent: start it as the tab would
		return build(ActivityFind.class, shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/**
	 * Depth-first search for a TextView whose text equals the given string exactly. Children are
	 * visited in index order, so with duplicate labels the first one in layout order wins; null
	 * comes back when nothing matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// A leaf view fails the instanceof check on the first test, so the loop body never runs
		// for it and the cast is never reached.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Clicks the clickable view holding the given text. */
	private static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// Labels are often plain TextViews inside a clickable tile, so the walk climbs parents
		// until one has a click listener. A missing label leaves v null and throws, which fails
		// the test.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Runs what the click posted, so dialogs, toasts and started intents exist before the
		// caller checks them.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds the activity class named by the intent's component and passes the intent on, so its
	 * extras reach the screen. The intent must be explicit, because a null component throws here.
	 */
	private static Activity open(Intent intent) throws Exception {
		return build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/**
	 * Opens the intent's target and reads the last URL given to its web_view; a screen without
	 * that view fails the test.
	 */
	private static String url(Intent intent) throws Exception {
		return shadowOf((WebView) open(intent).findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	/**
	 * The first idle shows the dialog queued by the previous action, and the second runs the
	 * positive button's handler. With no dialog shown, getLatestAlertDialog yields null and the
	 * test fails.
	 */
	private static void yes() {
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Calls the adapter view's listener directly instead of touching a row, passing a null row
	 * view and using the position as the id. The matching listener must already be set, or this
	 * throws.
	 */
	private static void item(AdapterView<?> list, int position, boolean longClick) {
		if (longClick) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		} else {
			list.getOnItemClickListener().onItemClick(list, null, position, position);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void webTilesOpenTheirPages() throws Exception {
		ActivityFind find = findTab("adviser");
		String[][] tiles = { { "讨论区", "webM/bbs/bbsList.html" }, { "投票", "webM/vote/voteList.html" },
				{ "我的动态", "webM/notice/noticeList.html" }, { "系统通知", "webM/systemnotice/noticeListIOS.html" },
				{ "考勤管理", "webM/signin/Signinclass.html" }, { "礼品兑换", "webM/member/memberGift.html" },
				{ "购买金币", "webM/member/memberExchange.html" } };
		// Each click starts a web screen whose URL is built the same way, e.g. 投票 gives PAGE +
		// webM/vote/voteList.html?userId=103&namespace=11.
		for (String[] tile : tiles) {
			click(find, tile[0]);
			assertEquals(PAGE + tile[1] + "?userId=103&namespace=11", url(started(find)));
		}
		// The membership tile starts a native screen rather than a web page, so only its class
		// name is checked.
		click(find, "会员");
		assertTrue(started(find).getComponent().getClassName().endsWith("mainFind.FindVipActivity"));
	}

	@Test
	public void classManagementByRole() throws Exception {
		ActivityFind find = findTab("admin");
		click(find, "班级管理");
		assertEquals(PAGE + "webM/manage/classList.html?userId=101&namespace=11", url(started(find)));
		// The class adviser gets their own class page with classId=1 appended, unlike the admin's
		// class list. The add-member button there passes that same class id on as a string extra.
		find = findTab("adviser");
		click(find, "班级管理");
		Activity page = open(started(find));
		assertEquals(PAGE + "webM/manage/classManage.html?userId=103&namespace=11&classId=1",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		click(page, "添加成员");
		Intent add = started(page);
		assertTrue(add.getComponent().getClassName().endsWith("mainFind.Addclassmanagement"));
		assertEquals("1", add.getStringExtra("classAdviserHaveClassId"));
	}

	@Test
	public void counselingIsForMembersOnly() throws Exception {
		// Student 104 starts as a non-member, so the tile shows the membership prompt, and
		// confirming it starts the VIP screen. After makeMember, the same activity opens the
		// counseling page directly, so membership is not fixed when the tab is built.
		ActivityFind find = findTab("student");
		click(find, "心理咨询");
		assertEquals("只有会员才有权限使用该功能，是否需要开通？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		yes();
		assertTrue(started(find).getComponent().getClassName().endsWith("mainFind.FindVipActivity"));
		server.makeMember("104");
		click(find, "心理咨询");
		assertEquals(PAGE + "webM/counseling/psychologicalCounselingList.html?userId=104&namespace=11",
				url(started(find)));
	}

	@Test
	public void babyPositionBranches() throws Exception {
		// The two students get different position pages: user 104 gets the _o page, and user 105
		// gets the _d page with a true flag extra. Neither case has the companion app of the next
		// test registered.
		ActivityFind find = findTab("student");
		click(find, "宝贝位置");
		assertEquals(PAGE + "webM/position/kudolo_o.html?userId=104&namespace=11", url(started(find)));
		find = findTab("student2");
		click(find, "宝贝位置");
		Intent intent = started(find);
		assertTrue(intent.getBooleanExtra("flag", false));
		assertEquals(PAGE + "webM/position/kudolo_d.html?userId=105&namespace=11", url(intent));
	}

	@Test
	public void babyPositionOpensTheInstalledCompanionApp() throws Exception {
		// Registers the package's main activity with a launcher filter so a launch lookup can
		// resolve it. Once it is present, student2's tile starts that activity instead of a web
		// page.
		ComponentName companion = new ComponentName("com.ruiven.android.csw", "com.ruiven.android.csw.Main");
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.addActivityIfNotPresent(companion);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(companion, launcher);
		ActivityFind find = findTab("student2");
		click(find, "宝贝位置");
		assertEquals(companion, started(find).getComponent());
	}

	@Test
	public void badgesShowCountsAndClear() throws Exception {
		ActivityFind find = findTab("student");
		// Counts arrive as the what field of messages sent to the static handlers. 3 is shown as
		// is, while 120 is shown as 99, so the badge text is capped at 99.
		ActivityFind.systemNoticeHandler.sendEmptyMessage(3);
		ActivityFind.dongtaiHandler.sendEmptyMessage(120);
		ShadowLooper.idleMainLooper();
		TextView notice = (TextView) find.findViewById(R.id.card_unreader_num);
		TextView dynamic = (TextView) find.findViewById(R.id.tv_unreader_num);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("3", notice.getText().toString());
		assertEquals("99", dynamic.getText().toString());
		// Opening each list page hides its badge, which the GONE checks below rely on.
		click(find, "我的动态");
		click(find, "系统通知");
		assertEquals(View.GONE, dynamic.getVisibility());
		assertEquals(View.GONE, notice.getVisibility());
	}

	// ---- class photo albums (class adviser 张老师, class 1) ----

	private ClassPhoto albums() throws Exception {
		// The class album tile must start ClassPhoto, or the cast below fails. The adviser is user
		// 103 in namespace 11, the same ids newAlbum and stored use.
		ActivityFind find = findTab("adviser");
		click(find, "班级相册");
		return (ClassPhoto) open(started(find));
	}

	/**
	 * Creates the album through the service rather than the UI, as user 103 in namespace 11 for
	 * class 1. The new album's id is parsed from the string form of the response data.
	 */
	private static long newAlbum(String title) throws Exception {
		return Long.parseLong(ClassPhotoService.createPhotoAlbum(title, "", "课间", 103, 11, 1).getData().toString());
	}

	/**
	 * The width 40 + i gives each index a different bitmap, while reusing an index overwrites the
	 * same file name in the cache directory.
	 */
	private static File image(int i) throws Exception {
		File f = new File(app().getCacheDir(), "img" + i + ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/**
	 * The ListView adapter's count includes header and footer views, so they are subtracted. For
	 * example, an adapter of 12 with one header and one footer gives 10 rows. A missing adapter
	 * counts as zero, and only a ListView may be passed because of the cast.
	 */
	private static int rows(AdapterView<?> list) {
		android.widget.ListView l = (android.widget.ListView) list;
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Reads the class's albums back from the service rather than the screen, so tests can compare
	 * UI actions with what was stored.
	 */
	private static List<SchoolClassPhoto> stored() throws Exception {
		return ClassPhotoService.getClassPhoto(11, 1, 0, 10).getData();
	}

	@Test
	public void albumListIsPaged() throws Exception {
		// Eleven albums are more than the list shows at first: it opens with 10 rows, and
		// onLoadMore adds the eleventh.
		for (int i = 1; i <= 11; i++) {
			newAlbum("相册" + i);
		}
		ClassPhoto screen = albums();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.class_photo_listview);
		assertEquals(10, rows(list));
		screen.onLoadMore();
		// Runs the main looper across 200 ms of scheduled time, so work that load-more posted with
		// a delay also executes.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(11, rows(list));
		assertEquals("相册11", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.photo_name)).getText().toString());
	}

	@Test
	public void backFromAnAlbumAfterLoadingMoreShowsTheFirstPageAgain() throws Exception {
		for (int i = 1; i <= 11; i++) {
			newAlbum("相册" + i);
		}
		ClassPhoto screen = albums();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.class_photo_listview);
		screen.onLoadMore();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		item(list, 1, false);
		// Hands back a result for the album screen's request with code 999 and no data intent.
		shadowOf(screen).receiveResult(started(screen), 999, null);
		assertEquals(10, rows(list));
		assertEquals("相册11", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.photo_name)).getText().toString());
	}

	@Test
	public void createAndEditSaySoWhenTheServerCannotBeReached() throws Exception {
		ClassPhoto screen = albums();
		Activity album = albumWithPhoto(screen);
		screen.findViewById(R.id.class_photo_create).performClick();
		Activity create = open(started(screen));
		((EditText) create.findViewById(R.id.photo_name)).setText("春游");
		// With the server unreachable during the click, create toasts a failure and stays open
		// instead of finishing; edit does the same below.
		offline(() -> click(create, "创建"), () -> true);
		assertEquals("创建失败", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		click(album, "修改");
		Activity edit = open(started(album));
		offline(() -> click(edit, "提交"), () -> true);
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void createAlbumNeedsTitle() throws Exception {
		ClassPhoto screen = albums();
		screen.findViewById(R.id.class_photo_create).performClick();
		Intent request = started(screen);
		Activity create = open(request);
		click(create, "创建");
		assertEquals("请完善相册信息", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		((EditText) create.findViewById(R.id.photo_name)).setText("春游");
		click(create, "旅游");
		click(create, "创建");
		assertTrue(create.isFinishing());
		// Robolectric does not route results between separately built activities, so the form's
		// own result code is handed to the list by hand, which makes it reload.
		shadowOf(screen).receiveResult(request, shadowOf(create).getResultCode(), null);
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.class_photo_listview);
		assertEquals(1, rows(list));
		assertEquals("旅游", stored().get(0).getTheme());
	}

	@Test
	public void openAlbumUploadPhotosAndViewFullSize() throws Exception {
		newAlbum("运动会");
		final File[] files = { image(1), image(2) };
		// Every query on the media authority returns the two image paths in a _data column, so the
		// picker lists exactly these two files whatever it asks for.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { "_data" });
				for (File f : files) {
					c.addRow(new Object[] { f.getPath() });
				}
				return c;
			}

			// The remaining ContentProvider operations are required overrides that do nothing
			// here.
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
		ClassPhoto screen = albums();
		// Adapter position 1 is where these tests find the first album, as in albumListIsPaged.
		item((AdapterView<?>) screen.findViewById(R.id.class_photo_listview), 1, false);
		Activity album = open(started(screen));
		assertEquals("运动会", ((TextView) album.findViewById(R.id.second_title_text)).getText().toString());
		album.findViewById(R.id.upload_photo).performClick();
		Activity picker = open(started(album));
		AdapterView<?> choices = (AdapterView<?>) picker.findViewById(R.id.pic_grid);
		item(choices, 0, false);
		item(choices, 1, false);
		// The upload label carries the selection count, so it reads 上传(2) only after both picks;
		// pressing it finishes the picker.
		click(picker, "上传(2)");
		assertTrue(picker.isFinishing());
		final AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
		// Uploading completes after the click returns, so the test polls until the album grid
		// holds both photos before reading the stored count.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(2, stored().get(0).getCount());
		item(grid, 1, false);
		Activity shower = open(started(album));
		// Tapping the second photo opens the viewer at 2/2. The test then waits until the last
		// child page of the pager has a drawable in its zoom view.
		assertEquals("2/2", ((TextView) shower.findViewById(R.id.page_text)).getText().toString());
		ViewPager pager = (ViewPager) shower.findViewById(R.id.ib_max_img);
		final ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.zoom_image_view);
		waitFor(() -> shown.getDrawable() != null);
	}

	/**
	 * The list screen was built before this album existed, so getData(1) reloads it before the
	 * album is opened. The caller gets the album screen, while the list stays usable behind it.
	 */
	private Activity albumWithPhoto(ClassPhoto screen) throws Exception {
		long id = newAlbum("毕业照");
		assertEquals("success", UploadUtil.uploadFile(app(), image(3), CommonUrl.uploadService, 0, "classPhotoCe", "img",
				String.valueOf(id)));
		screen.getData(1);
		item((AdapterView<?>) screen.findViewById(R.id.class_photo_listview), 1, false);
		return open(started(screen));
	}

	@Test
	public void albumScrolledToItsEndTriesTheNextPageAgainAfterAFailure() throws Exception {
		ClassPhoto screen = albums();
		long id = newAlbum("运动会");
		for (int i = 0; i < 16; i++) {
			assertEquals("success", UploadUtil.uploadFile(app(), image(i), CommonUrl.uploadService, i, "classPhotoCe", "img", String.valueOf(id)));
		}
		screen.getData(1);
		item((AdapterView<?>) screen.findViewById(R.id.class_photo_listview), 1, false);
		GridView grid = (GridView) open(started(screen)).findViewById(R.id.gridview);
		assertEquals(16, grid.getAdapter().getCount()); // 15 photos and the "more" footer
		// Scrolls to the footer position first, so the idle scroll events below are seen at the
		// end of the grid.
		grid.setSelection(15);
		ShadowLooper.idleMainLooper();
		AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
		// The first load attempt fails offline and leaves the footer enabled. The next idle event
		// retries the load, which brings in the 16th photo and disables the footer.
		offline(() -> scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE), () -> true);
		assertTrue(((UpdatePhotoAdapter) grid.getAdapter()).isFooterViewEnable());
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(((UpdatePhotoAdapter) grid.getAdapter()).isFooterViewEnable());
		assertEquals(16, grid.getAdapter().getCount()); // all 16 photos, the footer gone
	}

	@Test
	public void editAlbum() throws Exception {
		Activity album = albumWithPhoto(albums());
		click(album, "修改");
		Intent request = started(album);
		Activity edit = open(request);
		((EditText) edit.findViewById(R.id.photo_name)).setText("毕业典礼");
		((EditText) edit.findViewById(R.id.photo_describe)).setText("六月");
		click(edit, "亲子");
		click(edit, "提交");
		// A successful edit finishes with result code 100 and an intent. That intent is handed
		// back to the album screen so its title updates, and the title, description and theme are
		// then checked in the stored album.
		assertEquals(100, shadowOf(edit).getResultCode());
		shadowOf(album).receiveResult(request, 100, shadowOf(edit).getResultIntent());
		assertEquals("毕业典礼", ((TextView) album.findViewById(R.id.second_title_text)).getText().toString());
		SchoolClassPhoto saved = stored().get(0);
		assertEquals("毕业典礼", saved.getTitle());
		assertEquals("六月", saved.getPhotodesc());
		assertEquals("亲子", saved.getTheme());
	}

	@Test
	public void deletePhotoAndAlbum() throws Exception {
		ClassPhoto screen = albums();
		Activity album = albumWithPhoto(screen);
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
		// A long press followed by confirming the dialog deletes. Removing the only photo empties
		// the grid and the album's stored count; deleting the album from the list then removes its
		// row and the stored album.
		item(grid, 0, true);
		yes();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, stored().get(0).getCount());
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.class_photo_listview);
		item(list, 1, true);
		yes();
		assertEquals(0, rows(list));
		assertTrue(stored().isEmpty());
	}
}
