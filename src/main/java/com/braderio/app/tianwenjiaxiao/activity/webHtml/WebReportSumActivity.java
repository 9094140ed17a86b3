/*
 * Shows the report-card summary page for the user's class, adding a classId to the usual user
 * query.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.StartService;

/**
 * 成绩单汇总
 */
public class WebReportSumActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		StartBaseUserInfo userInfo = StartService.getStartBaseUserInfo(this);
		// classId comes from the locally stored start info, not from an extra. A missing info
		// object or class id gives an empty "classId=".
		return CommonUrl.System_Url + CommonUrl.reportSum.substring(1) + userQuery() + "&classId="
				+ (userInfo == null || userInfo.getClassId() == null ? "" : userInfo.getClassId());
	}

	@Override
	protected String getTitleText() {
		return "成绩单汇总";
	}
}
