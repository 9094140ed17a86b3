/*
 * Shows the discussion page from WebFindDiscussions, with the passed or stored userId and
 * namespace appended by userQuery.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 发现 - 讨论区
 */
public class FindDiscussionsActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindDiscussions + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "讨论区";
	}
}
