/*
 * Checks a drawn pattern against the one stored under LOCK_KEY and works in two modes chosen by
 * MyApplication.isClosGsturesPassword(). At startup a match opens MainBaseActivity. In the
 * turn-off mode a match deletes the stored pattern. Five wrong drawings are allowed. Running out
 * cancels the turn-off mode or, at startup, calls forget(), which clears the pattern and the saved
 * user file and opens TianwenjiaxiaoActivity.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.MainBaseActivity;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.TianwenjiaxiaoActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonTag;
import com.braderio.app.tianwenjiaxiao.common.LockPatternView;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 验证手势密码：启动时验证后进入主界面；关闭手势密码时验证后删除
 */
public class GestureVerifyActivity extends Activity {
	/**
	 * Goes down by one on each mismatch and reaches 0 on the fifth wrong drawing.
	 */
	private int tries = 5;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_verify);
		settings = getSharedPreferences(CommonTag.LOCK, MODE_PRIVATE);
		((TextView) findViewById(R.id.gesture_name)).setText(RememberUserIdService.getLocalName(this));
		final LockPatternView lockView = (LockPatternView) findViewById(R.id.gesture_lock);
		lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDetected(String pattern) {
				// With no stored pattern, getString returns null and equals is false, so every
				// attempt counts as wrong.
				if (pattern.equals(settings.getString(CommonTag.LOCK_KEY, null))) {
					if (MyApplication.isClosGsturesPassword()) {
						// Both the stored pattern and the mode flag are cleared, so the next
						// launch runs the normal startup check with no pattern saved.
						settings.edit().remove(CommonTag.LOCK_KEY).commit();
						MyApplication.setClosGsturesPassword(false);
						ToastUtil.show(GestureVerifyActivity.this, "手势密码已关闭");
					} else {
						startActivity(new Intent(GestureVerifyActivity.this, MainBaseActivity.class));
					}
					finish();
					return;
				}
				lockView.setWrong();
				tries--;
				// For example, the first miss leaves 4, and the toast says four attempts remain.
				if (tries > 0) {
					ToastUtil.show(GestureVerifyActivity.this, "手势密码错误，还可以输入" + tries + "次");
				} else if (MyApplication.isClosGsturesPassword()) {
					cancel();
				} else {
					forget(null);
				}
			}
		});
	}

	// 忘记手势密码：清除手势并重新登录
	public void forget(View v) {
		settings.edit().remove(CommonTag.LOCK_KEY).commit();
		try {
			// If deleting private.txt fails, the error is ignored and the login screen is still
			// opened.
			RememberUserIdService.delete(this, "", "private.txt");
		} catch (Exception e) {
		}
		startActivity(new Intent(this, TianwenjiaxiaoActivity.class));
		finish();
	}

	// 取消关闭手势密码，开关恢复
	private void cancel() {
		// Turns the gesture flag back on, sends message 3 so ActivityMe can restore its switch,
		// and leaves the turn-off mode.
		MyApplication.setGesture(true);
		ActivityMe.mHandlerSend.sendEmptyMessage(3);
		MyApplication.setClosGsturesPassword(false);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only in the turn-off mode. At startup the default back behaviour
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && MyApplication.isClosGsturesPassword()) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
