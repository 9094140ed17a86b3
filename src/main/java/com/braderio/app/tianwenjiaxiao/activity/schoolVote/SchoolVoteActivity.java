/*
 * Shows the school vote list. On opening it sends message 9 to ActivityHome.HiddensumHandler and
 * cancels the NOTIFY_VOTE notification.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolVote;

import android.os.Bundle;
import android.os.Message;

import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;

/**
 * 首页 -> 投票
 */
public class SchoolVoteActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Message message = new Message();
		message.what = 9;
		ActivityHome.HiddensumHandler.sendMessage(message);
		CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_VOTE);
		// Result 100 is set at creation, so the caller receives 100 however the screen is closed.
		setResult(100);
	}

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebHomeSchoolVoteList + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "投票";
	}
}
