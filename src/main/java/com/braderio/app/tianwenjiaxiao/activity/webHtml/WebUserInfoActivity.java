/*
 * Opens a user's profile page: the update page for one's own profile, the detail page for anyone
 * else's.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;

/**
 * 个人信息：自己的为修改页，别人的为详情页
 */
public class WebUserInfoActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		String self = "";
		try {
			self = RememberUserIdService.getUserId(this, "private.txt");
		} catch (Exception e) {
		}
		String operatorUserId = extra("operatorUserId", self);
		// Both ids default to the stored user, so with no extras they are equal and the update
		// page opens. For example, operatorUserId 5 and userId 8 give the detail page.
		String page = operatorUserId.equals(extra("userId", self)) ? CommonUrl.WebMeUpdatePage : CommonUrl.WebMeDetailPage;
		return CommonUrl.System_Url + page.substring(1) + userQuery() + "&operatorUserId=" + operatorUserId;
	}

	@Override
	protected String getTitleText() {
		return "个人信息";
	}
}
