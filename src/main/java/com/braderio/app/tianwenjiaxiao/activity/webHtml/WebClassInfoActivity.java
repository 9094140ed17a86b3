/*
 * Shows the class page from WebMeClassPage, losing its first character, with the user query and
 * the classId extra, which is empty when absent.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 我的班级
 */
public class WebClassInfoActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebMeClassPage.substring(1) + userQuery() + "&classId=" + extra("classId", "");
	}

	@Override
	protected String getTitleText() {
		return "我的班级";
	}
}
