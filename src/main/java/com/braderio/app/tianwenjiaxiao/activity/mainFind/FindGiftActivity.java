/*
 * Shows the gift-exchange page from WebFindGift, with the user query appended, in the shared
 * WebView screen.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 礼品兑换
 */
public class FindGiftActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindGift + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "礼品兑换";
	}
}
