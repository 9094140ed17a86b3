/*
 * Opens the forgotten-password page, which is System_Url plus CommonUrl.forgetpassword, with no
 * user query appended.
 */
package com.braderio.app.tianwenjiaxiao.activity.forgetpassword;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends WebPageActivity {

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.forgetpassword;
	}

	@Override
	protected String getTitleText() {
		return "忘记密码";
	}
}
