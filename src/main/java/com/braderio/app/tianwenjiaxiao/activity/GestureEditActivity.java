/*
 * Records a new unlock pattern in two steps. A first drawing of at least four points is held in
 * first, and a matching second drawing is saved to the LOCK preferences under LOCK_KEY, after
 * which the screen returns RESULT_OK. A mismatch discards the first drawing and starts over.
 * Leaving early, by button or back key, sends message 2 to ActivityMe.mHandlerSend.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.common.CommonTag;
import com.braderio.app.tianwenjiaxiao.common.LockPatternView;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 设置手势密码：绘制两次一致后保存
 */
public class GestureEditActivity extends Activity {
	/**
	 * Null while waiting for the first drawing; otherwise it holds that drawing until the
	 * confirmation arrives.
	 */
	private String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_edit);
		((TextView) findViewById(R.id.second_title_text)).setText("设置手势密码");
		final TextView hint = (TextView) findViewById(R.id.gesture_hint);
		final LockPatternView lockView = (LockPatternView) findViewById(R.id.gesture_lock);
		lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDetected(String pattern) {
				if (first == null) {
					// The pattern is a comma-separated list of points, so "1,2,3" splits into 3
					// parts and is rejected. A short first drawing does not count as step one.
					if (pattern.split(",").length < 4) {
						lockView.setWrong();
						ToastUtil.show(GestureEditActivity.this, "至少连接4个点，请重新绘制");
						return;
					}
					first = pattern;
					lockView.clearPattern();
					hint.setText("请再次绘制手势密码");
				} else if (first.equals(pattern)) {
					// commit() writes synchronously, so the pattern is stored before RESULT_OK is
					// set and the screen closes.
					getSharedPreferences(CommonTag.LOCK, MODE_PRIVATE).edit().putString(CommonTag.LOCK_KEY, pattern).commit();
					ToastUtil.show(GestureEditActivity.this, "手势密码设置成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// Clearing first sends the user back to step one, not just to a repeat of the
					// confirmation.
					first = null;
					lockView.setWrong();
					hint.setText("与上次绘制不一致，请重新绘制");
				}
			}
		});
	}

	// 取消设置，开关恢复为关
	public void goback(View v) {
		ActivityMe.mHandlerSend.sendEmptyMessage(2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through goback so that the hardware key also sends message 2.
			goback(null);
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
