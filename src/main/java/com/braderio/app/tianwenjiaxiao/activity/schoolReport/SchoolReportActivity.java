/*
 * Shows the signed-in user's school report cards as a list and opens a score screen when a row is
 * tapped. When the list is empty, onStart shows a loading dialog and starts a background thread
 * that fetches reports through SchoolReportService and turns each one into a row map. On success
 * the rows go to handler, which replaces data and builds a new SimpleAdapter over it. A failed
 * response or any exception goes to handlerNext, which closes the dialog and shows a network-error
 * toast. The static mHandlerSend shows report-submission toasts through the static context saved
 * in onCreate.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolReport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.MyApplication;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebReportSumActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteReportActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReport;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportDto;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolReportService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The pull-to-refresh and load-more callbacks from MyListView are implemented with empty bodies,
 * so they do nothing.
 */
public class SchoolReportActivity extends Activity implements
		AdapterView.OnItemClickListener, MyListView.IXListViewListener {
	/**
	 * 分页设置下一页数据时候使用
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;
	private ListView lv_teacherMessage;
	private SimpleAdapter adapter;
	private ImageLoadingDialog dialog;
	private Handler mHandler;
	/**
	 * Rows staged for appending: the non-1 branch of handlerNext adds them to data, and both
	 * handlers then replace this with a fresh list.
	 */
	private List<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the last service response; it is assigned on the background thread.
	 */
	private SchoolReportDto list;
	// 得到教师的id
	private String userId;
	/**
	 * One Intent shared by every add call, so extras put on it earlier stay on later launches
	 * unless they are overwritten.
	 */
	Intent intent = new Intent();
	private SchoolReport schoolReport;
	private TextView sumId;
	/**
	 * Static so the static mHandlerSend can show toasts; it holds the application context, set in
	 * onCreate.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_report);
		sumId = (TextView) findViewById(R.id.sumId);
		Message message = new Message();
		message.what = 4;
		ActivityHome.HiddensumHandler.sendMessage(message);
		context = getApplicationContext();
		// Clears the pending report notification as soon as the screen opens.
		CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_REPORT);
		lv_teacherMessage = (ListView) findViewById(R.id.teacher_message_listview);
		// If reading the role throws, for example when it is null, the exception is swallowed and
		// sumId keeps its visibility from the layout.
		try {
			if (RememberUserIdService.getLocalRole(this).equals("teacher")) {
				LayoutUtil.goneLayout(sumId);
			} else {
				LayoutUtil.showLayout(sumId);
			}
		} catch (Exception e) {
		}

		// Only non-teachers see sumId, so this summary screen is reached only from their view.
		sumId.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(SchoolReportActivity.this,
						WebReportSumActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Load only while the list is empty, so coming back from a child screen does not fetch
		// again. A fetch still running when the screen comes back only replaces the list.
		if (data == null || data.isEmpty()) {
			initView();
			getData(pageStart, pageSize);
		}
		// Screen size is stored in MyApplication on every onStart, even when no fetch runs.
		DisplayMetrics metric = new DisplayMetrics();
		// 保存一个DisplayMetrics JAVA的DisplayMetrics类定义了一些通用的显示屏上的一些信息，包括显示大小，密度，字。
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		MyApplication.setHeight(height);
		MyApplication.setWidth(width);
	}

	public void initView() {

		// The dialog cannot be closed by touching outside it; only the handlers or onStop dismiss
		// it.
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mHandler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 获取服务器端传来的数据
	private void getData(final int pageStart, final int pageSize) {

		new Thread() {
			public void run() {

				try {

					namespace = StartService.getStartBaseUserInfo(
							getApplicationContext()).getNamespace();
					// The user id is read from the local file "private.txt" on each fetch.
					userId = RememberUserIdService.getUserId(
							getApplicationContext(), "private.txt");
					list = SchoolReportService.getListByTeacher(userId,
							namespace);
					if (list.getSuccess()) {
						Message msg = new Message();
						// Each row keeps the full SchoolReport for clicks, plus display strings.
						// For example, grade 3 with class name "2班" gives className "32班", because
						// the two are joined with no separator.
						List<SchoolReport> schoolReports = list.getData();
						List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
						for (SchoolReport schoolReport : schoolReports) {

							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("schoolReport", schoolReport);
							// 班级信息展示
							item.put(
									"className",
									String.valueOf(schoolReport.getGrade())
											+ schoolReport.getClassName());
							// 考试情况展示
							item.put("examType", schoolReport.getExamType());
							// 考试科目展示
							item.put("subject", schoolReport.getCourse());
							rows.add(item);
						}
						msg.obj = rows;
						msg.what = 1;
						msg.setTarget(handler);
						// A success message carries what == 1 and the rows, which handler puts in data
						// on the main thread before it builds the adapter over data.
						handler.sendMessage(msg);
					} else {
						// A response with success false is reported the same way as an exception:
						// what == 1 to handlerNext, which shows the network-error toast.
						Message msg = new Message();
						msg.what = 1;
						msg.setTarget(handlerNext);
						handlerNext.sendMessage(msg);
					}
				} catch (Exception e) {

					// Also catches a null response, because list.getSuccess() then throws.
					Message msg = new Message();
					msg.what = 1;
					msg.setTarget(handlerNext);
					handlerNext.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * Backing list of the adapter; it is changed only inside the handlers on the main thread, and
	 * onItemClick indexes it.
	 */
	List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	Handler handlerNext = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what == 1 means the fetch failed; any other value appends tempList to data and
			// refreshes the existing adapter.
			if (msg.what == 1) {
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil
						.show(SchoolReportActivity.this.getApplicationContext(),
								"网络异常!");
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				data.addAll(tempList);
				adapter.notifyDataSetChanged();
				tempList = new ArrayList<HashMap<String, Object>>();
				stopRefresh();
			}
		};
	};

	// 使用Handler 更新数据

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			stopRefresh();
			if (msg.what == 1) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Clearing before adding makes each successful fetch replace the rows instead of
				// piling them up, and a new adapter is bound each time.
				data.clear();
				data.addAll((List<HashMap<String, Object>>) msg.obj);
				adapter = new SimpleAdapter(SchoolReportActivity.this, data,
						R.layout.home_report_item, new String[] { "className",
								"examType", "subject" }, new int[] {
								R.id.class_name, R.id.report_time,
								R.id.report_subject });
				// 给listView绑定适配器
				lv_teacherMessage.setAdapter(adapter);
				lv_teacherMessage.setOnItemClickListener(SchoolReportActivity.this);
			}
			// Runs for every message, whatever its what value.
			tempList = new ArrayList<HashMap<String, Object>>();
			lv_teacherMessage.setOnItemClickListener(SchoolReportActivity.this);
		};
	};

	private int namespace;
	private int width;

	/**
	 * 
	 * 使用手机的返回键
	 * 
	 */
	public void goback(View btn) {
		// Result code 100 tells the caller the user left through the back button.
		setResult(100);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, SchoolReportScoreActivity.class);
		// The position indexes data directly, so it must match the adapter's row order.
		schoolReport = (SchoolReport) data.get(position).get("schoolReport");
		intent.putExtra("schoolReport", schoolReport);
		intent.putExtra("position1", position);
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 1000);
	}

	public void onNothingClick(AdapterView<?> parent) {
		// Lets child views inside list rows take focus.
		lv_teacherMessage.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is set to null only when it was still showing.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	private void stopRefresh() {

	}

	public void add(View v) {
		intent.setClass(this, WriteReportActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		// Request code 999 marks a return from the write screen; the list is fetched again only if
		// it is empty when onStart runs.
		startActivityForResult(intent, 999);
	}

	public static Handler mHandlerSend = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 0 means submission failed, 1 succeeded, 2 is in progress; any other code shows
			// nothing.
			switch (msg.what) {
			case 0:
				ToastUtil.show(context, "成绩单提交失败");
				break;
			case 1:
				ToastUtil.show(context, "成绩单提交成功");
				break;
			case 2:
				ToastUtil.show(context, "成绩单提交中");
				break;
			}
		};
	};
}
