/*
 * Shows a fixed page in a WebView with a back button, plus a share button that is hidden on
 * creation. Links followed inside the page stay in the same WebView, and the hardware back key
 * walks that history before leaving the activity. The share button's listener opens a dialog with
 * three targets. All three reuse one lazily built Share object. onResume and onPause report each
 * visible span to MobclickAgent.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.share.Share;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.wxapi.WXEntryActivity;

public class WebAboutMeActivity extends Activity {
	private WebView wv_about_us;
	private ImageButton About_US_back;
	private ImageButton share;
	private Dialog alertDialog;
	/**
	 * Built on the first tap of any share target and then reused by all three handlers and by
	 * later dialogs.
	 */
	private Share shareClass;
	private WXEntryActivity wx;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_me_about_our);
		wv_about_us = (WebView) findViewById(R.id.WebMeAboutOur);
		About_US_back=(ImageButton) findViewById(R.id.About_US_back);
		share=(ImageButton) findViewById(R.id.share);
		About_US_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WebAboutMeActivity.this.finish();
			}
		});
		// The view is hidden before its listener is attached, so the share dialog only opens if
		// the button is made visible again.
		LayoutUtil.goneLayout(share);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap inflates a fresh view and builds a new Dialog, overwriting alertDialog,
				// so the field only holds the most recent dialog.
				View inflate = LayoutInflater.from(WebAboutMeActivity.this).inflate(R.layout.share, null);// 得到加载view

				alertDialog = new Dialog(WebAboutMeActivity.this, R.style.dialog);

				alertDialog.setContentView(inflate);

				alertDialog.show();
				// Lookups run on the inflated share view, not the activity, because the targets
				// live in the dialog's layout.
				LinearLayout share_weixin_chat = (LinearLayout) inflate.findViewById(R.id.share_xeixin_chat);
				LinearLayout share_weixin_friend = (LinearLayout) inflate.findViewById(R.id.share_weixin_friend);
				LinearLayout share_qq = (LinearLayout) inflate.findViewById(R.id.share_qq);
				share_weixin_chat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (WebAboutMeActivity.this.shareClass == null) {
							WebAboutMeActivity.this.shareClass = new Share(WebAboutMeActivity.this, WebAboutMeActivity.this);
						}
						// The two chat targets differ only in the argument, 1 here and 2 below,
						// passed to weixin_share.
						WebAboutMeActivity.this.shareClass.weixin_share(1);
					}

				});
				share_weixin_friend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (WebAboutMeActivity.this.shareClass == null) {
							WebAboutMeActivity.this.shareClass = new Share(WebAboutMeActivity.this, WebAboutMeActivity.this);
						}
						WebAboutMeActivity.this.shareClass.weixin_share(2);

					}

				});
				share_qq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (WebAboutMeActivity.this.shareClass == null) {
							WebAboutMeActivity.this.shareClass = new Share(WebAboutMeActivity.this, WebAboutMeActivity.this);
						}
						WebAboutMeActivity.this.shareClass.share_qq_chat("天闻家校","呵护孩子的健康成长","http://school-app.example/");
					}

				});

				
			}
		});
		
		// Loading each clicked URL in this WebView and returning true keeps navigation in the app
		// and builds the history that onKeyDown walks back through.
		wv_about_us.setWebViewClient(new WebViewClient() {
			@Override 
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
		          return true;
	        }

		});
		wv_about_us.loadUrl("http://school-app.example/appStatic/html/aboutMe.html");
		wv_about_us.getSettings().setJavaScriptEnabled(true);

	}
	
	/**
	 * This and onPause must stay paired so the analytics library sees matching start and end
	 * events for this screen.
	 */
	public void onResume() {
	       super.onResume();
	       MobclickAgent.onResume(this);
	}
	public void onPause() {
	       super.onPause();
	       MobclickAgent.onPause(this);
	}
	/**
	 * 设置回退
	 * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes one page back in the WebView while it has history. On the first page it falls
		// through to the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_about_us.canGoBack())

	   {   wv_about_us.goBack();
	        return true;    

	   }
		return super.onKeyDown(keyCode, event);

	}
	
	
}
