/*
 * Tests the home tab: the grid of permitted module tiles with unread counts, membership checks on
 * tile taps, the ad banner, notice polling, the version check and counts passed on to the find
 * tab. home logs in and keeps the main activity in the main field, because tile taps start screens
 * through it and tap reads the started intents from there. Expected tiles come from TILES in grid
 * order, as produced by the seeded student's permissions. Values that arrive after the screen is
 * built are awaited with waitFor.
 */
package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.ActivityFind;
import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVipActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolNotice.SchoolNoticeActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.SchoolReportActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.StudentReportActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolVote.SchoolVoteActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdListActivity;
import com.braderio.app.tianwenjiaxiao.dto.CommonPermissionModel;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.UpdateService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassActivityService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolNoticeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HomeTabTest extends AppTestBase {
	/**
	 * Labels of the ten tiles a seeded student sees, in grid order. Tests index into it: 0 is the
	 * notice tile, 8 votes and 9 offers.
	 */
	private static final String[] TILES = {"学校通知", "家庭作业", "成绩单", "请假", "在校表现", "班级活动", "老师说", "每日食谱", "投票", "优惠活动"};
	/**
	 * Set by home or by tests that build the main screen themselves. tap reads started intents
	 * from it, so it must be set before tap runs.
	 */
	private MainBaseActivity main;

	// 登录后打开主界面，首页是默认标签
	private ActivityHome home(String user) {
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		main = build(MainBaseActivity.class, null);
		// Asserting the current tab tag catches a wrong default tab here, before tab switches to
		// home and returns its activity.
		assertEquals("home", main.getTabHost().getCurrentTabTag());
		return tab(main, R.id.tab_home, ActivityHome.class);
	}

	/**
	 * Builds the tile view afresh from the adapter with no recycled view, so each call shows the
	 * adapter's data at that moment, including counts that changed after the grid was drawn.
	 */
	private static View tile(ActivityHome home, int i) {
		GridView grid = (GridView) home.findViewById(R.id.categoryGridView);
		return grid.getAdapter().getView(i, null, grid);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// 点首页的格子，返回打开的界面
	private Intent tap(ActivityHome home, int i) {
		// performItemClick runs the grid's item listener on a freshly built tile. The result is
		// whatever started reports for the main activity; null means the tap started nothing, as
		// when the membership prompt appears instead.
		GridView grid = (GridView) home.findViewById(R.id.categoryGridView);
		grid.performItemClick(tile(home, i), i, i);
		return started(main);
	}

	@Test
	public void gridShowsPermittedTilesWithUnreadCounts() throws Exception {
		// One notice for all students gives tile 0 an unread count of 1. The test waits for that
		// asynchronous count, then checks every label and that only tile 0 shows a number. Exactly
		// one notification is expected.
		SchoolNoticeService.insertNotice(11, "101", "明天开家长会", "allStudent", "n", "n");
		ActivityHome home = home("student");
		assertEquals(TILES.length, ((GridView) home.findViewById(R.id.categoryGridView)).getAdapter().getCount());
		waitFor(() -> text(tile(home, 0), R.id.tv_classify_num).equals("1"));
		for (int i = 0; i < TILES.length; i++) {
			assertEquals(TILES[i], text(tile(home, i), R.id.tv_classify_name));
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, tile(home, i).findViewById(R.id.tv_classify_num).getVisibility());
		}
		assertEquals(1, shadowOf(home.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void chatFirstAndAKeyWithNoIconTakeNoCellAndTapsStillOpenTheirTile() throws Exception {
		server.makeMember("104");
		assertTrue(StartService.login("student", "123456", app()).isSuccess());
		List<CommonPermissionModel> models = StartService.getStartBaseUserInfo(app()).getPermissionModelList();
		// The stored permission list is rearranged before the main screen is built: the last
		// module moves to the front, and a key with no known icon goes second. The grid must still
		// have exactly TILES.length cells, and index 0 must still open the notice screen.
		models.add(0, models.remove(models.size() - 1));
		CommonPermissionModel unknown = new CommonPermissionModel();
		unknown.setModelKey("newModule");
		unknown.setModelName("新功能");
		models.add(1, unknown);
		RememberUserIdService.savePermissionToRom(app(), models);
		main = build(MainBaseActivity.class, null);
		ActivityHome home = tab(main, R.id.tab_home, ActivityHome.class);
		assertEquals(TILES.length, ((GridView) home.findViewById(R.id.categoryGridView)).getAdapter().getCount());
		assertEquals(SchoolNoticeActivity.class.getName(), tap(home, 0).getComponent().getClassName());
	}

	@Test
	public void aMissingRoleShowsTheBrokenCacheMessage() {
		assertTrue(StartService.login("student", "123456", app()).isSuccess());
		// Deleting role.txt and replacing the cached user info with an empty one leaves the screen
		// nothing to build its menu from. It must toast the broken-cache message rather than
		// crash.
		app().deleteFile("role.txt");
		StartService.setStartBaseUserInfo(new StartBaseUserInfo());
		build(ActivityHome.class, null);
		ShadowLooper.idleMainLooper();
		assertEquals("系统缓存文件被破坏，无法加载菜单，请注销后重新登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheHomeScreenEndsItsNoticePolling() throws Exception {
		assertTrue(StartService.login("student", "123456", app()).isSuccess());
		// A second home screen must add exactly one thread counted by threadsIn, and destroying it
		// must bring the count back to the starting value.
		long before = threadsIn(ActivityHome.class);
		ActivityController<ActivityHome> other = Robolectric.buildActivity(ActivityHome.class).setup();
		waitFor(() -> threadsIn(ActivityHome.class) == before + 1);
		other.destroy();
		waitFor(() -> threadsIn(ActivityHome.class) == before);
	}

	@Test
	public void nonMemberIsOfferedMembership() {
		ActivityHome home = home("student");
		// Student 104 is not a member here, so tile 0 starts nothing and shows the prompt.
		// Confirming the prompt starts the VIP screen from the main activity.
		assertNull(tap(home, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("只有会员才有权限"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(FindVipActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void memberOpensModuleScreens() {
		server.makeMember("104");
		ActivityHome home = home("student");
		// As a member, tile 2 opens the student report screen for 104, while teacher 102 gets
		// SchoolReportActivity from the same tile. The vote and offer tiles open web screens whose
		// URL carries the user query.
		assertEquals(SchoolNoticeActivity.class.getName(), tap(home, 0).getComponent().getClassName());
		assertEquals(StudentReportActivity.class.getName(), tap(home, 2).getComponent().getClassName());
		String q = "?userId=104&namespace=11";
		assertEquals("http://school-app.example/webM/schoolVote/schoolVoteList.html" + q, page(SchoolVoteActivity.class, tap(home, 8)));
		assertEquals("http://school-app.example/webM/ad/adListIOS.html" + q, page(WebAdListActivity.class, tap(home, 9)));
		server.makeMember("102");
		assertEquals(SchoolReportActivity.class.getName(), tap(home("teacher"), 2).getComponent().getClassName());
	}

	// 打开的网页界面及其地址
	private static String page(Class<? extends Activity> cls, Intent intent) {
		// Checks that the intent targets the expected class, then builds it and returns the URL
		// its web_view last loaded.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return shadowOf((WebView) build(cls, intent).findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	@Test
	public void adBannerOpensAdPage() throws Exception {
		ActivityHome home = home("student");
		View ad = home.findViewById(R.id.iv_ad);
		// The banner stays hidden until ad data arrives, so the test waits for it to become
		// visible before clicking.
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		assertEquals("http://school-app.example/webM/ad/ad1.html", page(WebAdActivity.class, started(main)));
	}

	@Test
	public void aSchoolWithNoAdKeepsItsBannersHidden() throws Exception {
		server.removeAds();
		server.makeMember("104");
		ActivityHome home = home("student");
		View ad = home.findViewById(R.id.iv_ad);
		// Polls for about one second of wall time, idling the looper every 20 ms so a late
		// response would be applied. The banner must stay hidden at every check, and the notice
		// screen's own banner must be hidden too.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			assertEquals(View.GONE, ad.getVisibility());
		}
		assertEquals(View.GONE, build(SchoolNoticeActivity.class, tap(home, 0)).findViewById(R.id.iv_ad).getVisibility());
	}

	@Test
	public void voteAndOfferCountsShowUntilTheirTileIsOpened() throws Exception {
		server.addVote();
		server.addOffer();
		server.makeMember("104");
		ActivityHome home = home("student");
		// One vote and one offer give tiles 8 and 9 a count of 1. Building each opened screen
		// clears its count, which shows after the looper idles.
		waitFor(() -> text(tile(home, 8), R.id.tv_classify_num).equals("1") && text(tile(home, 9), R.id.tv_classify_num).equals("1"));
		build(SchoolVoteActivity.class, tap(home, 8));
		build(WebAdListActivity.class, tap(home, 9));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, tile(home, 8).findViewById(R.id.tv_classify_num).getVisibility());
		assertEquals(View.GONE, tile(home, 9).findViewById(R.id.tv_classify_num).getVisibility());
	}

	@Test
	public void othersLikesAndCommentsShowOnTheMyDynamicBadge() throws Exception {
		long id = Long.parseLong(SchoolClassActivityService.insertClassActivity("103", 11, "春游", "去公园", "n", 1).getData().toString());
		// A comment by student 104 on the adviser's class activity must appear as one unread item
		// for the adviser.
		assertTrue(CommonRemarkItemService.addRemark(id, "104", 103, 11, "classActivity", "好", null).getSuccess());
		assertTrue(StartService.login("adviser", "123456", app()).isSuccess());
		main = build(MainBaseActivity.class, null);
		// The find tab is built first so its badge view exists, then home is selected, and the
		// test waits for the count to reach that badge. Calling mydynamic directly then hides it.
		ActivityFind find = tab(main, R.id.tab_find, ActivityFind.class);
		tab(main, R.id.tab_home, ActivityHome.class);
		TextView badge = (TextView) find.findViewById(R.id.tv_unreader_num);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		find.mydynamic(null);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// With version 2 on the server, the home screen offers the update without any tap, using
		// the release note as the message. Accepting starts UpdateService with the download URL in
		// the app_url extra.
		server.addVersion(2, "http://school-app.example/files/app2.apk", "修复问题");
		home("student");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf((Application) app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://school-app.example/files/app2.apk", service.getStringExtra("app_url"));
	}

	@Test
	public void systemNoticeCountReachesTheFindBadges() throws Exception {
		server.addSystemNotice();
		assertTrue(StartService.login("student", "123456", app()).isSuccess());
		main = build(MainBaseActivity.class, null);
		ActivityFind find = tab(main, R.id.tab_find, ActivityFind.class);
		tab(main, R.id.tab_home, ActivityHome.class);
		// The system notice count must reach both the main screen's static findNum view and the
		// card badge inside the find tab. The find tab is built first so that badge exists when
		// the count arrives.
		waitFor(() -> "1".equals(MainBaseActivity.findNum.getText().toString()));
		assertEquals("1", text(find.getWindow().getDecorView(), R.id.card_unreader_num));
	}
}
