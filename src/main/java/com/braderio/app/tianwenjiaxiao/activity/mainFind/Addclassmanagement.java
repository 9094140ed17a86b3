/*
 * Web page for adding members to a class, whose id comes from the classAdviserHaveClassId extra. A
 * header button opens ChangUserIconActivity in class mode. The outcome comes back through the
 * static mHandlerSend, which shows a toast and reloads the page of the most recently created
 * instance.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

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
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 添加成员；可更换班级头像，结果由mHandlerSend报告（1成功，0失败）
 */
public class Addclassmanagement extends WebPageActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance being destroyed does not clear a newer one.
	 */
	private static Addclassmanagement current;

	public static Handler mHandlerSend = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive when no instance is alive are dropped. Codes other than 1 and 0
			// are ignored.
			if (current == null) {
				return;
			}
			if (msg.what == 1) {
				ToastUtil.show(current, "班级头像修改成功");
				current.webView.reload();
			} else if (msg.what == 0) {
				ToastUtil.show(current, "班级头像修改失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		TextView change = (TextView) findViewById(R.id.tv_second_title_right);
		change.setText("班级头像");
		LayoutUtil.showLayout(change);
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Addclassmanagement.this, ChangUserIconActivity.class).putExtra("type", "class")
						.putExtra("classAdviserHaveClassId", extra("classAdviserHaveClassId", "")));
			}
		});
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
		// classId comes first here, so the leading "?" of userQuery is cut off. For example, class
		// 7 gives "…?classId=7&userId=…&namespace=…". substring(1) also drops the first character
		// of addclassmanagement.
		return CommonUrl.System_Url + CommonUrl.addclassmanagement.substring(1) + "?classId="
				+ extra("classAdviserHaveClassId", "") + "&" + userQuery().substring(1);
	}

	@Override
	protected String getTitleText() {
		return "添加成员";
	}
}
