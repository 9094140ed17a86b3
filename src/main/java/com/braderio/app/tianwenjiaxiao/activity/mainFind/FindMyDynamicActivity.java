/*
 * Shows the user's own activity page from WebFindmydynamic, with the passed or stored userId and
 * namespace appended.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 发现 - 我的动态
 */
public class FindMyDynamicActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindmydynamic + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "我的动态";
	}
}
