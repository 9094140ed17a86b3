/*
 * Shows the vote page from WebFindVote, with the user query appended, in the shared WebView
 * screen.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;

/**
 * 发现 - 投票
 */
public class FindVoteActivity extends WebPageActivity {
	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindVote + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "投票";
	}
}
