/*
 * Configures the shared writing screen for a menu post. The spinner offers four meal kinds, and
 * the date label starts at today and opens a picker. The class id comes from
 * getClassAdviserHaveClassId. After check confirms content and a class, insert sends the date text
 * and the selected meal label exactly as shown.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;

import com.braderio.app.tianwenjiaxiao.activity.dailyDiet.SchoolDailyDietActivity;
import com.braderio.app.tianwenjiaxiao.common.SchoolConstant;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolDailyDietService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 班主任发布今日食谱：用餐日期（yyyy-MM-dd）、餐别、内容
 */
public class WriteDailyDietActivity extends WriteBaseActivity {
	private long classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et_content_text.setHint("食谱内容");
		showSpinner(Arrays.asList("早餐", "午餐", "晚餐", "加餐"));
		// The date label always holds yyyy-MM-dd text, whether it is the initial value or a picked
		// one.
		tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		tv_date.setVisibility(View.VISIBLE);
		tv_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens on today each time, not on the date already chosen.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(WriteDailyDietActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are 0-based, so month + 1 is used; month 0 and day 7
						// produce "-01-07" after the four-digit year.
						tv_date.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		classId = StartService.getStartBaseUserInfo(getApplicationContext()).getClassAdviserHaveClassId();
	}

	protected String getTitleText() {
		return "今日食谱";
	}

	protected String getFileType() {
		return SchoolConstant.FileTypeDailyDiet;
	}

	protected boolean check() {
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "食谱内容不能为空");
			return false;
		}
		// A stored class id of 0 is treated as having no class to post to.
		if (classId == 0) {
			ToastUtil.show(this, "您的系统数据异常，不能提交！");
			return false;
		}
		return true;
	}

	protected BaseDto insert(String hasFile) throws Exception {
		// The spinner's selected label, such as "午餐", is sent as the meal kind.
		return SchoolDailyDietService.insertDailyDiet(userId, namespace, content, classId, hasFile,
				tv_date.getText().toString(), spinner.getSelectedItem().toString());
	}

	protected Handler getSendHandler() {
		return SchoolDailyDietActivity.mHandlerSend;
	}
}
