/*
 * Shows the attendance-management page, built from CommonUrl.WebFindSign and the base class's
 * userId and namespace query.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 发现 - 考勤管理
 */
public class AttendanceManagementActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindSign + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "考勤管理";
	}
}
