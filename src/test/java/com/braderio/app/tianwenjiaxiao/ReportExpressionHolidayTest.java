/*
 * Robolectric tests that drive the report, expression and leave-request modules end to end. Each
 * test logs in as a fixed account, makes it a member, and opens the module from the home grid. It
 * then works the write screens, lists and detail pages, checking views, toasts, notifications and
 * data read back through the service classes. The helpers chain: open finds the grid cell, next
 * checks the started intent and builds its target, and rows and toast idle the main looper before
 * they look. Login state and Bimp's static picture lists carry over between screens, so each test
 * sets them up before building the screen that reads them.
 */
package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.ActivityFind;
import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.schoolExpression.SchoolExpressionActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolExpression.SchoolExpressionItemDetailsActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolHoliday.SchoolHolidayActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolHoliday.SchoolHolidayItemDetailsActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.SchoolReportActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.SchoolReportItemDetailsActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.SchoolReportScoreActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.StudentReportActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebReportSumActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.Bimp;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.CommentTeacher;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.Select_Student;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteExpressionActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteHolidayActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteReportActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.CommonPermissionModel;
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpression;
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHoliday;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReport;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolExpressionService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolHolidayService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolReportService;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Home modules reports (成绩), expressions (在校表现) and leave requests (请假).
 */
public class ReportExpressionHolidayTest extends AppTestBase {
	// 登录并成为会员，在首页九宫格点开模块
	private <T extends Activity> T open(String user, String key, Class<T> cls) throws Exception {
		// The login has to succeed first, because the user id passed to makeMember and the
		// permission list read below both come from the stored login.
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		server.makeMember(String.valueOf(StartService.getStartBaseUserInfo(app()).getUserId()));
		MainBaseActivity main = build(MainBaseActivity.class, null);
		tab(main, R.id.tab_find, ActivityFind.class); // 主界面先建好各标签，首页轮询的“我的动态”数才有处显示
		ActivityHome home = tab(main, R.id.tab_home, ActivityHome.class);
		List<CommonPermissionModel> models = StartService.getStartBaseUserInfo(app()).getPermissionModelList();
		// Linear search for the module key. The grid position is taken as the key's index in the
		// permission list. An absent key runs past the end, and models.get throws, failing the
		// test.
		int pos = 0;
		while (!models.get(pos).getModelKey().equals(key)) {
			pos++;
		}
		// The grid is clicked by that same index, so the grid's order has to match the permission
		// list's order.
		click((AdapterView<?>) home.findViewById(R.id.categoryGridView), pos);
		return next(home, cls);
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent the source screen started and checks its component is the expected
		// class. It then builds that class with the very same intent, so the extras the source put
		// in reach the new screen as they would on a device.
		Intent intent = started(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return build(cls, intent);
	}

	private static void idle() {
		// Runs main-looper tasks due within the next 200 ms of looper time, so callbacks posted by
		// finished background requests land before the caller looks at views.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private static void click(AdapterView<?> list, int pos) {
		// Idles first so the adapter already holds the latest data. A fresh row view is built with
		// a null convertView and passed with the position doubling as the item id.
		idle();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private static View row(ListView list, int pos) {
		// The row is built fresh and not attached to the list. It shows the adapter's data at the
		// moment of the call, and its click handlers act on that item. Indexes count the outer
		// adapter, so on lists with a header the first item sits at 1.
		return list.getAdapter().getView(pos, null, list);
	}

	// 列表项数（不含下拉头和加载更多）
	private static int rows(ListView list) {
		// -1 means no adapter has been set yet, which leave() uses to tell "first page not back"
		// from "empty". With a header, five items and a load-more footer, the outer count is 7 but
		// this returns 5.
		idle();
		return list.getAdapter() == null ? -1 : list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
	}

	private static ListView list(Activity a) {
		// Every list screen here uses this same id, so one helper serves reports, scores,
		// expressions and leave requests.
		return (ListView) a.findViewById(R.id.teacher_message_listview);
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean toast(String s) {
		// Robolectric's showedToast matches any toast shown since the last reset, not only the
		// latest one. A true result can come from an earlier step, which is why one test resets
		// before each check.
		idle();
		return ShadowToast.showedToast(s);
	}

	private static void send(Activity write) {
		// The right title button is the submit action on every write screen. Only when the click
		// made the screen finish is closeWindow called. A screen kept open, for example by a
		// validation toast, is left as it is.
		write.findViewById(R.id.tv_second_title_right).performClick();
		if (write.isFinishing()) {
			closeWindow(write);
		}
	}

	// 清空选图状态；one 时如选图页那样放进一张小JPEG的路径
	private static void pictures(boolean one) throws Exception {
		// Bimp's lists and counter are static and outlive screens and tests. Without this reset, a
		// picture from an earlier test would be counted again.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		if (one) {
			// A real 40x30 JPEG at quality 90 is written so that decoding succeeds. Only the path
			// goes into drr; bmp stays empty and max stays 0, so tests wait for max to reach 1
			// once the write screen has read it.
			File f = new File(app().getCacheDir(), "pic.jpg");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Bimp.drr.add(f.getPath());
		}
	}

	// 详情页：点评论栏，写评论，发送
	private static void comment(Activity detail, String s) {
		// The comment bar has to be tapped before typing, and the text must be in place before
		// send is clicked.
		detail.findViewById(R.id.ll_message_comment).performClick();
		text(detail, R.id.et_sendmessage, s);
		detail.findViewById(R.id.btn_send).performClick();
	}

	private static void confirmDelete(Activity detail) {
		detail.findViewById(R.id.ib_delete_message).performClick();
		// Confirms through the positive button of the newest alert dialog. Idling lets the delete
		// reply arrive before the test asserts the detail screen has finished.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(detail.isFinishing());
	}

	private static void report(String course, String score) throws Exception {
		// The fixed ids and the exam name given here are the same values later lookups pass to
		// getReportByTeacher and getListByTeacher. Those lookups find this row only while the
		// values agree.
		assertTrue(SchoolReportService.insertReport("102", 1, 11, 104, "期中", course, score, "n").getSuccess());
	}

	// 首页未到就离开（onStop 丢下加载框）；again 时再回来
	private static <T extends Activity> T leave(Class<T> cls, Intent intent, boolean again) throws Exception {
		// With again, the screen is stopped while its first page is still loading and then
		// restarted. Without it, the screen stays stopped. Either way, the wait below passes only
		// once the late reply has set an adapter.
		T a = again ? Robolectric.buildActivity(cls, intent).create().start().stop().restart().get()
				: Robolectric.buildActivity(cls, intent).create().start().stop().get();
		waitFor(() -> rows(list(a)) >= 0);
		return a;
	}

	// 加载更多断网失败后再加载，不跳过一页
	private static void moreAfterFailure(Activity screen) throws Exception {
		MyListView lv = (MyListView) list(screen);
		// Six records are seeded and the first page shows five.
		waitFor(() -> rows(lv) == 5);
		int shown = ShadowToast.shownToastCount();
		// The first load-more runs inside offline and must raise a new network-error toast.
		// Comparing against the saved count stops an older toast with the same text from
		// satisfying the check.
		offline(((MyListView.IXListViewListener) screen)::onLoadMore, () -> toast("网络异常!") && ShadowToast.shownToastCount() > shown);
		((MyListView.IXListViewListener) screen).onLoadMore();
		// Six rows after the retry mean the failed attempt did not advance the page. Had it moved
		// on, the retry would ask for the page after the missing one and the list would stay at
		// five.
		waitFor(() -> rows(lv) == 6);
	}

	// 刷新、加载更多（点“加载更多”）与广告条
	private static void pagesAndAd(Activity screen, String ad) throws Exception {
		MyListView lv = (MyListView) list(screen);
		waitFor(() -> rows(lv) == 5);
		// The load-more footer is the last item of the outer adapter, and its first child is the
		// button that fetches the next page.
		ViewGroup footer = (ViewGroup) row(lv, lv.getAdapter().getCount() - 1);
		footer.getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 6);
		((MyListView.IXListViewListener) screen).onRefresh();
		// A refresh drops back to the first page of five, and the ad banner has to be visible
		// before it is clicked.
		waitFor(() -> rows(lv) == 5 && screen.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.iv_ad).performClick();
		// The ad click has to start WebAdActivity, with a Url extra built from the module's ad
		// name.
		assertEquals("http://school-app.example/webM/ad/" + ad + ".html", next(screen, WebAdActivity.class).getIntent().getStringExtra("Url"));
	}

	@Test
	public void teacherWritesReportThenSeesExamScoresAndPicture() throws Exception {
		SchoolReportActivity list = open("teacher", "report", SchoolReportActivity.class);
		// A teacher without reports starts with an empty list, and the summary button stays
		// hidden; an adviser sees it in another test.
		waitFor(() -> rows(list(list)) == 0);
		assertEquals(View.GONE, list.findViewById(R.id.sumId).getVisibility());
		// add is the list's click handler, called directly. The picture has to be staged before
		// next builds the write screen, because the screen reads Bimp as it is created.
		list.add(null);
		pictures(true);
		WriteReportActivity write = next(list, WriteReportActivity.class);
		waitFor(() -> Bimp.max == 1);
		text(write, R.id.et_sendmessage, "期中");
		text(write, R.id.et_subject, "数学");
		text(write, R.id.exam_score, "95");
		// Typing part of a name fills nameListView with matches. Tapping the first match writes
		// the full name back into the field, and the next line checks that.
		text(write, R.id.et_checkName, "小");
		click((ListView) write.findViewById(R.id.nameListView), 0);
		assertEquals("小明", ((EditText) write.findViewById(R.id.et_checkName)).getText().toString());
		send(write);
		assertEquals(999, shadowOf(write).getResultCode());
		waitFor(() -> toast("成绩单提交成功"));
		// Opening the module again logs in afresh and rebuilds the list, so the new row comes from
		// the server and not from local state.
		SchoolReportActivity again = open("teacher", "report", SchoolReportActivity.class);
		waitFor(() -> rows(list(again)) == 1);
		View exam = row(list(again), 0);
		assertEquals("大班一班|期中|数学", text(exam, R.id.class_name) + "|" + text(exam, R.id.report_time) + "|" + text(exam, R.id.report_subject));
		click(list(again), 0);
		SchoolReportScoreActivity scores = next(again, SchoolReportScoreActivity.class);
		waitFor(() -> rows(list(scores)) == 1);
		assertEquals("小明95", text(row(list(scores), 0), R.id.class_name) + text(row(list(scores), 0), R.id.report_subject));
		click(list(scores), 0);
		SchoolReportItemDetailsActivity detail = next(scores, SchoolReportItemDetailsActivity.class);
		// The detail text joins exam, subject and score with commas; the grid shows the single
		// uploaded picture.
		assertEquals("期中,数学,95", text(detail.getWindow().getDecorView(), R.id.tv_teacher_message));
		assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.categoryGridView)).getAdapter().getCount());
	}

	@Test
	public void writeReportRefusesEmptyFieldsAndNoStudent() throws Exception {
		SchoolReportActivity list = open("teacher", "report", SchoolReportActivity.class);
		waitFor(() -> rows(list(list)) == 0);
		list.add(null);
		pictures(false);
		WriteReportActivity write = next(list, WriteReportActivity.class);
		text(write, R.id.et_sendmessage, "期中");
		// With an exam name but no subject, the subject check fires first and the screen stays
		// open.
		send(write);
		assertTrue(toast("考试科目不能为空"));
		assertFalse(write.isFinishing());
		text(write, R.id.et_subject, "数学");
		text(write, R.id.exam_score, "95");
		// Subject and score are set, but no student was picked, so the submission itself fails.
		// The service then confirms that nothing was stored for this teacher.
		send(write);
		waitFor(() -> toast("成绩单提交失败"));
		assertEquals(0, SchoolReportService.getListByTeacher("102", 11).getData().size());
	}

	@Test
	public void writeReportFilesTheTappedOneOfTwoSameNamedStudents() throws Exception {
		// A second student with the same name is added before the list is built, so typing the
		// full name lists both.
		server.addStudent(201, "小明", 1);
		SchoolReportActivity list = open("teacher", "report", SchoolReportActivity.class);
		waitFor(() -> rows(list(list)) == 0);
		list.add(null);
		pictures(false);
		WriteReportActivity write = next(list, WriteReportActivity.class);
		text(write, R.id.et_sendmessage, "期中");
		text(write, R.id.et_subject, "数学");
		text(write, R.id.exam_score, "95");
		text(write, R.id.et_checkName, "小明");
		click((ListView) write.findViewById(R.id.nameListView), 0);
		send(write);
		waitFor(() -> toast("成绩单提交成功"));
		// The stored student id has to be 104, the one behind the tapped row 0.
		assertEquals(104L, (long) SchoolReportService.getListByTeacher("102", 11).getData().get(0).getStudentId());
	}

	@Test
	public void writeReportWithNoClassOrNoUserIdDoesNotCrash() throws Exception {
		assertTrue(StartService.login("admin", "123456", app()).isSuccess()); // 校长不带班
		pictures(false);
		// With no class for this login, typing a name must leave nameListView without an adapter
		// rather than throw.
		WriteReportActivity write = build(WriteReportActivity.class, new Intent());
		text(write, R.id.et_checkName, "小");
		assertEquals(null, ((ListView) write.findViewById(R.id.nameListView)).getAdapter());
		// With this private file removed, a fully set-up write screen shows the data-error toast.
		// The following pause, stop, restart and resume must run without throwing.
		app().deleteFile("private.txt");
		ActivityController<WriteReportActivity> broken = Robolectric.buildActivity(WriteReportActivity.class, new Intent()).setup();
		assertTrue(toast("您的系统数据异常，不能提交！"));
		broken.pause().stop().restart().start().resume();
	}

	@Test
	public void writeReportCameraWithoutSdCardAsksForTheAlbum() throws Exception {
		// External storage is reported as removed before any screen is built, so the camera path
		// sees no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SchoolReportActivity list = open("teacher", "report", SchoolReportActivity.class);
		list.add(null);
		pictures(false);
		WriteReportActivity write = next(list, WriteReportActivity.class);
		((AdapterView<?>) write.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photos).performClick();
		Intent camera = started(write);
		// A camera result carrying a 4x4 bitmap is delivered. Without a card the screen shows the
		// album hint and adds no path.
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertTrue(toast("抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！"));
		assertTrue(Bimp.drr.isEmpty());
	}

	// 一张读不出的图片排在好图片之前
	private static void unreadableFirst() throws Exception {
		pictures(true);
		// The path of a file never written goes in at index 0, so the write screen meets the
		// unreadable one before the good one.
		Bimp.drr.add(0, new File(app().getCacheDir(), "gone.jpg").getPath());
	}

	// 写作页跳过读不出的那张，只留好图片
	private static void dropped() throws Exception {
		// Waiting until max equals the list size means the screen has gone through every path.
		// Only then can the counts show the bad path was removed from drr along with its bitmap.
		waitFor(() -> Bimp.max == Bimp.drr.size());
		assertEquals(1, Bimp.bmp.size());
		assertEquals(1, Bimp.drr.size());
		assertTrue(toast("读取图片失败"));
	}

	@Test
	public void reportExpressionAndLeaveDropAPictureThatCannotBeRead() throws Exception {
		// The same check runs on all three write screens. Each open logs in as the account allowed
		// to write there, and each write screen is built right after unreadableFirst stages its
		// pictures.
		SchoolReportActivity reports = open("teacher", "report", SchoolReportActivity.class);
		reports.add(null);
		unreadableFirst();
		next(reports, WriteReportActivity.class);
		dropped();
		SchoolExpressionActivity expressions = open("adviser", "expression", SchoolExpressionActivity.class);
		unreadableFirst();
		expressions.findViewById(R.id.ib_second_title_right).performClick();
		next(expressions, WriteExpressionActivity.class);
		dropped();
		SchoolHolidayActivity leave = open("student", "holiday", SchoolHolidayActivity.class);
		waitFor(() -> rows(list(leave)) == 0);
		unreadableFirst();
		leave.findViewById(R.id.ib_second_title_right).performClick();
		next(leave, WriteHolidayActivity.class);
		dropped();
	}

	// 老师：考试 → 成绩 → 详情
	private SchoolReportScoreActivity scores() throws Exception {
		// Seeds one report, opens exams, then scores, and clicks the first score. The detail start
		// stays pending, so the caller can peek at its intent before next builds it.
		report("语文", "90");
		SchoolReportActivity list = open("teacher", "report", SchoolReportActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		click(list(list), 0);
		SchoolReportScoreActivity scores = next(list, SchoolReportScoreActivity.class);
		waitFor(() -> rows(list(scores)) == 1);
		click(list(scores), 0);
		return scores;
	}

	@Test
	public void reportDetailLikesCommentsAndAuthorDeletes() throws Exception {
		SchoolReportScoreActivity scores = scores();
		// peekNextStartedActivity leaves the intent in place for next. It is kept so the detail's
		// result can later be delivered against the intent that opened it.
		Intent opened = shadowOf(scores).peekNextStartedActivity();
		SchoolReportItemDetailsActivity detail = next(scores, SchoolReportItemDetailsActivity.class);
		detail.findViewById(R.id.ib_praise).performClick();
		assertEquals("已赞(1)", text(detail.getWindow().getDecorView(), R.id.tv_praise_number));
		comment(detail, "继续加油");
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_message_comment_text));
		SchoolReport stored = SchoolReportService.getReportByTeacher(11, 1, "语文", "102", "期中").getData().get(0);
		// Likes and comments are stored on the record itself, so both counts read back from the
		// service as 1.
		assertEquals("1,1", stored.getGoodCount() + "," + stored.getRemarkCount());
		detail.goback(null);
		// goback sets the detail's result; handing it to the scores screen with the original
		// intent stands in for the framework's result delivery.
		shadowOf(scores).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(1, rows(list(scores)));
		click(list(scores), 0);
		detail = next(scores, SchoolReportItemDetailsActivity.class);
		assertEquals("已赞(1)", text(detail.getWindow().getDecorView(), R.id.tv_praise_number));
		assertEquals(1, ((ListView) detail.findViewById(R.id.user_comment_listview)).getAdapter().getCount());
		confirmDelete(detail);
		// After deleting, the result goes back the same way. The list must drop the row, and the
		// service must return nothing.
		shadowOf(scores).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, rows(list(scores)));
		assertEquals(0, SchoolReportService.getListByTeacher("102", 11).getData().size());
	}

	@Test
	public void commentBarAfterAReplySendsAPlainComment() throws Exception {
		report("语文", "90");
		long id = SchoolReportService.getReportByTeacher(11, 1, "语文", "102", "期中").getData().get(0).getId();
		// A remark by another account is seeded first, so the detail screen has a comment to reply
		// to before the plain comment is sent.
		CommonRemarkItemService.addRemark(id, "105", 102, 11, "report", "好", null);
		StudentReportActivity list = open("student", "report", StudentReportActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		click(list(list), 1);
		SchoolReportItemDetailsActivity detail = next(list, SchoolReportItemDetailsActivity.class);
		replyThenComment(detail, R.id.ll_message_comment, "继续加油");
		// The first entry returned for offset 0 must be the comment just sent, with no reply
		// target carried over.
		assertEquals("继续加油", CommonRemarkItemService.queryMoreRemark(id, 11, 0, 10, "report").getData().get(0).getContent());
	}

	@Test
	public void reportMoreCommentsLoadOncePerTapWhileLoading() throws Exception {
		report("语文", "90");
		long id = SchoolReportService.getReportByTeacher(11, 1, "语文", "102", "期中").getData().get(0).getId();
		// Twenty-five remarks give more than one page of comments, so the load-more link has
		// something to fetch.
		for (int i = 1; i <= 25; i++) {
			CommonRemarkItemService.addRemark(id, "105", 102, 11, "report", "第" + i + "条", null);
		}
		StudentReportActivity list = open("student", "report", StudentReportActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		click(list(list), 1);
		SchoolReportItemDetailsActivity detail = next(list, SchoolReportItemDetailsActivity.class);
		ListView remarks = (ListView) detail.findViewById(R.id.user_comment_listview);
		// Two taps in a row; the second lands while the first is still loading.
		tap(detail.findViewById(R.id.tv_query_comment));
		tap(detail.findViewById(R.id.tv_query_comment));
		waitFor(() -> "加载更多".equals(text(detail.getWindow().getDecorView(), R.id.tv_query_comment)));
		// After the label returns to its idle text, the extra wait and idle let any second request
		// finish. A count of 20 shows the second tap added no page.
		Thread.sleep(1000);
		idle();
		assertEquals(20, remarks.getCount());
	}

	// 首页未到就离开：迟到的回复不碰已丢下的加载框；回来再取，行也不重复
	@Test
	public void listsBearLeavingBeforeTheirFirstPage() throws Exception {
		report("语文", "90");
		SchoolReportActivity exams = open("teacher", "report", SchoolReportActivity.class);
		waitFor(() -> rows(list(exams)) == 1);
		click(list(exams), 0);
		// The intent of the scores screen is taken from the exam click, so a fresh scores screen
		// can be built with it below.
		Intent scores = started(exams);
		leave(SchoolReportActivity.class, exams.getIntent(), false);
		SchoolReportActivity again = leave(SchoolReportActivity.class, exams.getIntent(), true);
		leave(SchoolReportScoreActivity.class, scores, false);
		// Gives the abandoned screens' late replies time to arrive. The restarted list must then
		// still show one row, not a duplicate.
		Thread.sleep(300);
		assertEquals(1, rows(list(again)));
		leave(StudentReportActivity.class, open("student", "report", StudentReportActivity.class).getIntent(), false);
		leave(SchoolHolidayActivity.class, open("student", "holiday", SchoolHolidayActivity.class).getIntent(), false);
	}

	@Test
	public void adviserSummaryOpensReportSumPage() throws Exception {
		SchoolReportActivity list = open("adviser", "report", SchoolReportActivity.class);
		// For the adviser the summary button is shown. Its page loads a URL carrying this user's
		// id, the namespace and the class id.
		assertEquals(View.VISIBLE, list.findViewById(R.id.sumId).getVisibility());
		list.findViewById(R.id.sumId).performClick();
		WebReportSumActivity sum = next(list, WebReportSumActivity.class);
		assertEquals(CommonUrl.System_Url + "webM/resultsReportForms/reportFormsAdmin.html?userId=103&namespace=11&classId=1",
				shadowOf((WebView) sum.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void parentSeesChildReportsLikesAndComments() throws Exception {
		report("语文", "90");
		StudentReportActivity list = open("student", "report", StudentReportActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		// Index 1 skips the list header. The praise tap on the unattached row updates that row's
		// label at once.
		View row = row(list(list), 1);
		assertEquals("期中,语文,90", text(row, R.id.tv_teacher_message));
		row.findViewById(R.id.tv_praise_number).performClick();
		assertEquals("已赞(1)", text(row, R.id.tv_praise_number));
		click(list(list), 1);
		// Peeked before next so the same intent can carry the detail's result back.
		Intent opened = shadowOf(list).peekNextStartedActivity();
		SchoolReportItemDetailsActivity detail = next(list, SchoolReportItemDetailsActivity.class);
		assertEquals("已赞(1)", text(detail.getWindow().getDecorView(), R.id.tv_praise_number));
		comment(detail, "谢谢老师");
		detail.goback(null);
		shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// getChildAt reads the attached row after the result was delivered, so the comment count
		// must have reached the list's own view.
		assertEquals("1", text(list(list).getChildAt(1), R.id.tv_message_comment_text));
	}

	@Test
	public void reportAuthorNameOpensThatRowsAuthor() throws Exception {
		report("语文", "90");
		// A second report from another teacher, so the list holds rows by two authors.
		assertTrue(SchoolReportService.insertReport("103", 1, 11, 104, "期中", "数学", "88", "n").getSuccess());
		StudentReportActivity list = open("student", "report", StudentReportActivity.class);
		waitFor(() -> rows(list(list)) == 2);
		View first = row(list(list), 1);
		// Row 2 is built after row 1. The nickname click on row 1 must still start the profile
		// with userId 103, so the handler uses its own row's author and not the last row built.
		row(list(list), 2);
		first.findViewById(R.id.tv_user_nickname).performClick();
		assertEquals("103", started(list).getStringExtra("userId"));
	}

	@Test
	public void parentReportListRefreshesLoadsMoreShowsAdAndSummary() throws Exception {
		// Six reports make one full page of five plus one for load-more.
		for (int i = 0; i < 6; i++) {
			report("科目" + i, "9" + i);
		}
		StudentReportActivity list = open("student", "report", StudentReportActivity.class);
		pagesAndAd(list, "report");
		list.findViewById(R.id.sumId).performClick();
		next(list, WebReportSumActivity.class);
	}

	@Test
	public void failedLoadMoreSkipsNoPage() throws Exception {
		for (int i = 0; i < 6; i++) {
			report("科目" + i, "9" + i);
			// Six records of each kind, so every list has exactly one item past its first page.
			assertTrue(SchoolHolidayService.insertHoliday("104", 103, 11, "事假" + i, "n").getSuccess());
			expression(104, "表现" + i, "y");
		}
		moreAfterFailure(open("student", "report", StudentReportActivity.class));
		moreAfterFailure(open("student", "holiday", SchoolHolidayActivity.class));
		moreAfterFailure(open("student", "expression", SchoolExpressionActivity.class));
	}

	// 写在校表现：在 Select_Student 里勾选学生并确定
	private static void choose(WriteExpressionActivity write, int... rows) {
		// Opens Select_Student from the write screen and builds it with the very intent it was
		// started with.
		write.findViewById(R.id.select_student).performClick();
		Intent pick = started(write);
		Select_Student select = build(Select_Student.class, pick);
		for (int r : rows) {
			click((ListView) select.findViewById(R.id.student_listview), r);
		}
		// Confirming sets the picker's result. Delivering it against the same intent fills the
		// chosen students into the write screen.
		send(select);
		shadowOf(write).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	// 录音（.amr，3秒）挂到记录上，如写作页上传的那样
	private static void voice(String user, String type, long id) throws Exception {
		// Logs in as the account the recording is uploaded under, since the upload takes its user
		// from the stored login.
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		File voice = new File(app().getCacheDir(), "v.amr");
		// An empty .amr file is enough; the upload call only needs a file to send and must answer
		// "success".
		new FileOutputStream(voice).close();
		assertEquals("success", UploadUtil.uploadFile(app(), voice, CommonUrl.uploadService, 3, type, "audio", String.valueOf(id)));
	}

	// 详情页显示时长，点播放键由 MyRecord 的播放器播放下载下来的录音
	private static void play(Activity detail, String url) {
		assertEquals("3秒", text(detail.getWindow().getDecorView(), R.id.second_record));
		String local = ImagesDownloaded.downLvyinFile(url).getPath();
		// Robolectric's media player needs info registered for a data source before it can be
		// prepared. Here the downloaded local path gets a 3000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
		detail.findViewById(R.id.et_toplay).performClick();
		// Pressing play must leave MyRecord's player in the STARTED state.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MyRecord.mPlayer).getState());
	}

	private static long expression(long student, String content, String isPrivate) throws Exception {
		// The insert's data holds the new record's id as text; it is parsed so later calls can
		// attach remarks, files or voice to it.
		return Long.parseLong(SchoolExpressionService.insertExpressionToStudent("103", 11, 1, student, content, "n", isPrivate).getData().toString());
	}

	@Test
	public void adviserWritesPublicExpressionForChosenStudents() throws Exception {
		SchoolExpressionActivity list = open("adviser", "expression", SchoolExpressionActivity.class);
		waitFor(() -> rows(list(list)) == 0);
		pictures(true);
		// This title button appears only for the adviser; it opens the expression write screen
		// with the staged picture.
		list.findViewById(R.id.ib_second_title_right).performClick();
		WriteExpressionActivity write = next(list, WriteExpressionActivity.class);
		waitFor(() -> Bimp.max == 1);
		// Picking rows 0 and 1 fills the name field with both names, each followed by a comma.
		choose(write, 0, 1);
		assertEquals("小明,小刚,", text(write.getWindow().getDecorView(), R.id.student_name));
		text(write, R.id.et_sendmessage, "积极发言");
		((CheckBox) write.findViewById(R.id.cb)).setChecked(true);
		send(write);
		waitFor(() -> toast("在校表现提交成功，请下拉刷新"));
		list.onRefresh();
		// One submission with two students creates two rows, one per student.
		waitFor(() -> rows(list(list)) == 2);
		View r = row(list(list), 1);
		assertTrue(text(r, R.id.tv_publish_time).endsWith("(评价对象:小刚-全班可见)"));
		assertEquals("张老师(班主任)积极发言", text(r, R.id.tv_user_nickname) + text(r, R.id.tv_teacher_message));
		assertEquals(1, ((AdapterView<?>) r.findViewById(R.id.categoryGridView)).getAdapter().getCount());
	}

	@Test
	public void writeExpressionRefusesNoStudentAndEmptyText() throws Exception {
		SchoolExpressionActivity list = open("adviser", "expression", SchoolExpressionActivity.class);
		pictures(false);
		list.findViewById(R.id.ib_second_title_right).performClick();
		WriteExpressionActivity write = next(list, WriteExpressionActivity.class);
		text(write, R.id.et_sendmessage, "积极发言");
		// With no student picked, the student check fires before the text check.
		send(write);
		assertTrue(toast("请选择被评价的学生"));
		choose(write, 0);
		text(write, R.id.et_sendmessage, "");
		send(write);
		// With a student picked but the text cleared, the empty-content toast appears and the
		// screen stays open.
		assertTrue(toast("活动内容不能为空"));
		assertFalse(write.isFinishing());
	}

	@Test
	public void parentSeesOwnExpressionsLikesAndWritesToTeacher() throws Exception {
		// Expressions go to two different students; the parent's list must show only the one for
		// this account's child.
		expression(104, "上课认真", "y");
		expression(105, "午睡很好", "y");
		SchoolExpressionActivity list = open("student", "expression", SchoolExpressionActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		View r = row(list(list), 1);
		assertEquals("上课认真", text(r, R.id.tv_teacher_message));
		r.findViewById(R.id.tv_praise_number).performClick();
		assertEquals("已赞(1)", text(r, R.id.tv_praise_number));
		// 添加按钮只给班主任显示；其处理方法让其他角色去 CommentTeacher
		assertEquals(View.GONE, list.findViewById(R.id.ib_second_title_right).getVisibility());
		pictures(false);
		// For a parent, add opens CommentTeacher; an empty send is refused before the text is set.
		list.add(null);
		CommentTeacher write = next(list, CommentTeacher.class);
		send(write);
		assertTrue(toast("评价内容不能为空"));
		text(write, R.id.et_sendmessage, "老师辛苦了");
		((CheckBox) write.findViewById(R.id.cb)).setChecked(true);
		send(write);
		waitFor(() -> toast("在校表现提交成功，请下拉刷新"));
		SchoolExpressionActivity adviser = open("adviser", "expression", SchoolExpressionActivity.class);
		// The adviser sees both expressions plus the parent's note, and the note's line names the
		// teacher it is addressed to.
		waitFor(() -> rows(list(adviser)) == 3);
		r = row(list(adviser), 1);
		assertEquals("小明(家长)老师辛苦了", text(r, R.id.tv_user_nickname) + text(r, R.id.tv_teacher_message));
		assertTrue(text(r, R.id.tv_publish_time).endsWith("(评价对象:张老师-被评价老师及管理员可见)"));
	}

	@Test
	public void expressionDetailPlaysVoiceLikesCommentsAndAuthorDeletes() throws Exception {
		// The voice file is attached to the expression just created, and its URL is later read
		// from the SchoolExpression in the detail intent.
		voice("adviser", "expression", expression(104, "表现很好", "n"));
		SchoolExpressionActivity list = open("adviser", "expression", SchoolExpressionActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		click(list(list), 1);
		Intent opened = shadowOf(list).peekNextStartedActivity();
		SchoolExpressionItemDetailsActivity detail = next(list, SchoolExpressionItemDetailsActivity.class);
		View d = detail.getWindow().getDecorView();
		play(detail, ((SchoolExpression) opened.getSerializableExtra("schoolExpression")).getFileList().get(0).getFileMaxUrl());
		detail.findViewById(R.id.ib_praise).performClick();
		comment(detail, "继续保持");
		// The praise label and the comment count are joined, so one assert covers both after a
		// like and a comment.
		assertEquals("已赞(1)1", text(d, R.id.tv_praise_number) + text(d, R.id.tv_message_comment_text));
		confirmDelete(detail);
		shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, rows(list(list)));
		// Paging from 0 with size 5 must come back empty once the author has deleted the record.
		assertEquals(0, SchoolExpressionService.getListForTeacher("103", "103", 11, 0, 5).getData().size());
	}

	@Test
	public void expressionDetailRetriesMoreCommentsThenRepliesAndCommentsPlain() throws Exception {
		long id = expression(104, "表现很好", "n");
		// Eleven remarks, so the detail has more comments than the first batch shows.
		for (int i = 1; i <= 11; i++) {
			CommonRemarkItemService.addRemark(id, "105", 103, 11, "expression", "评论" + i, null);
		}
		SchoolExpressionActivity list = open("adviser", "expression", SchoolExpressionActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		click(list(list), 1);
		SchoolExpressionItemDetailsActivity detail = next(list, SchoolExpressionItemDetailsActivity.class);
		moreCommentsAfterFailure(detail);
		replyThenComment(detail, R.id.tv_message_comment_text, "再见");
		assertEquals("再见", CommonRemarkItemService.queryMoreRemark(id, 11, 0, 10, "expression").getData().get(0).getContent());
	}

	@Test
	public void recycledPictureCellsOfTheDetailsDropTheOldPicture() throws Exception {
		report("语文", "90");
		// One record per module: an expression, the seeded report and a new leave request, paired
		// by index with the types, viewers and screen pairs below.
		long[] ids = { expression(104, "照片", "n"), SchoolReportService.getReportByTeacher(11, 1, "语文", "102", "期中").getData().get(0).getId(),
				Long.parseLong(SchoolHolidayService.insertHoliday("104", 103, 11, "回老家", "n").getData().toString()) };
		String[] types = { "expression", "report", "holiday" };
		String[] users = { "adviser", "student", "student" };
		Class<?>[][] screens = { { SchoolExpressionActivity.class, SchoolExpressionItemDetailsActivity.class },
				{ StudentReportActivity.class, SchoolReportItemDetailsActivity.class }, { SchoolHolidayActivity.class, SchoolHolidayItemDetailsActivity.class } };
		pictures(true);
		for (int t = 0; t < types.length; t++) {
			// Uploads are made as the adviser. The login is repeated each round because the
			// previous open logged in as another account.
			assertTrue(StartService.login("adviser", "123456", app()).isSuccess());
			for (int i = 0; i < 2; i++) {
				// Two pictures per record, so the detail grid has cells 0 and 1; the loop index
				// goes in as the upload's numeric argument.
				assertEquals("success", UploadUtil.uploadFile(app(), new File(Bimp.drr.get(0)), CommonUrl.uploadService, i, types[t], "img", String.valueOf(ids[t])));
			}
			Activity list = open(users[t], types[t], screens[t][0].asSubclass(Activity.class));
			waitFor(() -> rows(list(list)) == 1);
			click(list(list), 1);
			GridView grid = (GridView) next(list, screens[t][1].asSubclass(Activity.class)).findViewById(R.id.categoryGridView);
			ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
			// Waits until cell 0's picture has actually loaded.
			waitFor(() -> cell.getDrawable() != null);
			// Cell 0 is then reused for position 1; its drawable must be cleared at once, so the
			// old picture never shows while the new one loads.
			grid.getAdapter().getView(1, cell, grid);
			assertNull(cell.getDrawable());
		}
	}

	@Test
	public void expressionListRefreshesLoadsMoreAndShowsAd() throws Exception {
		for (int i = 0; i < 6; i++) {
			expression(104, "表现" + i, "y");
		}
		pagesAndAd(open("student", "expression", SchoolExpressionActivity.class), "expression");
	}

	@Test
	public void expressionListLeftDuringItsFirstLoadTakesTheLateReply() throws Exception {
		expression(104, "上课认真", "y");
		Intent tile = open("adviser", "expression", SchoolExpressionActivity.class).getIntent();
		// The screen is paused and stopped while its first page is still loading. The late reply
		// must still be applied, giving one row.
		SchoolExpressionActivity list = Robolectric.buildActivity(SchoolExpressionActivity.class, tile).create().start().resume().pause().stop().get();
		waitFor(() -> rows(list(list)) == 1);
	}

	@Test
	public void parentAsksLeaveAndAdviserComments() throws Exception {
		SchoolHolidayActivity list = open("student", "holiday", SchoolHolidayActivity.class);
		waitFor(() -> rows(list(list)) == 0);
		pictures(true);
		list.findViewById(R.id.ib_second_title_right).performClick();
		WriteHolidayActivity write = next(list, WriteHolidayActivity.class);
		// The leave write screen reads the staged picture the same way the other write screens do.
		waitFor(() -> Bimp.max == 1);
		text(write, R.id.et_sendmessage, "发烧请假一天");
		send(write);
		waitFor(() -> toast("您的请假提交成功，请下拉刷新"));
		SchoolHolidayActivity adviser = open("adviser", "holiday", SchoolHolidayActivity.class);
		waitFor(() -> rows(list(adviser)) == 1);
		View r = row(list(adviser), 1);
		// The adviser's row must name the approver and carry the uploaded picture.
		assertTrue(text(r, R.id.tv_publish_time).endsWith("(审批人：张老师老师)"));
		assertEquals(1, ((AdapterView<?>) r.findViewById(R.id.categoryGridView)).getAdapter().getCount());
		click(list(adviser), 1);
		Intent opened = shadowOf(adviser).peekNextStartedActivity();
		SchoolHolidayItemDetailsActivity detail = next(adviser, SchoolHolidayItemDetailsActivity.class);
		assertEquals("小明(学生)发烧请假一天", text(detail.getWindow().getDecorView(), R.id.tv_user_nickname)
				+ text(detail.getWindow().getDecorView(), R.id.tv_teacher_message));
		comment(detail, "好的，注意休息");
		detail.goback(null);
		shadowOf(adviser).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// The comment count read from the attached row after the result comes back must be 1.
		assertEquals("1", text(list(adviser).getChildAt(1), R.id.tv_message_comment_text));
	}

	@Test
	public void leaveRefusesEmptyReasonAndParentWithoutAdviser() throws Exception {
		pictures(false);
		SchoolHolidayActivity list = open("student", "holiday", SchoolHolidayActivity.class);
		list.findViewById(R.id.ib_second_title_right).performClick();
		WriteHolidayActivity write = next(list, WriteHolidayActivity.class);
		// An empty reason is refused with a toast, and the screen stays open.
		send(write);
		assertTrue(toast("请假事由不能为空"));
		assertFalse(write.isFinishing());
		SchoolHolidayActivity orphan = open("student3", "holiday", SchoolHolidayActivity.class);
		orphan.findViewById(R.id.ib_second_title_right).performClick();
		// For this account the write screen finishes as soon as it is built, with the no-adviser
		// toast.
		assertTrue(next(orphan, WriteHolidayActivity.class).isFinishing());
		assertTrue(toast("没有班主任"));
	}

	// 班主任的在校表现写作页和家长的请假写作页
	private List<Activity> expressionAndLeaveWriteScreens() throws Exception {
		// Pictures are cleared first because both write screens read Bimp as they are built.
		pictures(false);
		SchoolExpressionActivity expressions = open("adviser", "expression", SchoolExpressionActivity.class);
		expressions.findViewById(R.id.ib_second_title_right).performClick();
		Activity expression = next(expressions, WriteExpressionActivity.class);
		SchoolHolidayActivity leaves = open("student", "holiday", SchoolHolidayActivity.class);
		leaves.findViewById(R.id.ib_second_title_right).performClick();
		return List.of(expression, next(leaves, WriteHolidayActivity.class));
	}

	// 在校表现与请假的写作页只拦返回键，音量等键照常
	@Test
	public void expressionAndLeaveScreensLeaveKeysOtherThanBackToTheSystem() throws Exception {
		for (Activity write : expressionAndLeaveWriteScreens()) {
			// Volume keys must not be consumed (false), so the system still handles them. Back is
			// consumed and finishes the screen.
			assertFalse(write.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			assertTrue(write.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(write.isFinishing());
		}
	}

	// 录音机起不来时说“录音失败”，而不是“开始录音”
	@Test
	@Config(shadows = BusyMicrophone.class)
	public void expressionAndLeaveScreensSayWhenTheRecorderCannotStart() throws Exception {
		for (Activity write : expressionAndLeaveWriteScreens()) {
			// Reset per screen: showedToast matches any earlier toast, so without it the first
			// screen's toast would satisfy the second check.
			ShadowToast.reset();
			// A bare ACTION_DOWN on the record button starts recording, which the BusyMicrophone
			// shadow makes fail.
			write.findViewById(R.id.et_recording).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertTrue(toast("录音失败"));
			assertFalse(toast("开始录音"));
		}
	}

	@Test
	public void failedLeaveRequestIsNotifiedAsFailed() throws Exception {
		pictures(false);
		SchoolHolidayActivity list = open("student", "holiday", SchoolHolidayActivity.class);
		waitFor(() -> rows(list(list)) == 0);
		list.findViewById(R.id.ib_second_title_right).performClick();
		WriteHolidayActivity write = next(list, WriteHolidayActivity.class);
		text(write, R.id.et_sendmessage, "发烧请假一天");
		// The send runs inside offline until the failure toast appears.
		offline(() -> send(write), () -> toast("您的请假提交失败"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The failure is also posted as a notification under HomeClassifyAdapter.NOTIFY_HOLIDAY.
		// Its ticker and its text must both carry the failure message.
		Notification n = shadowOf(nm).getNotification(HomeClassifyAdapter.NOTIFY_HOLIDAY);
		assertEquals("您的请假提交失败|您的请假提交失败", n.tickerText + "|" + n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void parentPlaysVoiceAndDeletesOwnLeaveRequest() throws Exception {
		// Voice is attached to a fresh leave request as the parent, who then opens it and deletes
		// it as its author.
		voice("student", "holiday", Long.parseLong(SchoolHolidayService.insertHoliday("104", 103, 11, "回老家", "n").getData().toString()));
		SchoolHolidayActivity list = open("student", "holiday", SchoolHolidayActivity.class);
		waitFor(() -> rows(list(list)) == 1);
		click(list(list), 1);
		Intent opened = shadowOf(list).peekNextStartedActivity();
		SchoolHolidayItemDetailsActivity detail = next(list, SchoolHolidayItemDetailsActivity.class);
		play(detail, ((SchoolHoliday) opened.getSerializableExtra("schoolHoliday")).getFileList().get(0).getFileMaxUrl());
		confirmDelete(detail);
		shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, rows(list(list)));
		// The service's first page for this user must be empty after the delete.
		assertEquals(0, SchoolHolidayService.getList("103", 11, 0, 5).getData().size());
	}

	@Test
	public void holidayListRefreshesLoadsMoreAndShowsAd() throws Exception {
		// Six leave requests, one page plus one, so refresh, load-more and the ad can all be
		// checked.
		for (int i = 0; i < 6; i++) {
			assertTrue(SchoolHolidayService.insertHoliday("104", 103, 11, "事假" + i, "n").getSuccess());
		}
		pagesAndAd(open("student", "holiday", SchoolHolidayActivity.class), "holiday");
	}
}
