/*
 * Shows the offers page. At creation it sends message 10 to ActivityHome.HiddensumHandler and sets
 * result 100 in advance, so the caller always gets that code.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import android.os.Bundle;

import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 首页 -> 优惠
 */
public class WebAdListActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHome.HiddensumHandler.sendEmptyMessage(10);
		setResult(100);
	}

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebHomeAdList + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "优惠";
	}
}
