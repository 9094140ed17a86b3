/*
 * Robolectric scenario tests for four home tiles: daily diet, class adviser posts (letters), votes
 * and the ad list. Each test runs against the shared backend. Most tests seed data through the
 * service classes or UploadUtil, sign in with StartService, make the user a member on the server,
 * open a tile from the home grid, and then drive the list, detail and write screens with the
 * helpers below. Robolectric only records started activities, so every navigation is completed by
 * building the recorded intent with open. Results travel back to a list through back. Lists are
 * MyListViews with a header row and a footer row, so a page of n items shows n + 2 adapter rows.
 */
package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.dailyDiet.SchoolDailyDietActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolClassAdviserSay.SchoolClassAdviserSayActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.Bimp;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDiet;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSay;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassAdviserSayService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolDailyDietService;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * 今日食谱、老师说（班级动态）、投票、优惠四个首页模块。
 */
public class DietAdviserSayVoteTest extends AppTestBase {
	/**
	 * Positions of the tiles in the home category grid. Each value is passed to performItemClick
	 * as both the position and the id.
	 */
	private static final int SAY = 6, DIET = 7, VOTE = 8, AD_LIST = 9;

	// 登录、开通会员、打开首页并点模块
	private static Activity tile(String user, String id, int position) throws Exception {
		// The tile's listener has to call startActivity. Otherwise started returns null and open
		// fails on the missing component.
		ActivityHome home = home(user, id);
		((GridView) home.findViewById(R.id.categoryGridView)).performItemClick(null, position, position);
		return open(started(home));
	}

	private static ActivityHome home(String user, String id) {
		// The login result is asserted, so a failed sign-in stops the test here instead of
		// surfacing later as an empty list.
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		// id is the server-side id of the same account. For student it is 104, which the vote and
		// ad-list URLs echo back as userId.
		server.makeMember(id);
		// MainBaseActivity is built without an intent, and the home tab is then built as its
		// child.
		return tab(build(MainBaseActivity.class, null), R.id.tab_home, ActivityHome.class);
	}

	private static Activity open(Intent intent) throws Exception {
		return build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	// 等列表第一页（或下一页）到达：头、尾各占一行
	private static MyListView rows(Activity list, int count) throws Exception {
		MyListView lv = (MyListView) list.findViewById(R.id.teacher_message_listview);
		// With the header and footer rows, a first page of 5 items is ready once the adapter
		// reports 7.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 2);
		// Advancing the looper clock by 20 ms also runs messages posted with a short delay after
		// the data arrived, before the test touches the list.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return lv;
	}

	// 第一条在屏幕上的行（刷新头高度为0，可能不在子视图中）
	private static View row(MyListView lv) {
		// Position 1 is the first data row. Subtracting the first visible position turns it into a
		// child index: 0 when the header has scrolled off, 1 when the header is still a child.
		return lv.getChildAt(1 - lv.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Idles first, so a toast posted from a background result reaches the shadow before it is
		// read.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void yes() {
		ShadowLooper.idleMainLooper();
		// Confirms the latest dialog through its positive button, then idles again so that the
		// work posted by the confirmed action runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	// 点列表第一条，打开详情
	private static Activity detail(Activity list, MyListView lv) throws Exception {
		// Passing null first waits for a one-item list. Callers that already hold the list view
		// pass it and skip that wait.
		lv = lv != null ? lv : rows(list, 1);
		// Position and id 1 select the first data row, just under the header.
		lv.performItemClick(row(lv), 1, 1);
		return open(started(list));
	}

	// 结束一个界面并把结果交回列表页
	private static void back(Activity list, Activity finished) {
		// The finished screen must already have called finish. Its result code and result intent
		// are then delivered to the list as onActivityResult would receive them.
		assertTrue(finished.isFinishing());
		closeWindow(finished);
		shadowOf(list).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private static Activity write(Activity list) throws Exception {
		// The title bar's right image button opens the write screen on both list types.
		list.findViewById(R.id.ib_second_title_right).performClick();
		return open(started(list));
	}

	// 发送，等后台提交的结果
	private static void send(Activity list, Activity write, String text, String done) throws Exception {
		((EditText) write.findViewById(R.id.et_sendmessage)).setText(text);
		// The title bar's right text sends the post. The write screen is expected to finish at
		// once, while submission completes in the background, so the test waits until done is the
		// latest toast.
		write.findViewById(R.id.tv_second_title_right).performClick();
		back(list, write);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void like(Activity detail) {
		detail.findViewById(R.id.tv_praise_number).performClick();
		// A like must show the success toast and switch the counter to its liked form with a count
		// of 1.
		assertEquals("点赞成功！", toast());
		assertEquals("已赞(1)", text(detail.getWindow().getDecorView(), R.id.tv_praise_number));
	}

	private static void comment(Activity detail, String text) {
		detail.findViewById(R.id.tv_message_comment_text).performClick();
		// Tapping the comment count opens the input panel, which must be visible before text is
		// typed.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.FaceRelativeLayout).getVisibility());
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText(text);
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("评论成功！", toast());
		// The comment counter shows only the number, here 1 after the first comment.
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_message_comment_text));
	}

	// 上拉加载、下拉刷新都延迟100ms执行
	private static void pull(Runnable action) {
		action.run();
		// Advancing the clock by exactly 100 ms runs the delayed load or refresh. A shorter idle
		// would leave it queued.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static long diet(String content, String date) throws Exception {
		// The insert's data is the new record's id as text. It is parsed to a long for later
		// remarks and uploads.
		return Long.parseLong(SchoolDailyDietService.insertDailyDiet("103", 11, content, 1, "n", date, "早餐").getData().toString());
	}

	private static long say(String content) throws Exception {
		return Long.parseLong(SchoolClassAdviserSayService.insert(content, 11, 1, "n", "103", "n").getData().toString());
	}

	private static File file(String name) throws Exception {
		File f = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A .jpg name gets a real 40 by 30 JPEG, so image decoding succeeds. Any other name
			// gets a few header bytes, which is enough for the audio upload.
			if (name.endsWith(".jpg")) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write("#!AMR\n".getBytes());
			}
		}
		return f;
	}

	@Test
	public void adviserPostsDietWithPictureAndClassSeesIt() throws Exception {
		Activity list = tile("adviser", "103", DIET);
		rows(list, 0);
		// Bimp's static picture state outlives earlier tests, so it is emptied before one picture
		// path is queued.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		Bimp.drr.add(file("menu.jpg").getPath());
		Activity write = write(list);
		// Waits until the write screen has raised Bimp.max to 1 for the single queued path.
		waitFor(() -> Bimp.max == 1);
		write.findViewById(R.id.dinner_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months are zero-based, so 4 here is the fifth month, as the yyyy-MM-dd check
		// below confirms with 05.
		date.updateDate(2024, 4, 20);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		((Spinner) write.findViewById(R.id.Spinner01)).setSelection(1);
		// The spinner was set to its second meal type. The list row's time text must later end
		// with that type and the class.
		send(list, write, "米饭 青菜 鸡蛋汤", "今日食谱提交成功，请下拉刷新");

		// The same tile opened by a student of the class must show the adviser's post as its only
		// row.
		list = tile("student", "104", DIET);
		MyListView lv = rows(list, 1);
		SchoolDailyDiet diet = (SchoolDailyDiet) lv.getItemAtPosition(1);
		assertEquals("2024-05-20", new SimpleDateFormat("yyyy-MM-dd").format(diet.getDinnerDate()));
		assertTrue(text(row(lv), R.id.tv_publish_time).endsWith("(午餐)(一班)"));
		Activity detail = detail(list, lv);
		assertEquals("米饭 青菜 鸡蛋汤", text(detail.getWindow().getDecorView(), R.id.tv_teacher_message));
		GridView pictures = (GridView) detail.findViewById(R.id.categoryGridView);
		pictures.performItemClick(null, 0, 0);
		Intent shower = started(detail);
		assertEquals(ImageShower.class.getName(), shower.getComponent().getClassName());
		// The image viewer receives the large-image path of the first stored picture at index 0 of
		// its imageUrls list.
		assertEquals(diet.getFileList().get(0).getImgMaxPath(), shower.getStringArrayListExtra("imageUrls").get(0));
	}

	@Test
	public void recycledPictureCellDropsItsOldPicture() throws Exception {
		StartService.login("adviser", "123456", app());
		long id = diet("面条", "2024-05-21");
		for (int i = 0; i < 2; i++) {
			// Two pictures uploaded with order numbers 0 and 1 give the detail grid two cells.
			assertEquals("success", UploadUtil.uploadFile(app(), file("p" + i + ".jpg"), CommonUrl.uploadService, i, "dailyDiet", "img", String.valueOf(id)));
		}
		GridView grid = (GridView) detail(tile("student", "104", DIET), null).findViewById(R.id.categoryGridView);
		// Building cell 0 without a convertView starts its picture load, and the wait confirms
		// that a drawable arrived.
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
		waitFor(() -> cell.getDrawable() != null);
		// Rebinding the same ImageView to position 1 must clear the old picture at once, so a
		// recycled cell never shows the previous image. The last wait proves that the new image
		// still arrives.
		grid.getAdapter().getView(1, cell, grid);
		assertNull(cell.getDrawable());
		waitFor(() -> cell.getDrawable() != null);
	}

	@Test
	public void openingTheDietListClearsItsUnreadCountAndNotice() throws Exception {
		// Seeded before the home screen exists, so the diet counts as one unread item for the
		// student.
		diet("面条", "2024-05-21");
		ActivityHome home = home("student", "104");
		GridView grid = (GridView) home.findViewById(R.id.categoryGridView);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification appears asynchronously, so the test waits for it before checking the
		// badge text 1.
		waitFor(() -> shadowOf(nm).getNotification(HomeClassifyAdapter.NOTIFY_DAILY_DIET) != null);
		assertEquals("1", text(grid.getAdapter().getView(DIET, null, grid), R.id.tv_classify_num));
		grid.performItemClick(null, DIET, DIET);
		open(started(home));
		assertNull(shadowOf(nm).getNotification(HomeClassifyAdapter.NOTIFY_DAILY_DIET));
		// A freshly built grid cell shows the cleared count by hiding the badge.
		assertEquals(View.GONE, grid.getAdapter().getView(DIET, null, grid).findViewById(R.id.tv_classify_num).getVisibility());
	}

	@Test
	public void studentLikesAndCommentsADietInItsDetail() throws Exception {
		diet("面条", "2024-05-21");
		Activity list = tile("student", "104", DIET);
		MyListView lv = rows(list, 1);
		Activity detail = detail(list, lv);
		// The delete button stays hidden for a user who is not the author.
		assertEquals(View.GONE, detail.findViewById(R.id.ib_delete_message).getVisibility());
		like(detail);
		comment(detail, "好吃");
		// The left title button leaves the detail, and back hands its result to the list. The same
		// row must then show the new like and comment counts.
		detail.findViewById(R.id.ib_second_title_left).performClick();
		back(list, detail);
		assertEquals("已赞(1)", text(row(lv), R.id.tv_praise_number));
		assertEquals("1", text(row(lv), R.id.tv_message_comment_text));
		// Reads the server copy back under a different user id, to prove that the like and the
		// comment were stored and not only shown.
		SchoolDailyDiet stored = SchoolDailyDietService.getList("105", 1, 11, 0, 5).getData().get(0);
		assertEquals(1, stored.getGoodCount());
		assertEquals("好吃", stored.getRemarkList().get(0).getContent());
	}

	@Test
	public void dietCommentAfterAReplyIsNoReply() throws Exception {
		long id = diet("面条", "2024-05-21");
		// One seeded remark gives the detail's comment list a first item to reply to.
		CommonRemarkItemService.addRemark(id, "105", 103, 11, "dailyDiet", "好", null);
		Activity detail = detail(tile("student", "104", DIET), null);
		replyThenComment(detail, R.id.tv_message_comment_text, "好吃");
		// Remarks come back newest first, so index 0 is the plain comment sent after the reply.
		assertEquals("好吃", CommonRemarkItemService.queryMoreRemark(id, 11, 0, 10, "dailyDiet").getData().get(0).getContent());
	}

	@Test
	public void dietDetailLoadsMoreComments() throws Exception {
		long id = diet("面条", "2024-05-21");
		for (int i = 1; i <= 12; i++) {
			CommonRemarkItemService.addRemark(id, "105", 103, 11, "dailyDiet", "评论" + i, null);
		}
		Activity detail = detail(tile("student", "104", DIET), null);
		ListView remarks = (ListView) detail.findViewById(R.id.user_comment_listview);
		// The detail shows a first page of 10 remarks. One tap loads the remaining 2, after which
		// the button reports that there is no more data.
		assertEquals(10, remarks.getAdapter().getCount());
		detail.findViewById(R.id.tv_query_comment).performClick();
		waitFor(() -> "没有更多数据了".equals(text(detail.getWindow().getDecorView(), R.id.tv_query_comment)));
		assertEquals(12, remarks.getAdapter().getCount());
		// Remarks are newest first, so index 11, the last of 12, is the first one added.
		assertEquals("评论1", ((CommonRemarkItem) remarks.getAdapter().getItem(11)).getContent());
	}

	@Test
	public void dietMoreCommentsLoadOncePerTapWhileLoading() throws Exception {
		long id = diet("面条", "2024-05-21");
		for (int i = 1; i <= 25; i++) {
			CommonRemarkItemService.addRemark(id, "105", 103, 11, "dailyDiet", "评论" + i, null);
		}
		Activity detail = detail(tile("student", "104", DIET), null);
		ListView remarks = (ListView) detail.findViewById(R.id.user_comment_listview);
		// Two real taps in a row. The second one lands while the first load is running and must be
		// ignored, so only one more page of 10 arrives.
		tap(detail.findViewById(R.id.tv_query_comment));
		tap(detail.findViewById(R.id.tv_query_comment));
		waitFor(() -> "加载更多".equals(text(detail.getWindow().getDecorView(), R.id.tv_query_comment)));
		// The pause gives a duplicate request time to finish. With 25 remarks, such a duplicate
		// would push the count from 20 to 25.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(20, remarks.getAdapter().getCount());
		// Index 19 holds the 20th newest remark, which is remark 6 of 25.
		assertEquals("评论6", ((CommonRemarkItem) remarks.getAdapter().getItem(19)).getContent());
	}

	@Test
	public void dietListLikesRefreshesAndLoadsMore() throws Exception {
		for (int i = 1; i <= 6; i++) {
			// With pages of 5, six diets leave one diet for the second page.
			diet("菜单" + i, "2024-05-0" + i);
		}
		SchoolDailyDietActivity list = (SchoolDailyDietActivity) tile("student", "104", DIET);
		MyListView lv = rows(list, 5);
		// Liking from the list row updates that row's counter directly, without a detail screen.
		row(lv).findViewById(R.id.tv_praise_number).performClick();
		assertEquals("已赞(1)", text(row(lv), R.id.tv_praise_number));
		pull(list::onLoadMore);
		rows(list, 6);
		// Adapter position 6 is the sixth item, the oldest diet, which the second page delivered.
		assertEquals("菜单1", ((SchoolDailyDiet) lv.getItemAtPosition(6)).getContent());
		diet("新菜单", "2024-06-01");
		pull(list::onRefresh);
		// A refresh reloads only the first page: 5 items plus the header and footer make 7, with
		// the new diet at position 1.
		waitFor(() -> lv.getAdapter().getCount() == 7 && "新菜单".equals(((SchoolDailyDiet) lv.getItemAtPosition(1)).getContent()));
	}

	@Test
	public void dietLoadMoreAfterAFailedOneSkipsNoPage() throws Exception {
		for (int i = 1; i <= 6; i++) {
			diet("菜单" + i, "2024-05-0" + i);
		}
		SchoolDailyDietActivity list = (SchoolDailyDietActivity) tile("student", "104", DIET);
		rows(list, 5);
		// The offline load-more fails with a toast. The next online load-more must request page
		// two again, so the sixth diet arrives and the count reaches 8.
		offline(() -> pull(list::onLoadMore), () -> "网络异常!".equals(ShadowToast.getTextOfLatestToast()));
		pull(list::onLoadMore);
		rows(list, 6);
	}

	@Test
	public void leavingTheDietListBeforeItsFirstPageIsSafe() throws Exception {
		ActivityHome home = home("student", "104");
		((GridView) home.findViewById(R.id.categoryGridView)).performItemClick(null, DIET, DIET);
		// The list is stopped right after start, before its first page can arrive. The test passes
		// if the late reply still sets an adapter without throwing.
		Activity list = Robolectric.buildActivity(SchoolDailyDietActivity.class, started(home)).create().start().stop().get();
		waitFor(() -> ((ListView) list.findViewById(R.id.teacher_message_listview)).getAdapter() != null);
	}

	@Test
	public void adviserDeletesHisOwnDiet() throws Exception {
		diet("面条", "2024-05-21");
		Activity list = tile("adviser", "103", DIET);
		MyListView lv = rows(list, 1);
		Activity detail = detail(list, lv);
		detail.findViewById(R.id.ib_delete_message).performClick();
		// Deleting asks for confirmation first, and yes presses the positive button.
		yes();
		assertEquals("删除成功！", toast());
		back(list, detail);
		// A count of 2 means only the header and footer remain, so the row is gone on screen, and
		// the server list is empty too.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(SchoolDailyDietService.getList("104", 1, 11, 0, 5).getData().isEmpty());
	}

	@Test
	public void teacherWritesToAChosenClassWithSmsAndItsParentsSeeIt() throws Exception {
		Activity list = tile("teacher", "102", SAY);
		rows(list, 0);
		Activity write = write(list);
		Spinner classes = (Spinner) write.findViewById(R.id.Spinner01);
		// The class spinner offers this teacher's two classes, with the first one preselected.
		assertEquals(2, classes.getCount());
		assertEquals("大班一班", classes.getItemAtPosition(0));
		((CheckBox) write.findViewById(R.id.cb)).setChecked(true);
		// The checked box requests an SMS notice, which the parent's row must later report.
		send(list, write, "明天春游", "班级动态提交成功，，请下拉刷新");

		MyListView lv = rows(tile("student", "104", SAY), 1);
		View row = row(lv);
		assertEquals("明天春游", text(row, R.id.tv_teacher_message));
		assertEquals("李老师(任课老师)", text(row, R.id.tv_user_nickname));
		assertEquals("(已短信通知)", text(row, R.id.judge_SMS));
		assertTrue(text(row, R.id.tv_publish_time).endsWith("(大班-一班)"));
		// A list for another class stays empty, so the post reached only the chosen class.
		assertTrue(SchoolClassAdviserSayService.getListByClass("106", "2", 11, 0, 5).getData().isEmpty());
	}

	@Test
	public void parentPlaysLikesAndCommentsALetter() throws Exception {
		StartService.login("adviser", "123456", app());
		long id = say("家长会");
		// Uploaded with order number 3. The detail later shows a 3 second length for this clip.
		assertEquals("success", UploadUtil.uploadFile(app(), file("voice.amr"), CommonUrl.uploadService, 3,
				"classAdviserSay", "audio", String.valueOf(id)));
		Activity list = tile("student", "104", SAY);
		MyListView lv = rows(list, 1);
		Activity detail = detail(list, lv);
		assertEquals("张老师(班主任)", text(detail.getWindow().getDecorView(), R.id.tv_user_nickname));
		assertEquals("3秒", text(detail.getWindow().getDecorView(), R.id.second_record));
		String url = ((SchoolClassAdviserSay) lv.getItemAtPosition(1)).getFileList().get(0).getFileMaxLocation();
		// ShadowMediaPlayer needs media info registered for the exact local path returned by the
		// download helper, here with a 3000 ms duration, before playback can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImagesDownloaded.downLvyinFile(url).getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		detail.findViewById(R.id.et_toplay).performClick();
		// mPlayer is reached through the class name, so the player started by the detail can be
		// checked directly.
		assertTrue(MyRecord.mPlayer.isPlaying());
		assertEquals(View.GONE, detail.findViewById(R.id.ib_delete_message).getVisibility());
		like(detail);
		comment(detail, "准时到");
		detail.findViewById(R.id.ib_second_title_left).performClick();
		back(list, detail);
		assertEquals("已赞(1)", text(row(lv), R.id.tv_praise_number));
	}

	// 列表页还在等第一页时被切到后台
	private static ActivityController<SchoolClassAdviserSayActivity> letters(String user, String id) {
		ActivityHome home = home(user, id);
		((GridView) home.findViewById(R.id.categoryGridView)).performItemClick(null, SAY, SAY);
		// The controller is returned already stopped, so a test can either wait for the late reply
		// or restart the list.
		return Robolectric.buildActivity(SchoolClassAdviserSayActivity.class, started(home)).create().start().resume().pause().stop();
	}

	@Test
	public void letterListLeftDuringItsFirstLoadTakesTheLateReply() throws Exception {
		say("家长会");
		// The reply to the first load arrives after stop and must still fill the list with the one
		// post.
		rows(letters("adviser", "103").get(), 1);
	}

	@Test
	public void emptyLetterListComingBackAsksForTheSameClass() throws Exception {
		ActivityController<SchoolClassAdviserSayActivity> list = letters("adviser", "103");
		rows(list.get(), 0);
		say("家长会");
		// Restarting reloads the list. The new post appears only if the reload asks for the same
		// class as the first, empty load.
		list.restart().start().resume();
		rows(list.get(), 1);
	}

	@Test
	public void aFailedLetterLoadMoreAsksForTheSamePageAgain() throws Exception {
		for (int i = 1; i <= 6; i++) {
			say("动态" + i);
		}
		SchoolClassAdviserSayActivity list = (SchoolClassAdviserSayActivity) tile("adviser", "103", SAY);
		rows(list, 5);
		// Reset first, so showedToast can only match the toast from the offline attempt.
		ShadowToast.reset();
		offline(() -> pull(list::onLoadMore), () -> ShadowToast.showedToast("网络异常!"));
		pull(list::onLoadMore);
		rows(list, 6);
	}

	@Test
	public void letterSmsLabelFollowsTheLetterOnARecycledRow() throws Exception {
		// Inserted first with the last argument y, this post is the older one. It lands at
		// position 2 with the notified label, and the newer post at position 1 gets the
		// not-notified label.
		SchoolClassAdviserSayService.insert("已发短信", 11, 1, "n", "103", "y");
		say("未发短信");
		MyListView lv = rows(tile("student", "104", SAY), 2);
		View r = lv.getAdapter().getView(1, null, lv);
		assertEquals("(未短信通知)", text(r, R.id.judge_SMS));
		// Rebinding the same row view to position 2 must switch the label, so a recycled row never
		// keeps the previous post's SMS state.
		lv.getAdapter().getView(2, r, lv);
		assertEquals("(已短信通知)", text(r, R.id.judge_SMS));
	}

	@Test
	public void letterDetailRetriesMoreCommentsThenRepliesAndCommentsPlain() throws Exception {
		long id = say("家长会");
		for (int i = 1; i <= 11; i++) {
			CommonRemarkItemService.addRemark(id, "105", 103, 11, "classAdviserSay", "评论" + i, null);
		}
		Activity detail = detail(tile("student", "104", SAY), null);
		// Eleven remarks leave one remark for the second page, which the helper first fails to
		// load and then loads.
		moreCommentsAfterFailure(detail);
		replyThenComment(detail, R.id.tv_message_comment_text, "再见");
		assertEquals("再见", CommonRemarkItemService.queryMoreRemark(id, 11, 0, 10, "classAdviserSay").getData().get(0).getContent());
	}

	@Test
	public void recycledLetterPictureCellDropsTheOldPicture() throws Exception {
		StartService.login("adviser", "123456", app());
		long id = say("照片");
		for (int i = 0; i < 2; i++) {
			assertEquals("success", UploadUtil.uploadFile(app(), file("p" + i + ".jpg"), CommonUrl.uploadService, i,
					"classAdviserSay", "img", String.valueOf(id)));
		}
		GridView grid = (GridView) detail(tile("student", "104", SAY), null).findViewById(R.id.categoryGridView);
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
		waitFor(() -> cell.getDrawable() != null);
		grid.getAdapter().getView(1, cell, grid);
		// The same check as for diets, here on the letter detail's picture grid.
		assertNull(cell.getDrawable());
	}

	@Test
	public void letterListRefreshesAndLoadsMore() throws Exception {
		for (int i = 1; i <= 6; i++) {
			say("动态" + i);
		}
		SchoolClassAdviserSayActivity list = (SchoolClassAdviserSayActivity) tile("adviser", "103", SAY);
		MyListView lv = rows(list, 5);
		pull(list::onLoadMore);
		rows(list, 6);
		say("新动态");
		pull(list::onRefresh);
		// As with diets, the refresh reloads only the first page: 5 items plus the header and
		// footer give 7, with the newest post first.
		waitFor(() -> lv.getAdapter().getCount() == 7 && "新动态".equals(((SchoolClassAdviserSay) lv.getItemAtPosition(1)).getSayContent()));
	}

	@Test
	public void adviserDeletesHisOwnLetter() throws Exception {
		say("家长会");
		Activity list = tile("adviser", "103", SAY);
		MyListView lv = rows(list, 1);
		Activity detail = detail(list, lv);
		detail.findViewById(R.id.ib_delete_message).performClick();
		yes();
		assertEquals("删除成功！", toast());
		back(list, detail);
		// Only the header and footer remain on screen.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(SchoolClassAdviserSayService.getListByClass("104", "1", 11, 0, 5).getData().isEmpty());
	}

	@Test
	public void parentListsShowTheirModuleAds() throws Exception {
		// Each pair holds a tile position and the ad page that the list's banner must open in
		// WebAdActivity.
		String[][] ads = { { "7", "dailyDiet.html" }, { "6", "classAdviserSay.html" } };
		for (String[] ad : ads) {
			Activity list = tile("student", "104", Integer.parseInt(ad[0]));
			rows(list, 0);
			View banner = list.findViewById(R.id.iv_ad);
			assertEquals(View.VISIBLE, banner.getVisibility());
			banner.performClick();
			Intent page = started(list);
			assertEquals(WebAdActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(CommonUrl.System_Url + "webM/ad/" + ad[1], page.getStringExtra("Url"));
		}
	}

	@Test
	public void writeScreensRefuseAnEmptyText() throws Exception {
		String[][] screens = { { "7", "食谱内容不能为空" }, { "6", "动态内容不能为空" } };
		for (String[] screen : screens) {
			Activity list = tile("adviser", "103", Integer.parseInt(screen[0]));
			rows(list, 0);
			Activity write = write(list);
			// Sending with no text must keep the write screen open and show that module's
			// empty-content toast.
			write.findViewById(R.id.tv_second_title_right).performClick();
			assertFalse(write.isFinishing());
			assertEquals(screen[1], toast());
		}
	}

	@Test
	public void voteTileOpensTheVotesAndClearsTheirNotice() throws Exception {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// A notice is posted by hand, so the test can see that opening the tile removes it.
		nm.notify(HomeClassifyAdapter.NOTIFY_VOTE, new Notification());
		Activity vote = tile("student", "104", VOTE);
		assertEquals(CommonUrl.System_Url + "webM/schoolVote/schoolVoteList.html?userId=104&namespace=11",
				shadowOf((WebView) vote.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertNull(shadowOf(nm).getNotification(HomeClassifyAdapter.NOTIFY_VOTE));
		// The vote screen must already have set result code 100.
		assertEquals(100, shadowOf(vote).getResultCode());
	}

	@Test
	public void adListTileOpensTheAdList() throws Exception {
		Activity ads = tile("student", "104", AD_LIST);
		// The web view must load the ad list page with this user's id and namespace in the query.
		assertEquals(CommonUrl.System_Url + "webM/ad/adListIOS.html?userId=104&namespace=11",
				shadowOf((WebView) ads.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
