/*
 * Shows the counseling page from WebFindCounseling, with the passed or stored userId and namespace
 * appended by userQuery.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 发现 - 心理咨询（会员）
 */
public class FindCounselingActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindCounseling + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "心理咨询";
	}
}
