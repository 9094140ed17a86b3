/*
 * Base class for screens that show one server page in a WebView. Subclasses supply the address and
 * the title, and onCreate loads the page with JavaScript enabled and keeps every link inside the
 * same WebView. Helper methods read Intent extras with defaults and build the userId/namespace
 * query string that most subclasses append. The back key steps through the WebView history before
 * it closes the screen.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;

/**
 * 网页界面的公共部分：标题、标题栏返回、网页内回退
 */
public abstract class WebPageActivity extends Activity {
	/**
	 * Protected so that subclasses can call reload() after a change made on another screen.
	 */
	protected WebView webView;

	// 要打开的完整地址
	protected abstract String getPageUrl();

	protected abstract String getTitleText();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		((TextView) findViewById(R.id.second_title_text)).setText(getTitleText());
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps every link in this WebView rather than handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// getPageUrl runs inside the subclass's super.onCreate call, so any field the subclass
		// sets after super.onCreate is not yet set here.
		webView.loadUrl(getPageUrl());
	}

	// 取Intent参数，没有时用默认值
	protected String extra(String name, String defaultValue) {
		// Any extra type is turned into text with String.valueOf, for example a long 12 becomes
		// "12". A missing bundle or key gives the default.
		Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(name);
		return value == null ? defaultValue : String.valueOf(value);
	}

	// ?userId=&namespace=，没有传入时取本地保存的用户
	protected String userQuery() {
		String userId = "";
		try {
			// If reading the id fails, userId stays empty and the query becomes
			// "?userId=&namespace=…".
			userId = RememberUserIdService.getUserId(this, "private.txt");
		} catch (Exception e) {
		}
		// The result always starts with "?". Subclasses that place their own parameter first call
		// substring(1) on it to drop that "?".
		return "?userId=" + extra("userId", userId) + "&namespace="
				+ extra("namespace", RememberUserIdService.getLocalNamespace(this));
	}

	public void goback(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when the page has history is back used to go back in the page; otherwise the key
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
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
