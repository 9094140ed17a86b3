/*
 * Launch and login screen. At startup a saved user id with a stored lock pattern leads to gesture
 * verification, and a saved id without one leads straight to the main screen. Any other case, or
 * any exception, shows the login form. The form suggests earlier usernames, links to password
 * recovery and offers a demo-account login. login(View) validates both fields, calls
 * StartService.login, and on success records the username and opens the main screen.
 */
package com.braderio.app.tianwenjiaxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.activity.GestureVerifyActivity;
import com.braderio.app.tianwenjiaxiao.activity.MyApplication;
import com.braderio.app.tianwenjiaxiao.activity.forgetpassword.ForgetPassWordActivity;
import com.braderio.app.tianwenjiaxiao.base.Result;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

public class TianwenjiaxiaoActivity extends Activity {
	private AutoCompleteTextView mUser;
	private EditText mPassword;
	private TextView login_experience, login_pw;
	private LinearLayout login_loading;
	Context context = this;
	RememberUserIdService rememberUserIdService = new RememberUserIdService(
			context);
	private SharedPreferences sp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// permitAll lets disk and network access run on the main thread without StrictMode
		// flagging it, which the synchronous lookups and logins in this class do.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		super.onCreate(savedInstanceState);

		// Keys of this file are usernames that logged in successfully, each with an empty value.
		// They feed the username dropdown.
		sp = getSharedPreferences("saveUserName", Activity.MODE_PRIVATE);
		MyApplication.setGesture(true);
		MyApplication.setClosGsturesPassword(false);
		try {
			String userId = RememberUserIdService.getUserId(
					getApplicationContext(), "private.txt");
			String role = RememberUserIdService.getLocalRole(context);
			// Does not return, so with an empty role and a saved id the code below still starts
			// another activity and finishes this one.
			if (StringUtil.isEmpty(role)) {
				showLoginPage();
			}
			if (!StringUtil.isEmpty(userId)) {
				Intent i = new Intent();
				//Gesture
				SharedPreferences settings = getSharedPreferences("lock",MODE_PRIVATE);
				String lockPattenString = settings.getString("lock_key", null);
				// A non-empty pattern under "lock_key" in the "lock" preferences means gesture
				// verification must pass before the main screen.
				if (!StringUtil.isEmpty(lockPattenString)) {
					i.setClass(this,GestureVerifyActivity.class);
					startActivity(i);
					finish();
				}
				else
				{
					// No pattern is stored, so the gesture flag set above is cleared before
					// entering the main screen.
					MyApplication.setGesture(false);
					i.setClass(this, MainBaseActivity.class);
					startActivity(i);
					finish();	
				}
			}else{
				showLoginPage();
			}
		} catch (Exception e) {
			showLoginPage();

		}
	}

	/**
	 * Can run more than once in one onCreate, as noted above; each call sets the layout again and
	 * rebinds all views and listeners.
	 */
	public void showLoginPage() {
		setContentView(R.layout.login);
		mUser = (AutoCompleteTextView) findViewById(R.id.login_user_edit);
		mPassword = (EditText) findViewById(R.id.login_passwd_edit);
		login_loading = (LinearLayout) findViewById(R.id.login_loading);
		login_pw = (TextView) findViewById(R.id.login_pw);
		login_pw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent();
					intent.setClass(TianwenjiaxiaoActivity.this,
							ForgetPassWordActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil
							.show(getApplicationContext(), "网络不给力");
				}

			}
		});
		login_experience = (TextView) findViewById(R.id.login_experience);
		login_experience.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LayoutUtil.showLayout(login_loading);
				// Logs in with the fixed demo account; on success that account's name is stored as
				// a suggestion like any other user.
				Result result = StartService.login("10000000000001", "DEMO_PASSWORD",
						getApplicationContext());
				if (result.isSuccess()) {
					sp.edit().putString("10000000000001", "").commit();
					Intent intent = new Intent();
					intent.setClass(TianwenjiaxiaoActivity.this,
							MainBaseActivity.class);
					startActivity(intent);
					finish();
				} else {
					new AlertDialog.Builder(TianwenjiaxiaoActivity.this)
							.setIcon(
									getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("登录失败").setMessage(result.getMsg())
							.create().show();
					LayoutUtil.goneLayout(login_loading);
				}

			}
		});
		// A threshold of 1 filters suggestions after one typed character, and a click shows the
		// whole list. For example, after logins as "alice" and "bob", clicking lists both, and
		// typing "a" leaves "alice".
		mUser.setThreshold(1);
		String[] allUserName = sp.getAll().keySet().toArray(new String[0]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, allUserName);
		mUser.setAdapter(adapter);
		mUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUser.showDropDown();
			}
		});
	}

	public void login(View v) {
		LayoutUtil.showLayout(login_loading);
		// The username field's text size in pixels, truncated to int, is kept in
		// RememberUserIdService.height and saved under "expression_length"; a failure to save is
		// ignored.
		int textSize = (int) mUser.getTextSize();
		try {
			RememberUserIdService.height = textSize;
			RememberUserIdService.saveToRom(this, String.valueOf(textSize),
					"expression_length");
		} catch (Exception ex) {
		}
		String username = mUser.getText().toString().trim();
		String password = mPassword.getText().toString().trim();

		// Both values are trimmed first, so input of only spaces counts as empty and gets the
		// error dialog.
		if (!"".equals(username) && !"".equals(password)) {
			Result result = StartService.login(username, password,
					getApplicationContext());

			if (result.isSuccess()) {
				// commit() writes synchronously, so the username is stored before the main screen
				// starts.
				sp.edit().putString(username, "").commit();
				Intent intent = new Intent();
				intent.setClass(this, MainBaseActivity.class);
				startActivity(intent);
				finish();
			} else {
				login_loading.setAnimation(null);
				login_loading.clearAnimation();
				LayoutUtil.goneLayout(login_loading);
				new AlertDialog.Builder(this)
						.setIcon(
								getResources().getDrawable(
										R.drawable.login_error_icon))
						.setTitle("登录失败").setMessage(result.getMsg()).create()
						.show();
				LayoutUtil.goneLayout(login_loading);
			}
		} else {
			new AlertDialog.Builder(this)
					.setIcon(
							getResources().getDrawable(
									R.drawable.login_error_icon))
					.setTitle("登录错误").setMessage("帐号或者密码不能为空，\n请输入后再登录！")
					.create().show();
			LayoutUtil.goneLayout(login_loading);
		}

	}

}
