/*
 * Shows the page for buying coins from WebFindExchange, with the user query appended, in the
 * shared WebView screen.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 购买金币
 */
public class FindExchangeActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindExchange + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "购买金币";
	}
}
