package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.ActivityShare;
import com.braderio.app.tianwenjiaxiao.activity.chat.ChatphotoActivity;
import com.braderio.app.tianwenjiaxiao.activity.chat.ConversationActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVipActivity;
import com.braderio.app.tianwenjiaxiao.activity.sign.UserSign;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAboutMeActivity;
import com.braderio.app.tianwenjiaxiao.service.StartService;

import io.rong.imkit.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The 通讯录 tab: contacts page, chat, unread badge, sharing, chat photo and check-in screens.
 */
public class ShareTabTest extends AppTestBase {
	private static final String RONG = "rong://com.braderio.app.tianwenjiaxiao/conversation/";
	private MainBaseActivity main;

	// 登录，主界面（先开首页）连上聊天后切到“通讯录”
	private ActivityShare share(String user) throws Exception {
		assertTrue(StartService.login(user, "123456", app()).isSuccess());
		MainBaseActivity.token = null;
		MainBaseActivity.classId = 0;
		main = build(MainBaseActivity.class, null);
		tab(main, R.id.tab_home, ActivityHome.class);
		waitFor(() -> MainBaseActivity.token != null);
		return tab(main, R.id.tab_share, ActivityShare.class);
	}

	private static WebView web(ActivityShare share) {
		return (WebView) share.findViewById(R.id.HomeContact);
	}

	// 页面的 JavaScript 调用 contact.xxx(...)，和 WebView 一样在桥接线程上
	private static void js(ActivityShare share, String name, String... args) throws Exception {
		Object contact = shadowOf(web(share)).getJavascriptInterface("contact");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = contact.getClass().getMethod(name, types);
		assertNotNull(m.getAnnotation(JavascriptInterface.class));
		m.setAccessible(true);
		Throwable[] failed = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				m.invoke(contact, (Object[]) args);
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		bridge.start();
		bridge.join();
		ShadowLooper.idleMainLooper();
		assertNull(failed[0]);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.second_title_text)).getText().toString();
	}

	// 由清单的 rong:// 过滤器打开会话页
	private static ConversationActivity conversation(Intent chat) {
		assertEquals(ConversationActivity.class.getName(),
				app().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		return build(ConversationActivity.class, chat);
	}

	@Test
	public void contactsPageDialsAndItsErrorPanelReloads() throws Exception {
		ActivityShare share = share("student");
		WebView web = web(share);
		assertEquals("http://school-contacts.example/webM/personContact.html?userId=104&namespace=11", shadowOf(web).getLastLoadedUrl());
		js(share, "call", "13800000105");
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000105", dial.getDataString());

		String sub = "http://school-contacts.example/webM/personDetail.html?userId=105";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sub);
		assertEquals(View.VISIBLE, share.findViewById(R.id.tv_second_title_left_back).getVisibility());
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR", sub);
		View panel = share.findViewById(R.id.share_Relativelayout_no_network);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		web.loadUrl("about:blank");
		share.findViewById(R.id.share_imageview_refresh).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(sub, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserNotInTheContactsPage() throws Exception {
		WebView web = web(share("student"));
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a.html"));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		Intent browser = started(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/a.html", browser.getDataString());
	}

	@Test
	public void contactMsgOpensThePrivateChatForMembersOnly() throws Exception {
		ActivityShare share = share("student");
		js(share, "msg", "104", "105");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常，或者只有会员才有权限，是否需要开通？", shadowOf(ask).getMessage().toString());
		assertNull(started(main));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(FindVipActivity.class.getName(), started(main).getComponent().getClassName());

		server.makeMember("104");
		js(share, "msg", "104", "105");
		Intent chat = started(main);
		assertEquals(RONG + "private?targetId=105&title=", chat.getDataString());
		ConversationActivity conv = conversation(chat);
		assertEquals("小刚", title(conv));
		conv.findViewById(R.id.ib_second_title_left).performClick();
		assertEquals(100, shadowOf(conv).getResultCode());
		assertTrue(conv.isFinishing());
	}

	@Test
	public void aPrivateChatOpensUnderATurkishLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals("小刚", title(conversation(new Intent(Intent.ACTION_VIEW, Uri.parse(RONG + "private?targetId=105&title=")))));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void noChatUserIsFoundBeforeTheUserListIsLoaded() {
		ChatContext.init(app());
		assertTrue(ChatContext.getInstance().getUserInfoByIds(new String[] {"105"}).isEmpty());
	}

	@Test
	public void classGroupConnectsIfNeededAndOpensTheClassChat() throws Exception {
		assertEquals(View.GONE, share("teacher").findViewById(R.id.tv_second_title_left).getVisibility());
		for (String[] user : new String[][] {{"adviser", "103"}, {"student", "104"}}) {
			ActivityShare share = share(user[0]);
			server.makeMember(user[1]);
			MainBaseActivity.token = null;
			View group = share.findViewById(R.id.tv_second_title_left);
			assertEquals(View.VISIBLE, group.getVisibility());
			group.performClick();
			waitFor(() -> MainBaseActivity.token != null);
			assertNull(started(main));
			group.performClick();
			Intent chat = started(main);
			assertEquals(RONG + "group?targetId=1&title=", chat.getDataString());
			assertEquals("大班-一班", ChatContext.getInstance().getGroupMap().get("1").getName());
			assertEquals("大班-一班", title(conversation(chat)));
		}
	}

	@Test
	public void recentContactsOpensTheConversationList() throws Exception {
		ActivityShare share = share("student");
		server.makeMember("104");
		share.findViewById(R.id.tv_second_title_right).performClick();
		Intent list = started(main);
		ActivityInfo screen = app().getPackageManager().resolveActivity(list, 0).activityInfo;
		assertEquals(ConversationListActivity.class.getName(), screen.name);
		assertEquals(0, build(ConversationListActivity.class, list).getListAdapter().getCount());
	}

	@Test
	public void theContactsTabIsDeclared() {
		assertTrue(StartService.login("student", "123456", app()).isSuccess());
		main = build(MainBaseActivity.class, null);
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("share")).getContentAsIntent();
		assertEquals(ActivityShare.class.getName(), app().getPackageManager().resolveActivity(tab, 0).activityInfo.name);
	}

	@Test
	public void backGoesBackOnTheContactsPageBeforeTheMainScreenExits() throws Exception {
		ActivityShare share = share("student");
		WebView web = web(share);
		String sub = "http://school-contacts.example/webM/personDetail.html?userId=105";
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sub);
		shadowOf(web).pushEntryToHistory(sub); // the page the WebView opened
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(ShadowToast.getTextOfLatestToast());
		main.dispatchKeyEvent(back);
		ShadowLooper.idleMainLooper();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadBadgeShowsTheCountAndHidesAtZero() throws Exception {
		ActivityShare share = share("student");
		TextView badge = (TextView) share.findViewById(R.id.nums_2);
		share.mhander.sendEmptyMessage(120);
		ShadowLooper.idleMainLooper();
		assertEquals("99+", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void leavingTheContactsScreenEndsItsUnreadPolling() throws Exception {
		share("student");
		long before = threadsIn(ActivityShare.class);
		ActivityController<ActivityShare> other = Robolectric.buildActivity(ActivityShare.class).setup();
		waitFor(() -> threadsIn(ActivityShare.class) == before + 1);
		other.destroy();
		waitFor(() -> threadsIn(ActivityShare.class) == before);
	}

	@Test
	public void sharingAsksForWeChatAndQqReportsItsError() {
		WebAboutMeActivity about = build(WebAboutMeActivity.class, null);
		about.findViewById(R.id.share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int id : new int[] {R.id.share_xeixin_chat, R.id.share_weixin_friend}) {
			ShadowToast.reset();
			dialog.findViewById(id).performClick();
			assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		}
		dialog.findViewById(R.id.share_qq).performClick();
		assertFalse(ShadowLog.getLogsForTag("打印信息---").isEmpty());
	}

	@Test
	public void chatPhotoShowsTheImageAndOffersToSaveIt() throws Exception {
		ChatphotoActivity photo = build(ChatphotoActivity.class,
				new Intent(app(), ChatphotoActivity.class).putExtra("photo", Uri.parse("http://school-app.example/files/default.png")));
		waitFor(() -> ((ImageView) photo.findViewById(R.id.imageview)).getDrawable() != null);
		photo.findViewById(R.id.imagedownloaded).performClick();
		assertEquals("保存图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aPhotoDecodesAtAReducedSize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap small = ChatphotoActivity.safeDecodeStream(new ByteArrayInputStream(png.toByteArray()), 20, 0);
		assertEquals(20, small.getWidth());
	}

	@Test
	public void signShowsTheSeventhDayAndClaimsOnce() {
		UserSign sign = build(UserSign.class, new Intent(app(), UserSign.class));
		assertEquals(Color.YELLOW, ((ColorDrawable) sign.findViewById(R.id.sign8).getBackground()).getColor());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_selected6).getVisibility());
		assertEquals(View.GONE, sign.findViewById(R.id.sign_receive6).getVisibility());
		Button claim = (Button) sign.findViewById(R.id.sign_button);
		claim.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(claim.isEnabled());
		assertEquals("已领取", claim.getText().toString());
		assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_receive6).getVisibility());
		sign.findViewById(R.id.sign_close).performClick();
		assertTrue(sign.isFinishing());
	}
}
