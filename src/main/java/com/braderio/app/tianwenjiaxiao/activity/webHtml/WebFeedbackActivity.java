/*
 * Shows the feedback page. WebMeFeedback loses its first character before the user query is
 * appended.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 意见反馈
 */
public class WebFeedbackActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebMeFeedback.substring(1) + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "意见反馈";
	}
}
