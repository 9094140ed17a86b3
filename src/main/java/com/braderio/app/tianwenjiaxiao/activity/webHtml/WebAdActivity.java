/*
 * Opens the address passed in the "Url" extra, or a blank page when it is missing.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;

/**
 * 广告页，打开传入的Url
 */
public class WebAdActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		return extra("Url", "about:blank");
	}

	@Override
	protected String getTitleText() {
		return "广告";
	}
}
