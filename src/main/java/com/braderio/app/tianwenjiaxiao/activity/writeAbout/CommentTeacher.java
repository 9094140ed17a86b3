/*
 * Configures the shared writing screen for a parent's comment on the head teacher. The base class
 * builds the screen and, on submit, calls check, insert and getSendHandler. This subclass supplies
 * the class id and head-teacher id, read once at creation, and shows the "公开" checkbox.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.braderio.app.tianwenjiaxiao.activity.schoolExpression.SchoolExpressionActivity;
import com.braderio.app.tianwenjiaxiao.common.SchoolConstant;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolExpressionService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 家长评价班主任（在校表现）
 */
public class CommentTeacher extends WriteBaseActivity {
	private Long classId;
	private Long teacherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et_content_text.setHint("评价内容");
		cb.setText("公开");
		cb.setVisibility(View.VISIBLE);
		// Both ids come from the stored user info. check refuses to submit if either is null, so a
		// missing record blocks posting rather than sending null ids.
		StartBaseUserInfo info = StartService.getStartBaseUserInfo(getApplicationContext());
		classId = info.getClassId();
		teacherId = info.getHeadteacherId();
	}

	protected String getTitleText() {
		return "在校表现";
	}

	protected String getFileType() {
		return SchoolConstant.FileTypeExpression;
	}

	protected boolean check() {
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "评价内容不能为空");
			return false;
		}
		if (classId == null || teacherId == null) {
			ToastUtil.show(this, "您的系统数据异常，不能提交！");
			return false;
		}
		return true;
	}

	/**
	 * The base submit calls this off the UI thread with "y" or "n" for attached images. The
	 * returned data becomes the record id for uploads and commitShare.
	 */
	protected BaseDto insert(String hasFile) throws Exception {
		// 勾选"公开"为n，否则为y
		return SchoolExpressionService.insertExpressionToTeacher(userId, namespace, classId, content,
				hasFile, cb.isChecked() ? "n" : "y", teacherId);
	}

	/**
	 * When the background submit ends, the list screen's static handler receives 1 for success or
	 * 0 for failure.
	 */
	protected Handler getSendHandler() {
		return SchoolExpressionActivity.mHandlerSend;
	}
}
