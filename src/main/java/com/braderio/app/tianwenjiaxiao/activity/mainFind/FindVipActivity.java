/*
 * Shows the membership page and, as the screen closes, asks CommonService whether the stored user
 * is a member, keeping the answer in ActivityMe.isVip.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.ActivityMe;
import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;

/**
 * 会员（VIP）页面；离开时重新查询会员状态，“我的”页下次点击时显示
 */
public class FindVipActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindVip + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "会员";
	}

	@Override
	public void finish() {
		// Overriding finish covers both the header button and the back key. The check runs
		// synchronously before the screen closes, and any failure leaves isVip unchanged.
		try {
			ActivityMe.isVip = CommonService.checkIsVip(RememberUserIdService.getUserId(this, "private.txt"), "");
		} catch (Exception e) {
		}
		super.finish();
	}
}
