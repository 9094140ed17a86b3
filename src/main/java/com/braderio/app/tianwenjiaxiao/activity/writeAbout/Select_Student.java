/*
 * Shows every student of the class whose classId came in the starting intent, lets the user tick
 * students, and hands the ticked ids and names back to the caller with result code 100. onCreate
 * loads the roster once, then fills the list, a checked flag per row and the userid array, where
 * slot i holds the id of row i, or 0 when that row is not chosen. Row clicks change that array
 * through setuserid. The confirm button reads it back and takes names from alldata at the same
 * index, so both arrays must keep the roster's order.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.common.AllStudentAdapter;
import com.braderio.app.tianwenjiaxiao.dto.classInfo.SchoolExpressionAllStudentDto;
import com.braderio.app.tianwenjiaxiao.dto.classInfo.SchoolStudentInfo;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolExpressionService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.util.List;

public class Select_Student extends Activity {
	private ListView student_listview;
	private TextView second_title_text;
	private ImageButton ib_second_title_left;
	private TextView tv_second_title_right;
	/**
	 * Same index as the list rows: a nonzero value marks that row as chosen. It is static, so
	 * every instance of this activity shares it.
	 */
	private static long[] userid;
	/**
	 * One flag per roster row, handed to the adapter and changed by row clicks.
	 */
	private boolean[] checked;
	private SchoolExpressionAllStudentDto baseDto = null;
	private List<SchoolStudentInfo> alldata;// 存放数据类的集合
	private AllStudentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_student);

		// 找到所用相应的id
		student_listview = (ListView) this.findViewById(R.id.student_listview);
		second_title_text = (TextView) findViewById(R.id.second_title_text);
		ib_second_title_left = (ImageButton) findViewById(R.id.ib_second_title_left);
		tv_second_title_right = (TextView) findViewById(R.id.tv_second_title_right);

		// 给二级界面左上角设置返回的点击事件
		ib_second_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Select_Student.this.finish();
			}
		});
		// 右上角显示“确定”，点击返回所选学生
		tv_second_title_right.setVisibility(View.VISIBLE);
		tv_second_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String studentname = "";
				Intent intent = new Intent();

				try {
					intent.putExtra("userid", userid);
					// Names are joined with a trailing comma. With rows [Li, Wang, Zhao] and slots
					// 0 and 2 nonzero, the result is "Li,Zhao,".
					for (int i = 0; i < userid.length; i++) {
						if (userid[i] != 0)
							studentname += alldata.get(i).getStudentName() + ",";
					}

					intent.putExtra("student", studentname);
				}

				catch (Exception e) {
					ToastUtil.show(Select_Student.this, "网络异常");
				}
				// Result code 100 is set even after the catch above, so the caller gets only the
				// extras added before the error.
				setResult(100, intent);
				// 将学生的姓名和userid传回上一个界面
				finish();
			}
		});

		// 标题名称
		second_title_text.setText("选择学生");
		// 确定
		tv_second_title_right.setText("确定");
		// 用上一个界面传来的classId查询班级所有学生
		try {
			// A missing classId is queried as 0. The query runs on this thread, inside onCreate.
			baseDto = SchoolExpressionService.queryAllStudent(getIntent()
					.getLongExtra("classId", 0));
		} catch (Exception e) {
			// 查询失败时baseDto保持为null
		}

		if (baseDto == null) {// 如果baseDto == null

			ToastUtil.show(this, "网络异常");

		} else { // 获取baseDto成功
			if (baseDto.success
					&& baseDto.data.getMemberList().size() != 0) {

				// 获取所有班级所有学生的信息
				alldata = baseDto.getData().getMemberList();

				checked = new boolean[alldata.size()];

				// 给listview的适配器赋值
				if (getIntent().getLongArrayExtra("UserID") != null) {
					adapter = new AllStudentAdapter(alldata, Select_Student.this, checked,
							getIntent().getLongArrayExtra("UserID"));
					student_listview
							.setAdapter(adapter);

					// The length comes from the adapter's static studentUserID, not from alldata.
					userid = new long[AllStudentAdapter.studentUserID.length];
					// Any index missing from either array is dropped by the catch, so that slot
					// keeps 0.
					for (int i = 0; i <= userid.length; i++) {
						try {
							userid[i] = getIntent().getLongArrayExtra("UserID")[i];
						} catch (Exception e) {
							// 越界时忽略
						}
					}

				 
				} else {
					adapter = new AllStudentAdapter(alldata, Select_Student.this, checked);
					student_listview
							.setAdapter(adapter );

					userid = new long[AllStudentAdapter.studentUserID.length];

				}
				// 设置listview条目的点击事件
				student_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View view, int position, long arg3) {
								CheckBox checkbox = (CheckBox) view
										.findViewById(R.id.student_listview_item_checkBox);
								// Unticking writes 0 for the row. Ticking writes that row's id
								// from studentUserID at the same position.
								if (checkbox.isChecked()) {
									// 设置为未点击状态
									checkbox.setChecked(false);
									checked[position] = false;
									setuserid(0, position);
								} else {
									// 设置为点击状态
									checkbox.setChecked(true);

									setuserid(
											AllStudentAdapter.studentUserID[position],
											position);
									Log.v("ss", AllStudentAdapter.studentUserID[position]+"这是一个ID");
									checkbox.setClickable(false);
									checked[position] = true;
								}

							}
						});
			} else {
				ToastUtil.show(this, "班级下面还没有学生！");
			}
		}
	}

	// 设置userid数组中对应位置的值
	public void setuserid(long userId, int posstion) {
		// posstion must be a row index within userid's length.
		userid[posstion] = userId;
	}
}
