/*
 * Configures the shared writing screen for a class news post, with a checkbox for SMS notice. A
 * user whose role is "teacher" picks a class from a spinner filled by a server query, and check
 * maps the chosen label back to its id. Any other role posts to the class id returned by
 * getClassAdviserHaveClassId. insert sends that resolved id, and the base class runs it in the
 * background after check passes.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.braderio.app.tianwenjiaxiao.activity.schoolClassAdviserSay.SchoolClassAdviserSayActivity;
import com.braderio.app.tianwenjiaxiao.common.SchoolConstant;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassInfo;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassAdviserSayService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级动态（老师说）：班主任发到自己的班，任课老师从可发送的班级中选择（同 WriteTaskActivity）
 */
public class WriteAdviserSayActivity extends WriteBaseActivity {
	private boolean isTeacher;
	private long classId;
	/**
	 * Maps spinner labels to class ids. It is filled once in onCreate and read in check to turn
	 * the chosen label back into an id.
	 */
	private Map<String, Long> map = new HashMap<String, Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et_content_text.setHint("动态内容");
		cb.setText("短信通知");
		cb.setVisibility(View.VISIBLE);
		isTeacher = "teacher".equals(StartService.getStartBaseUserInfo(getApplicationContext()).getRole());
		if (!isTeacher) {
			classId = StartService.getStartBaseUserInfo(getApplicationContext()).getClassAdviserHaveClassId();
			// Non-teachers never get a spinner, so check uses this stored id alone.
			return;
		}
		List<String> classNames = new ArrayList<String>();
		try {
			SchoolClassDto schoolClassDto = CommonService.queryClass(userId, namespace);
			if (schoolClassDto.getSuccess() && schoolClassDto.getData() != null) {
				for (SchoolClassInfo info : schoolClassDto.getData()) {
					// 年级加班名，如"3二班"
					String key = info.getGrade() + info.getClassName();
					map.put(key, info.getId());
					classNames.add(key);
				}
			}
		} catch (Exception e) {
			// A failed query leaves the map and name list empty, so the placeholder entry below is
			// shown.
			ToastUtil.show(this, "系统数据异常！");
		}
		if (classNames.isEmpty()) {
			// The placeholder has no map entry, so check resolves it to id 0 and blocks the
			// submit.
			classNames.add("您没有可以发送的班级");
		}
		showSpinner(classNames);
	}

	protected String getTitleText() {
		return "班级动态";
	}

	protected String getFileType() {
		return SchoolConstant.FileTypeClassAdviserSay;
	}

	protected boolean check() {
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "动态内容不能为空");
			return false;
		}
		if (isTeacher) {
			Long id = map.get(spinner.getSelectedItem().toString());
			// A label missing from the map becomes 0, so null is never unboxed into the long
			// field.
			classId = id == null ? 0 : id;
		}
		// The 0 test covers both a teacher with no sendable class and a non-teacher whose stored
		// class id is 0.
		if (classId == 0) {
			ToastUtil.show(this, "您没有可以发送的班级");
			return false;
		}
		return true;
	}

	protected BaseDto insert(String hasFile) throws Exception {
		// A ticked SMS-notice box sends "y"; otherwise "n".
		return SchoolClassAdviserSayService.insert(content, namespace, classId, hasFile, userId,
				cb.isChecked() ? "y" : "n");
	}

	protected Handler getSendHandler() {
		return SchoolClassAdviserSayActivity.mHandlerSend;
	}
}
