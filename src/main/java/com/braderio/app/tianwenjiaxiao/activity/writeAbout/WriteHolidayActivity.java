/*
 * Configures the shared writing screen for a leave request to the head teacher, whose user id
 * arrives in the launch extras. Only non-empty content is checked. The base class then sends the
 * request through insert in the background and reports the outcome to the leave list's handler.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.os.Bundle;
import android.os.Handler;

import com.braderio.app.tianwenjiaxiao.activity.schoolHoliday.SchoolHolidayActivity;
import com.braderio.app.tianwenjiaxiao.common.SchoolConstant;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolHolidayService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 学生（家长）向班主任请假
 */
public class WriteHolidayActivity extends WriteBaseActivity {
	private long classAdviserUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et_content_text.setHint("请假事由");
		Object id = getIntent().getExtras().get("classAdviserUserId");
		// The extra's string form is parsed, so a non-numeric value throws here and a missing one
		// becomes 0.
		classAdviserUserId = id == null ? 0 : Long.parseLong(id.toString());
		// With no head teacher to send to, the screen closes right after creation.
		if (classAdviserUserId == 0) {
			ToastUtil.show(this, "没有班主任");
			finish();
		}
	}

	protected String getTitleText() {
		return "请假";
	}

	protected String getFileType() {
		return SchoolConstant.FileTypeHoliday;
	}

	protected boolean check() {
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "请假事由不能为空");
			return false;
		}
		return true;
	}

	protected BaseDto insert(String hasFile) throws Exception {
		// hasFile is passed through from the base submit as "y" or "n".
		return SchoolHolidayService.insertHoliday(userId, classAdviserUserId, namespace, content, hasFile);
	}

	protected Handler getSendHandler() {
		return SchoolHolidayActivity.mHandlerSend;
	}
}
