/*
 * School page. Administrators get a header button that opens ChangUserIconActivity in school mode,
 * and the outcome comes back through the static mHandlerSend, which shows a toast and reloads the
 * page of the most recently created instance.
 */
package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ChangUserIconActivity;
import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 我的学校；管理员可更换学校图片，结果由mHandlerSend报告（1成功，0失败）
 */
public class WebSchoolInfoActivity extends WebPageActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance being destroyed does not clear a newer one.
	 */
	private static WebSchoolInfoActivity current;

	public static Handler mHandlerSend = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive when no instance is alive are dropped. Codes other than 1 and 0
			// are ignored.
			if (current == null) {
				return;
			}
			if (msg.what == 1) {
				ToastUtil.show(current, "学校图片修改成功");
				current.webView.reload();
			} else if (msg.what == 0) {
				ToastUtil.show(current, "学校图片修改失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		// Only the local role "admin" gets the change-picture button. Any other role sees the page
		// without it.
		if ("admin".equals(RememberUserIdService.getLocalRole(this))) {
			TextView change = (TextView) findViewById(R.id.tv_second_title_right);
			change.setText("更换图片");
			LayoutUtil.showLayout(change);
			change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(WebSchoolInfoActivity.this, ChangUserIconActivity.class).putExtra("type", "school"));
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebMeSchoolPage.substring(1) + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "我的学校";
	}
}
