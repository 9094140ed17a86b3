/*
 * Shows the change-password page. WebMeChangePsw loses its first character before the user query
 * is appended.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 修改密码
 */
public class WebChangePswActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebMeChangePsw.substring(1) + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "修改密码";
	}
}
