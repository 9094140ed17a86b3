/*
 * Hosts the four post-login tabs (home, find, share, me) and keeps state that other screens read
 * through static fields: the chat token, the class group id, the find-tab badge and the Handler
 * that updates that badge. onCreate builds the tabs, switches through each one so every tab
 * activity is created, and then returns to home. It starts a chat connection on a background
 * thread only when the stored permission list has a "chat" entry. Activity results and back
 * presses go to the visible tab activity first. onDestroy clears the static token and classId, so
 * a later instance starts disconnected.
 */
package com.braderio.app.tianwenjiaxiao;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.activity.ActivityFind;
import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.ActivityMe;
import com.braderio.app.tianwenjiaxiao.activity.ActivityShare;
import com.braderio.app.tianwenjiaxiao.activity.MyApplication;
import com.braderio.app.tianwenjiaxiao.common.CommonTag;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.CommonPermissionModel;
import com.braderio.app.tianwenjiaxiao.dto.TokenDto;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.interfaces.OnTabActivityResultListener;
import com.braderio.app.tianwenjiaxiao.service.ChatServiece;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录后的主界面：首页、发现、通讯录、我的四个标签
 */
public class MainBaseActivity extends TabActivity {
	/**
	 * Written only by the connect callbacks below. It becomes the server token on success and null
	 * on error or when this activity is destroyed.
	 */
	public static String token;			// 融云token，为空表示未连接
	/**
	 * Reset to 0 in onDestroy. Nothing in this class sets it to any other value.
	 */
	public static long classId;			// 班级群id
	public static TextView findNum;		// 发现标签上的未读数
	/**
	 * Stays null until the first onCreate runs. It is created on the main thread, so handleMessage
	 * can touch findNum directly.
	 */
	public static Handler noticeHandler;
	private TabHost tabHost;
	private boolean isExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_base);
		findNum = (TextView) findViewById(R.id.nums_1);
		noticeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A positive what is shown as the count, for example what=3 shows "3". Zero or a
				// negative value clears the badge and hides it.
				if (msg.what > 0) {
					findNum.setText(String.valueOf(msg.what));
					LayoutUtil.showLayout(findNum);
				} else {
					findNum.setText("");
					LayoutUtil.goneLayout(findNum);
				}
			}
		};
		// When no pattern is saved under LOCK_KEY, the gesture flag in MyApplication is switched
		// off so it matches the stored state.
		if (StringUtil.isEmpty(getSharedPreferences(CommonTag.LOCK, MODE_PRIVATE).getString(CommonTag.LOCK_KEY, null))) {
			MyApplication.setGesture(false);
		}
		tabHost = getTabHost();
		addTab("home", ActivityHome.class);
		addTab("find", ActivityFind.class);
		addTab("share", ActivityShare.class);
		addTab("me", ActivityMe.class);
		// 先创建全部标签，静态Handler用到的控件才存在；首页为默认
		for (int i = 1; i < tabHost.getTabWidget().getTabCount(); i++) {
			tabHost.setCurrentTab(i);
		}
		tabHost.setCurrentTab(0);
		// Any exception while reading permissions is swallowed, which leaves chat unconnected.
		// Each "chat" entry in the list starts its own connection thread.
		try {
			for (CommonPermissionModel model : RememberUserIdService.getPermissionModelList(this)) {
				if ("chat".equals(model.getModelKey())) {
					ConnectRongIm(getApplicationContext());
				}
			}
		} catch (Exception e) {
		}
	}

	private void addTab(String tag, Class<? extends Activity> cls) {
		// The indicator is just the tag text. switchTab uses the same tag strings from the
		// layout's android:tag, so the two sets of names must match.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	// 底部按钮，android:tag 为标签名
	public void switchTab(View v) {
		tabHost.setCurrentTabByTag(String.valueOf(v.getTag()));
	}

	// 连接融云
	public static void ConnectRongIm(final Context context) {
		// The token request is a network call, so the whole connect sequence runs on a new thread.
		// Any exception there ends in the "网络异常" toast.
		new Thread() {
			public void run() {
				try {
					String userId = RememberUserIdService.getUserId(context, "private.txt");
					StartBaseUserInfo info = StartService.getStartBaseUserInfo(context);
					// The student name is used when present; otherwise the teacher name is used.
					// The name is URL-encoded as UTF-8 before it is sent.
					String name = info.getStudentName() != null ? info.getStudentName() : info.getTeachName();
					final TokenDto tokenDto = ChatServiece.getTokenFromAppServer(userId,
							URLEncoder.encode(name, "UTF-8"), info.getPersonalPhotoMin());
					// The chat context is re-initialised with an empty group map and an empty user
					// list on every connect attempt.
					ChatContext.init(context.getApplicationContext());
					ChatContext.getInstance().setGroupMap(new HashMap<String, Group>());
					ChatContext.getInstance().setUserInfos(new ArrayList<UserInfo>());
					RongIM.connect(tokenDto.getData(), new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String s) {
							token = tokenDto.getData();
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							token = null;
							ToastUtil.show(context, "网络异常");
						}
					});
				} catch (Exception e) {
					ToastUtil.show(context, "网络异常");
				}
			}
		}.start();
	}

	// 转给当前标签页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a tab activity that implements OnTabActivityResultListener receives the result. For
		// any other tab the result is dropped.
		Activity activity = getLocalActivityManager().getCurrentActivity();
		if (activity instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) activity).onTabActivityResult(requestCode, resultCode, data);
		}
	}

	// 当前标签页先处理返回键，它不处理时再按一次退出
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Activity current = getCurrentActivity();
			if (current != null && current.onKeyDown(event.getKeyCode(), event)) {
				return true;
			}
			// isExit opens a 2000 ms window. The first press shows the toast and sets the flag,
			// and the delayed Runnable clears it. A second press inside the window sends the HOME
			// intent, which moves the app to the background without finishing this activity.
			if (!isExit) {
				isExit = true;
				ToastUtil.show(this, "再按一次退出程序");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			// Back key-down events are always consumed here, so the default finish never runs.
			// Other keys, and the key-up event, go to super.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		token = null;
		classId = 0;
	}
}
