/*
 * Shows school performance entries in a pull-to-refresh list, loading each page on a background
 * thread and handing the result to main-thread handlers. getData picks a query by role (class
 * adviser, admin or student) and stores the page in tempList. It then posts a message whose code
 * tells handler or handlerNext whether to append, replace or report failure. pageStart is shared
 * by onRefresh, onLoadMore and the failure paths that step it back. Tapping an entry opens a
 * detail screen for a result, whose reply either removes the entry or patches its counts and
 * remarks in the visible row; students also get an ad banner from showAd.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolExpression;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.MyApplication;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.CommentTeacher;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteExpressionActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolExpression.SchoolExpressionAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpression;
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpressionDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolExpressionService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolExpressionActivity extends Activity implements AdapterView.OnItemClickListener,
		com.braderio.app.tianwenjiaxiao.common.MyListView.IXListViewListener {

	/**
	 * Backing list for the adapter, which is built on this same list object, so appends show after
	 * notifyDataSetChanged; the refresh path swaps in a new list and therefore builds a new
	 * adapter.
	 */
	private ArrayList<SchoolExpression> data1 = new ArrayList<SchoolExpression>();
	private SchoolExpressionDto list;
	/**
	 * Static handler that maps submit status codes to toasts: 0 failure, 1 success, 2 in progress;
	 * other codes are ignored. It uses the static context assigned in onCreate.
	 */
	public static Handler mHandlerSend = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				ToastUtil.show(context, "在校表现提交失败");
				break;
			case 1:
				ToastUtil.show(context, "在校表现提交成功，请下拉刷新");
				break;
			case 2:
				ToastUtil.show(context, "在校表现提交中");
				break;

			}

		}

	};
	private SchoolExpressionAdapter adapter;
	private static Context context;
	private String userId;
	/**
	 * Offset of the last page asked for: reset to 0 on refresh, advanced by CommonFile.pageSize on
	 * load more, and stepped back when a load more fails.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;
	private MyListView lv_teacherMessage;
	private static TextView secondTitle;
	/**
	 * Hand-off between the loader thread and the handlers: getData fills it, a handler adds it to
	 * data1, then a fresh list replaces it so the next page does not reuse it.
	 */
	private ArrayList<SchoolExpression> tempList = new ArrayList<SchoolExpression>();
	private long classId;
	private int namespace;
	private SchoolExpression schoolExpression;
	private List<CommonRemarkItem> commonRemarkItemList;
	private ImageLoadingDialog dialog;
	private ImageView ad;
	private String role;
	private String adUrl;
	private String imgUrl;
	private int width;
	private Handler mHandler;
	private CommonAdInfoDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home_school_expression);
		// Posts code 5 to the home screen's static handler as soon as this screen is created.
		Message msgs = new Message();
		msgs.what = 5;
		ActivityHome.HiddensumHandler.sendMessage(msgs);
		// Kept in a static field so the static mHandlerSend and the background threads can show
		// toasts and read stored values.
		context = getApplicationContext();
		CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_EXPRESSION);
		lv_teacherMessage = (MyListView) findViewById(R.id.teacher_message_listview);
		// Runs the face conversion setup on its own thread so onCreate does not wait for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				FaceConversionUtil mFaceConversionUtil = new FaceConversionUtil(
						getApplication());
				mFaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		role = RememberUserIdService.getLocalRole(SchoolExpressionActivity.this);
		// Only the student role gets the ad banner.
		if (role.equals("student")) {
			showAd();
		}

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

	public void showAd() {
		// The ad query runs off the main thread; the ad is shown back on it.
		new Thread() {
			public void run() {
				try {
					ad = (ImageView) findViewById(R.id.iv_ad);
					namespace = Integer.parseInt(RememberUserIdService
							.getLocalNamespace(context));
					// Any failure here leaves dto without a successful result, so the UI step
					// below falls back to the stored ad URLs.
					dto =CommonService.queryAd(namespace,"expression");
				} catch (Exception e) {
				}

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// On success the first ad entry's link and image URL are saved to
							// adHttp.txt and adImgUrl.txt; otherwise the last saved pair is read
							// back, so the banner can still show when the query fails.
							if (dto != null && dto.isSuccess()) {
								adUrl = dto.getData().get(0).getHttpUrl();
								imgUrl = dto.getData().get(0).getImgUrl();
								RememberUserIdService.saveToRom(context, adUrl, "adHttp.txt");
								RememberUserIdService
										.saveToRom(context, imgUrl, "adImgUrl.txt");
							} else {
								adUrl = RememberUserIdService.getLocalAdHttpUrl(context);
								imgUrl = RememberUserIdService.getLocalAdImgUrl(context);
							}
							// The image cache folder under external storage is created if absent,
							// then AsyncImageTask loads imgUrl into the ad view and the view is
							// made visible.
							File adcache = new File(Environment.getExternalStorageDirectory(),
									"/braderio/cache/");
							if (!adcache.exists())
								adcache.mkdirs();
							AsyncImageTask task = new AsyncImageTask(ad, adcache);
							task.execute(imgUrl);
							LayoutUtil.showLayout(ad);
						} catch (Exception e) {
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Opens WebAdActivity with the ad link under the key "Url"; adUrl is only set once showAd's UI
	 * step has run.
	 */
	public void ToAd(View v) {
		Intent intent = new Intent();
		intent.putExtra("Url", adUrl);
		intent.setClass(context, WebAdActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only while no entries are held, so returning from another screen keeps the current
		// list; the first start builds the view and asks for page 0 with notifyType 1.
		if (data1 == null || data1.isEmpty()) {
			initView();
			getData(pageStart, pageSize, 1);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		MyApplication.setHeight(height);
		MyApplication.setWidth(width);
	}

	/**
	 * Shows the add button to class advisers only, enables load more, and shows a loading dialog
	 * that the handlers dismiss. mHandler is created here, and onRefresh and onLoadMore depend on
	 * it.
	 */
	public void initView() {

		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("在校表现");
		try {
			role = RememberUserIdService.getLocalRole(this);
			if (role.equals("classAdviser")) {
				// 添加在校表现按钮
				ImageButton second_title_add = (ImageButton) findViewById(R.id.ib_second_title_right);
				LayoutUtil.showLayout(second_title_add);

			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常!");
		}

		lv_teacherMessage.setPullLoadEnable(true);
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		mHandler = new Handler();
	}

	Intent intent = new Intent();

	/**
	 * Receives code 1 for any failed load: ends the refresh indicators, dismisses the dialog and
	 * toasts. Every other code is a successful load more, whose page is appended to data1.
	 */
	Handler handlerNext = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				stopRefresh();
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.show(getApplicationContext(),
						"网络异常!");
			} else {
				data1.addAll(tempList);
				adapter.notifyDataSetChanged();
				tempList = new ArrayList<SchoolExpression>();
				stopRefresh();
			}

		}
	};

	/**
	 * Code 2 is the first load: append the page, dismiss the dialog, and on the first call build
	 * the adapter and attach both listeners; an empty result hides the footer. Code 1 means no
	 * more rows. Code 3 is a refresh that replaces data1 with the new page.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			stopRefresh();
			if (msg.what == 2) {

				data1.addAll(tempList);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();

				} else {
					adapter = new SchoolExpressionAdapter(
							SchoolExpressionActivity.this, data1, userId,
							classId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolExpressionActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolExpressionActivity.this);
				}
				tempList = new ArrayList<SchoolExpression>();
				if(data1.isEmpty()){
					lv_teacherMessage.setFooterNull();
				}
			} else if (msg.what == 1) {
				lv_teacherMessage.setFooterNull();

			} else if (msg.what == 3) {
				data1 = tempList;
				adapter = new SchoolExpressionAdapter(
						SchoolExpressionActivity.this, data1, userId,
						classId, namespace);
				lv_teacherMessage.setAdapter(adapter);
				lv_teacherMessage.setXListViewListener(SchoolExpressionActivity.this);
				lv_teacherMessage.setOnItemClickListener(SchoolExpressionActivity.this);
			}
		}

	};

	/**
	 * notifyType 1 is the first load, 2 a refresh and 3 a load more. The role, namespace and class
	 * id are read from StartService on each call.
	 */
	private void getData(final int pageStart, final int pageSize,
			final int notifyType) {
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					namespace = StartService.getStartBaseUserInfo(
							getApplicationContext()).getNamespace();
					userId = RememberUserIdService.getUserId(
							getApplicationContext(), "private.txt");
					String role = StartService.getStartBaseUserInfo(
							getApplicationContext()).getRole();
					if (role.equals("classAdviser")) {
						list = SchoolExpressionService.getListForTeacher(
								userId, userId, namespace, pageStart, pageSize);
					} else if (role.equals("admin")) {
						list = SchoolExpressionService.getListForAdmin(userId,
								namespace, pageStart, pageSize);
					} else if (role.equals("student")) {
						classId = StartService.getStartBaseUserInfo(
								getApplicationContext()).getClassId();
						list = SchoolExpressionService.getListForStudent(
								userId, classId, namespace, pageStart, pageSize);
						} else {
						ToastUtil.show(getApplicationContext(),
								"数据错误，请重试！");
					}

					// When entries are already shown and the page is empty, code 1 only hides the
					// footer, so a refresh that returns nothing keeps the old entries.
					if (list.getSuccess()) {
						Message msg = new Message();
						if (!data1.isEmpty()
								&& (list.getData() == null || list.getData()
										.isEmpty())) {
							msg.what = 1;

							msg.setTarget(handler);
							handler.sendMessage(msg);
						} else {
							// A null data list is treated as an empty page.
							tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolExpression>();
							if (notifyType == 1) {
								msg.obj = data1;
								msg.what = 2;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							} else if (notifyType == 2) {
								msg.what = 3;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							} else if (notifyType == 3) {
								// msg3 keeps the default code 0, which sends handlerNext down its
								// append branch.
								Message msg3 = new Message();
								msg3.obj = null;
								msg3.setTarget(handlerNext);
								handlerNext.sendMessage(msg3);
							}
						}
					} else {
						// A failed load-more steps the offset back so the same page is asked for
						// again.
						if (notifyType == 3) {
							SchoolExpressionActivity.this.pageStart -= CommonFile.pageSize;
						}
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.setTarget(handlerNext);
						handlerNext.sendMessage(msg2);
					}

				} catch (Exception e) {
					// An exception takes the same path as a failed result: step back on load more,
					// then report code 1.
					if (notifyType == 3) {
						SchoolExpressionActivity.this.pageStart -= CommonFile.pageSize;
					}
					Message msg2 = new Message();
					msg2.what = 1;
					msg2.setTarget(handlerNext);
					handlerNext.sendMessage(msg2);
				}
			}

		}.start();
	}

	/**
	 * Stops the shared MyRecord instance and finishes with result code 100; goback1 and the back
	 * key do the same stop.
	 */
	public void goback(View btn) {
		MyRecord.getIntence().stop();
		setResult(100);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 of the list is taken by a header, so tapped row 3 maps to data1 entry 2.
		position = position - 1;
		TextView publish_time = (TextView) view
				.findViewById(R.id.tv_publish_time);
		TextView message_comment = (TextView) view
				.findViewById(R.id.tv_message_comment_text);
		Intent intent = new Intent();
		intent.setClass(this,
				SchoolExpressionItemDetailsActivity.class);
		schoolExpression = data1.get(position);
		// The comment count and publish time are copied from the tapped row. position1 comes back
		// in the result to find the entry, and the classId extra carries the entry's create
		// operator.
		intent.putExtra("remarkCountText", message_comment.getText()
				.toString());
		intent.putExtra("schoolExpression", schoolExpression);
		intent.putExtra("position1", position);
		intent.putExtra("publish_time", publish_time.getText().toString());
		intent.putExtra("messageId", schoolExpression.getId());
		intent.putExtra("userId", userId);
		intent.putExtra("classId", schoolExpression.getCreateOperator());
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 1000);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1000) {
			// deleteSucceed equal to 7 removes the entry at the returned position; a missing extra
			// defaults to 1 and takes the update branch.
			if (data.getIntExtra("deleteSucceed", 1) == 7) {
				data1.remove(data.getIntExtra("position1", 0));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new SchoolExpressionAdapter(
							SchoolExpressionActivity.this, data1, userId,
							classId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolExpressionActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolExpressionActivity.this);
				}

			} else {
				// Copies the returned remarks, praise state and counts into the entry last tapped,
				// then updates the visible row directly instead of rebuilding the list.
				if (schoolExpression != null) {
					commonRemarkItemList = (List<CommonRemarkItem>) data
							.getSerializableExtra("commonRemarkItemList");
					int goodCount = data.getIntExtra("goodCount", 1);
					String remarkCountText = data
							.getStringExtra("remarkCountText");
					// remarkCountText must hold a decimal integer for parseInt.
					int remarkCount = Integer.parseInt(remarkCountText);
					schoolExpression.setRemarkList(commonRemarkItemList);
					schoolExpression.setIsBeGood(data.getBooleanExtra(
							"isBeGood", false));
					schoolExpression.setGoodCount(goodCount);
					schoolExpression.setRemarkCount(remarkCount);

					// Child index is the list position minus the first visible position plus 1 for
					// the header: entry 5 with position 3 first visible gives child 3.
					View view = lv_teacherMessage.getChildAt(data
							.getIntExtra("position1", 1)
							- lv_teacherMessage.getFirstVisiblePosition() + 1);// 获取被点击的子项对象

					TextView message_comment_text = (TextView) view
							.findViewById(R.id.tv_message_comment_text);

					ListView user_comment_listview = (ListView) view
							.findViewById(R.id.user_comment_listview);
					TextView tv_praise_number = (TextView) view
							.findViewById(R.id.tv_praise_number);
					message_comment_text.setText(remarkCountText);

					// The praise label reads as already praised or not, followed by the count in
					// brackets.
					if (data.getBooleanExtra("isBeGood", false)) {
						tv_praise_number.setText("已赞(" + goodCount + ")");
					} else {
						tv_praise_number.setText("赞(" + goodCount + ")");
					}
					RemarkListAdapter remarkListAdapter = new RemarkListAdapter(
							this, commonRemarkItemList, userId, namespace,message_comment_text,
							remarkCount);

					user_comment_listview.setAdapter(remarkListAdapter);
					// The nested remark list sits inside a list row, so its height is recomputed
					// from its children after the new adapter is set.
					ListViewHeightBasedOnChildren
							.setListViewHeightBasedOnChildren(user_comment_listview);
				}

			}

		} else if (requestCode == 999) {
			// Result of the add screen started with request 999; a missing submitResult defaults
			// to 2 and shows the in-progress toast.
			if (data != null) {
				int submitResult = data.getIntExtra("submitResult", 2);
				if (submitResult == 1) {
					ToastUtil.show(this, "在校表现发送成功");
				} else if (submitResult == 0) {
					ToastUtil.show(this, "上传图片失败，在校表现发送失败");
				} else if (submitResult == 2) {
					ToastUtil.show(this, "在校表现发送中");
				}
			}

		}

	}

	public void onNothingClick(AdapterView<?> parent) {
		// Lets the list pass focus to its descendants when nothing is selected.
		lv_teacherMessage.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing and dropping the dialog here makes later handler calls skip their dismiss.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

	}

	@Override
	public void onRefresh() {
		// After a 100 ms delay, refresh restarts at offset 0 with notifyType 2.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageStart = 0;
				getData(pageStart, pageSize, 2);
			}
		}, 100);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load more moves the offset one page on, for example from 0 to
				// CommonFile.pageSize, and getData steps it back if the load fails.
				pageStart = pageStart + CommonFile.pageSize;
				getData(pageStart, pageSize, 3);
			}
		}, 100);

	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the current time as the
	 * refresh time.
	 */
	private void stopRefresh() {
		lv_teacherMessage.stopRefresh();
		lv_teacherMessage.stopLoadMore();
		lv_teacherMessage
				.setRefreshTime(DateFormatUtil.formatToStringTime(new Date()));
	}

	// 添加在校表现监听方法
	public void add(View v) {
		// 跳转页面，发送在校表现
		Intent intent = new Intent();
		// userId and namespace are the values last set by getData; class advisers go to
		// WriteExpressionActivity, other roles to CommentTeacher, both under request 999.
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		if (role.equals("classAdviser")) {
			intent.setClass(this, WriteExpressionActivity.class);
		} else {
			intent.setClass(this, CommentTeacher.class);
		}
		startActivityForResult(intent, 999);

	}

	/**
	 * Same as goback: stop MyRecord and finish with result 100.
	 */
	public void goback1(View btn) {
		MyRecord.getIntence().stop();
		setResult(100);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops MyRecord, then the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyRecord.getIntence().stop();
		}
		return super.onKeyDown(keyCode, event);
	}

}
