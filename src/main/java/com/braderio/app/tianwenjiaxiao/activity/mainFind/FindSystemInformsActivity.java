/*
 * Shows the system-notice page from WebFindSystemInforms, with the passed or stored userId and
 * namespace appended.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 发现 - 系统通知
 */
public class FindSystemInformsActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindSystemInforms + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "系统通知";
	}
}
