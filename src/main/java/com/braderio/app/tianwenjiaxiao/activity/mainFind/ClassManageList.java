/*
 * Shows the class-management list. The first character of classListManage is dropped before it is
 * joined to System_Url and the user query.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 班级管理
 */
public class ClassManageList extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.classListManage.substring(1) + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "班级管理";
	}
}
