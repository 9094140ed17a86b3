/*
 * Shows a contacts web page in a WebView and adds native chat entry points around it. onCreate
 * sets up the title bar and decides from ActivityHome.Chatflag and the stored role which chat
 * buttons appear. It also starts a background poll of RongIM unread counts that reports through
 * mhander to a badge, and loads first_url with the "contact" JavaScript bridge attached. Following
 * a link inside the page shows a back label and hides the group button, and the back key or label
 * reverses both. Every chat action first calls vip, which sets the shared static isVip and may
 * show an upgrade dialog, and only then opens a conversation list, group chat or private chat.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.ChatContext;
import com.braderio.app.tianwenjiaxiao.MainBaseActivity;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVipActivity;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录界面*/
public class ActivityShare extends Activity implements View.OnClickListener {
	private WebView wv_user_contact;// 注册webview
	private String userId;// 用户id
	private String first_url;// 第一次加载url
	private String save_url;// 保存url
	private RelativeLayout share_Relativelayout_no_network;// 没有网络
	private ImageView share_imageview_refresh;
	private TextView tv_second_title_left_back;// 回退标签
	private TextView chatList;// 最近联系人
	private TextView chatGroup;// 群组
	/**
	 * Static, so the last vip result is shared by every instance; each chat action overwrites it
	 * with a fresh check before reading it.
	 */
	public static boolean isVip = false;// 会员判断
	private TextView unRead;// 未读信息

	/**
	 * Assigned later in onCreate on the main thread, so handleMessage runs there and may touch
	 * views; the polling thread passes the unread count in msg.what.
	 */
	public Handler mhander;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_share);

		((TextView) findViewById(R.id.second_title_text)).setText("通讯录");
		ImageButton back = ((ImageButton) findViewById(R.id.ib_second_title_left));
		LayoutUtil.goneLayout(back);

		chatList = (TextView) findViewById(R.id.tv_second_title_right);
		chatGroup = (TextView) findViewById(R.id.tv_second_title_left);
		chatList.setText("最近联系人");
		chatList.setTextSize(14);
		chatGroup.setText("班级群");
		chatGroup.setTextSize(14);

		tv_second_title_left_back = (TextView) findViewById(R.id.tv_second_title_left_back);

		// 根据身份判断  隐藏或显示不同的按钮
		if (ActivityHome.Chatflag){
			String role = RememberUserIdService
					.getLocalRole(getApplicationContext());
			// Only class advisers and students get the class group button; other roles see only
			// the recent contacts button.
			if (role.equals("classAdviser") || role.equals("student")) {
				LayoutUtil.showLayout(chatGroup);
			} else {
				LayoutUtil.goneLayout(chatGroup);
			}
			LayoutUtil.showLayout(chatList);

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each pass sleeps 1 s, reads the combined private plus group unread count and
					// posts it, then sleeps another 3 s in finally, giving roughly one update
					// every 4 s; a failing pass is swallowed and simply retried on the next loop.
					while (!isDestroyed()) {
						   try {
		                	Thread.sleep(1000);
		                	int unReadNumber = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
		                	Message message = new Message();
		                	// The count travels in what, so the message needs no object payload.
		                	message.what = unReadNumber;
		                	mhander.sendMessage(message);
		                } catch(java.lang.Exception e) {
					       // 出错时等待后重试
		                } finally {  
		                    try {  
		                        Thread.sleep(3000);  
		                     } catch (InterruptedException ex) {  
		                     } 
		                  } 
					}
				}
			}).start();

			unRead = (TextView) findViewById(R.id.nums_2);

			chatGroup.setOnClickListener(this);
			chatList.setOnClickListener(this);
			tv_second_title_left_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The back label undoes in-page navigation: one page back, the label hides
					// itself, and the group button is restored by the same role rule used at
					// startup and in onKeyDown.
					wv_user_contact.goBack();
					LayoutUtil.goneLayout(tv_second_title_left_back);
					String role = RememberUserIdService
							.getLocalRole(getApplicationContext());
					if (ActivityHome.Chatflag && (role.equals("student") || role.equals("classAdviser"))) {
						LayoutUtil.showLayout(chatGroup);
					} else {
						LayoutUtil.goneLayout(chatGroup);
					}
				}
			});
		} else {
			tv_second_title_left_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					wv_user_contact.goBack();
					LayoutUtil.goneLayout(tv_second_title_left_back);
				}
			});
		}

		mhander = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Badge rule: zero hides the badge, 1 to 99 shows the number (42 shows "42"), and
				// anything above 99 (for example 150) shows "99+".
				if (msg.what > 0) {
					if (msg.what > 99) {
						unRead.setText("99+");
					} else 
						unRead.setText(String.valueOf(msg.what));
					LayoutUtil.showLayout(unRead);
				} else {
					LayoutUtil.goneLayout(unRead);
				}
			};
		};
		wv_user_contact = (WebView) findViewById(R.id.HomeContact);
		share_Relativelayout_no_network = (RelativeLayout) findViewById(R.id.share_Relativelayout_no_network);
		share_imageview_refresh = (ImageView) findViewById(R.id.share_imageview_refresh);

		share_Relativelayout_no_network.setVisibility(View.GONE);
		wv_user_contact.setVisibility(View.VISIBLE);
		share_imageview_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				wv_user_contact.setVisibility(View.VISIBLE);
				share_Relativelayout_no_network.setVisibility(View.GONE);
				// Retry reloads the page that failed, remembered by onReceivedError in save_url;
				// otherwise it reloads the starting page.
				if (!save_url.equals("") && save_url !=null) {
					wv_user_contact.loadUrl(save_url);
				}else {
					wv_user_contact.loadUrl(first_url);
				}
				
			}
		});

		wv_user_contact.setWebChromeClient(new WebChromeClient());
		wv_user_contact.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 通讯录以外的网站交给浏览器打开，contact 接口只留给通讯录的页面
				if (!Uri.parse(first_url).getHost().equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Same-host links load in place and count as a sub-page: the back label appears
				// and the group button hides until the user goes back.
				view.loadUrl(url);
				LayoutUtil.showLayout(tv_second_title_left_back);
				LayoutUtil.goneLayout(chatGroup);
				return true;
			}
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error swaps the WebView for the no-network panel and keeps the failing
				// URL so the refresh button can retry it.
				share_Relativelayout_no_network.setVisibility(View.VISIBLE);
				wv_user_contact.setVisibility(View.GONE);
				save_url =failingUrl;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		try {
			// The stored namespace must parse as an int; otherwise the exception skips the page
			// load and only the toast appears.
			int namespace = Integer.parseInt(RememberUserIdService
					.getLocalNamespace(ActivityShare.this));
			userId = RememberUserIdService.getUserId(getApplicationContext(),
					"private.txt");

			first_url = "http://school-contacts.example/webM/personContact.html?userId="
					+ userId + "&namespace=" + namespace;
			wv_user_contact.loadUrl(first_url);
			wv_user_contact.getSettings().setJavaScriptEnabled(true); // 如果要调用js里面的方法，就必须设置它

			// The page reaches JSObject through this name, as contact.call(phone) and
			// contact.msg(userId, toUserId).
			wv_user_contact.addJavascriptInterface(new JSObject(), "contact");

		} catch (Exception e) {
			ToastUtil.show(ActivityShare.this, "网络异常");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when the WebView had history and went back one page; in every other
		// case the key is reported as not handled.
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_user_contact.canGoBack()) {
				wv_user_contact.goBack();
				LayoutUtil.goneLayout(tv_second_title_left_back);
				String role = RememberUserIdService
						.getLocalRole(getApplicationContext());
				if (ActivityHome.Chatflag&& (role.equals("student") || role.equals("classAdviser"))) {
					LayoutUtil.showLayout(chatGroup);
				} else {
					LayoutUtil.goneLayout(chatGroup);
				}
				value = true;
			}
		}
		return value;
	}

	private static Boolean isExit = false;

	private void exitBy2Click() {

		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// Both title buttons run vip("chat") first; a non-member gets the dialog and nothing
		// opens.
		switch (v.getId()) {
		// 跳转最近联系人列表
		case R.id.tv_second_title_right:
			vip("chat");
			if (isVip) {
				// With no token the tap only starts ConnectRongIm and opens nothing, so the user
				// has to tap again once connected.
				if (MainBaseActivity.token == null) {

					MainBaseActivity.ConnectRongIm(getApplicationContext());
				} else {
					try {
						RongIM.getInstance().startConversationList(
								ActivityShare.this);
					} catch (Exception e) {
						ToastUtil.show(ActivityShare.this, "网络异常");
						Log.i("ERROR:", String.valueOf(e.getMessage()));
					}
				}
			}
			break;
		// 跳转群组聊天页面
		case R.id.tv_second_title_left:
			vip("chat");
			if (isVip) {
				if (MainBaseActivity.token == null) {
					MainBaseActivity.ConnectRongIm(getApplicationContext());
				} else {
					try {
						// A classId of 0 means not yet resolved. The class is looked up once from
						// the user's info and its group synced, then cached in the static
						// MainBaseActivity.classId so later taps skip the lookup.
						if (MainBaseActivity.classId == 0) {
							List<Group> groups = new ArrayList<Group>();
							
							String localUserId = RememberUserIdService.getUserId(getApplicationContext() ,"private.txt");
							
							StartBaseUserInfo startBaseUserInfo = StartService.getStartBaseUserInfoByUserId(Long.parseLong(localUserId));

							// 如果userInfo中classAdviserHaveClassId为0/班级浏览者则直接为班级ID
							MainBaseActivity.classId = startBaseUserInfo.getClassAdviserHaveClassId() == 0 ? startBaseUserInfo.getClassId() : startBaseUserInfo.getClassAdviserHaveClassId();

							Group group = ChatContext.getInstance().getGroupInfoById(String.valueOf(MainBaseActivity.classId));
							groups.add(group);
							// The sync callback only logs, and startGroupChat runs straight away
							// without waiting for it.
							RongIM.getInstance().getRongIMClient().syncGroup(groups, new RongIMClient.OperationCallback() {

								@Override
								public void onSuccess() {
									Log.i("group","同步群组成功");
								}

								@Override
								public void onError(RongIMClient.ErrorCode arg0) {
									Log.i("group","同步群组失败");
								}
							});
						}
						RongIM.getInstance().startGroupChat(
								ActivityShare.this,
								String.valueOf(MainBaseActivity.classId),"");
					} catch (Exception e) {
						ToastUtil.show(ActivityShare.this, "网络异常");
						Log.i("ERROR:", String.valueOf(e.getMessage()));
					}
				}
			}
			break;
		}
	}

	// 跳转个人聊天页面
	private final class JSObject {
		@JavascriptInterface
		public void call(String phone) {
			// fromParts builds a tel: URI from the number the page passes; ACTION_DIAL opens the
			// dialer with it filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.fromParts("tel", phone, null));
			startActivity(intent);
		}

		@JavascriptInterface
		public void msg(String userId, String toUserId) {
			// Runs on the WebView bridge thread, so the membership check here blocks that thread
			// rather than the UI. Unlike the title buttons, when the token is missing it starts
			// connecting and still tries to open the private chat immediately.
			vip("chat");
			if (isVip) {
				if (MainBaseActivity.token == null) {
					MainBaseActivity.ConnectRongIm(getApplicationContext());
				}
				try {
					RongIM.getInstance().startPrivateChat(ActivityShare.this,
							toUserId, "");
				} catch (Exception e) {
					ToastUtil.show(ActivityShare.this, "网络异常");
					Log.i("ERROR:", String.valueOf(e.getMessage()));
				}
			}
		}
	}

	// 会员判断
	public void vip(String flag) {
		try {
			// Any exception from the check counts as not a member, so a network failure shows the
			// same dialog; that is why its text names both causes.
			isVip = CommonService.checkIsVip(userId, flag);
		} catch (Exception e) {
			isVip = false;
		}
		if (!isVip) {
			// 页面的 contact.msg 在 WebView 的桥接线程上调用，对话框交给界面线程
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ActivityShare.this);
					builder.setMessage("网络异常，或者只有会员才有权限，是否需要开通？");
					builder.setTitle("提示");
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setClass(ActivityShare.this,
											FindVipActivity.class);
									startActivity(intent);
								}
							});
					builder.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					builder.create().show();
				}
			});
		}
	}

	public void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls are paired so the analytics library can
		// measure time on this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
