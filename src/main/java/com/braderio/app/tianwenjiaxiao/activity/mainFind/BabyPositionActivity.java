/*
 * Picks the page from the boolean extra "flag". True gives DownLoadKuDuoLa; false or a missing
 * extra gives OpenKuDuoLa. The user query is appended in both cases.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 宝贝位置：flag=true 下载页（已开通未安装），false 开通说明页
 */
public class BabyPositionActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + (getIntent().getBooleanExtra("flag", false) ? CommonUrl.DownLoadKuDuoLa
				: CommonUrl.OpenKuDuoLa) + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "宝贝位置";
	}
}
