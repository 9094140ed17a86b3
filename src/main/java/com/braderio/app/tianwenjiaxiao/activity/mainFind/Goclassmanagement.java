/*
 * Class-management page for the class in the classAdviserHaveClassId extra, with a header button
 * that opens Addclassmanagement for that class.
 */
package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;

/**
 * 班主任的班级管理页，右上角“添加成员”
 */
public class Goclassmanagement extends WebPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView right = (TextView) findViewById(R.id.tv_second_title_right);
		right.setText("添加成员");
		LayoutUtil.showLayout(right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new Intent copies this screen's own Intent, so classAdviserHaveClassId and
				// any userId or namespace extras carry over. setClass changes only the target.
				startActivity(new Intent(getIntent()).setClass(Goclassmanagement.this, Addclassmanagement.class));
			}
		});
	}

	@Override
	protected String getPageUrl() {
		// classId goes after the user query, for example "…?userId=5&namespace=n&classId=7". It is
		// empty when the extra is missing.
		return CommonUrl.System_Url + CommonUrl.classmanagement.substring(1) + userQuery()
				+ "&classId=" + extra("classAdviserHaveClassId", "");
	}

	@Override
	protected String getTitleText() {
		return "班级管理";
	}
}
