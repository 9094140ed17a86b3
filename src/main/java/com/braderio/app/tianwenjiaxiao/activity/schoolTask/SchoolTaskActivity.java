/*
 * Shows a paged list of homework tasks fetched for the user's role, with pull-to-refresh,
 * load-more, a detail screen per task and, for students, an ad banner. getData runs the server
 * call on a worker thread, stages the page in tempList and posts to handler (first load, refresh,
 * no more data) or handlerNext (load more, failures), which then update data1 and the adapter on
 * the UI thread. pageStart holds the current page offset and is rolled back when a load-more
 * fails. onCreate also starts a version check whose result, kept in static fields, is shown by
 * UpdateHandler through the static context.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolTask;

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

import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ActivityHome;
import com.braderio.app.tianwenjiaxiao.activity.MyApplication;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteTaskActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolTask.SchoolTaskAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonVersionDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonVersionInfo;
import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTask;
import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTaskDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolTaskService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolTaskActivity extends Activity implements
		AdapterView.OnItemClickListener, MyListView.IXListViewListener {
	private MyListView lv_teacherMessage;
	/**
	 * Receives an empty message from updateVersion once updateUrl and updateRemark are set, and
	 * then shows the upgrade dialog.
	 */
	public static Handler updateHandler = new UpdateHandler();
	/**
	 * Set in onCreate and read by UpdateHandler, the update listeners, mHandlerSend and ToAd, so
	 * none of them works before onCreate has run.
	 */
	public static Context context;
	private SchoolTaskAdapter adapter;
	public static String updateUrl;
	public static String updateRemark;
	private static TextView secondTitle;
	private Handler mHandler;


	/**
	 * Backing list for the adapter; handler and handlerNext append to it or replace it, and
	 * onActivityResult removes from it.
	 */
	private ArrayList<SchoolTask> data1 = new ArrayList<SchoolTask>();
	private String userId;
	private int namespace;
	private String role;
	/**
	 * Offset of the last requested page; onLoadMore advances it by CommonFile.pageSize and
	 * onRefresh resets it to zero.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;
	private SchoolTask schoolTask;
	private ImageLoadingDialog dialog;
	
	private long taskClassId;
	private SchoolTaskDto list;
	private List<CommonRemarkItem> commonRemarkItemList;
	/**
	 * Page handed from the worker thread in getData to the UI handlers, which merge it into data1
	 * and then replace it with a new empty list.
	 */
	private ArrayList<SchoolTask> tempList = new ArrayList<SchoolTask>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_school_task);
		Message msg = new Message();
		msg.what = 7;
		ActivityHome.HiddensumHandler.sendMessage(msg);
		updateVersion();
		// The static context must be set before UpdateHandler can show a dialog; updateVersion
		// posts its message through the UI thread's queue, so that message is handled only after
		// onCreate returns.
		context = SchoolTaskActivity.this;
		CancelNotice.cancelnotice(this,HomeClassifyAdapter.NOTIFY_TASK);
		lv_teacherMessage = (MyListView) this
				.findViewById(R.id.message_listview);
		// Loads the file text of FaceConversionUtil off the UI thread.
		new Thread(new Runnable() {    
			public void run() {
			    FaceConversionUtil faceConversionUtil =new FaceConversionUtil(getApplication());
			    faceConversionUtil.getInstace().getFileText(getApplication());
			}     
		}).start();
		role= RememberUserIdService.getLocalRole(this);
		// Only students get the ad banner.
		if(role.equals("student")){
			showAd();
		}
	
	}

	public void updateVersion() {
		new Thread(new Runnable() {
			public void run() {
				CommonVersionDto commonVersionDto;
				try {
					commonVersionDto = CommonService
							.updateVersion(MyApplication.localVersion);
					// Failures and exceptions are ignored, so no dialog appears.
					if (commonVersionDto.isSuccess()) {

						CommonVersionInfo commonVersionInfo = commonVersionDto
								.getData();

						Message msg = new Message();
						// Both static fields are written before the message is sent, so
						// UpdateHandler and UpdateConfirmListener read the new values.
						updateUrl = commonVersionInfo.getUrl();
						updateRemark = commonVersionInfo.getRemark();
						updateHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setup and the first load run only while data1 is empty, so returning from a detail or
		// write screen keeps the loaded list.
		if (data1 == null || data1.isEmpty()) {
			initView();
			getData(pageStart, pageSize, 1);
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）
		// Keeps the screen size in MyApplication for use by other code.
		MyApplication.setHeight(height);
		MyApplication.setWidth(width);
	}

	public void initView() {
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("今日作业");
		try {
			// Only class advisers and teachers get the title-bar button that opens
			// WriteTaskActivity through add().
			if (role.equals("classAdviser") || role.equals("teacher") ) {
				ImageButton second_title_add;
				second_title_add = (ImageButton) findViewById(R.id.ib_second_title_right);
				LayoutUtil.showLayout(second_title_add);
			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常!");
		}

		lv_teacherMessage.setPullLoadEnable(true);
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// The loading dialog stays up until handler gets its first-load result or handlerNext gets
		// a failure.
		dialog.show();
		// onRefresh and onLoadMore post to mHandler, so initView must run before the list can
		// trigger them.
		mHandler = new Handler();
	}

	// notifyType: 1 first load, 2 refresh, 3 load more
	private void getData(final int pageStart, final int pageSize,
			final int notifyType) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The role is read again from StartService rather than from the role field;
					// any role other than admin, teacher or student is handled as a class adviser.
					String role = StartService.getStartBaseUserInfo(
							getApplicationContext()).getRole();
                    namespace = StartService.getStartBaseUserInfo(
							getApplicationContext()).getNamespace();
                    userId =  RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
					
					if (role.equals("admin")) {
						
						list = SchoolTaskService
								.getListForAdmin(namespace, userId,
										pageStart, pageSize);
					} else if (role.equals("teacher")) {
						
						list = SchoolTaskService
								.getListForTeacher(namespace, userId,
										pageStart, pageSize,userId);
					} else if (role.equals("student")) {
						taskClassId = StartService.getStartBaseUserInfo(
								getApplicationContext()).getClassId();
						
						list = SchoolTaskService
								.getListForStudent(namespace, userId,
										pageStart, pageSize, taskClassId);
					} else {// 班主任模式
						Long classId = StartService.getStartBaseUserInfo(
								getApplicationContext()).getClassId();
						
						list = SchoolTaskService
								.getListForAdviser(namespace, userId,
										pageStart, pageSize, userId,classId);
					}

					if (list.getSuccess()) {
						Message msg = new Message();
						// A page is accepted when the list is still empty (so a first load with no
						// items still builds the adapter) or when the page has items; an empty
						// page on a list that already has items sends what=1, which only removes
						// the footer.
						if (data1.isEmpty()
								|| (list.getData() != null && !list.getData()
										.isEmpty())) {
							tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolTask>();
							// Type 1 appends through handler what=2, type 2 replaces the list
							// through handler what=3, and type 3 appends through handlerNext with
							// the default what of 0.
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
								Message msg3 = new Message();
								msg3.obj = null;
								msg3.setTarget(handlerNext);
								handlerNext.sendMessage(msg3);
							}
						} else {
							msg.what = 1;
							msg.setTarget(handler);
							handler.sendMessage(msg);
						}

					} else {
						Message msg = new Message();
						msg.what = 1;
						// arg1 carries the request type so that handlerNext can roll back the
						// offset of a failed load-more.
						msg.arg1 = notifyType;
						msg.setTarget(handlerNext);
						handlerNext.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = notifyType;
					msg.setTarget(handlerNext);
					handlerNext.sendMessage(msg);
				}
			}
		}.start();
	}

	public void goback(View btn) {
		MyRecord.getIntence().stop();
		this.setResult(100);
		finish();
	}

	/**
	 * Handles load-more results and all failures: what=1 is a failure, and any other value appends
	 * tempList to data1.
	 */
	Handler handlerNext = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 加载更多失败时退回偏移，下次仍取这一页
				if (msg.arg1 == 3) {
					// Example with a page size of 10: a load-more moved pageStart from 10 to 20;
					// if it fails, pageStart goes back to 10, so the next load-more asks for
					// offset 20 again.
					pageStart -= CommonFile.pageSize;
				}
				stopRefresh();
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.show(getApplicationContext(), "网络异常!");
			} else {
				data1.addAll(tempList);
				adapter.notifyDataSetChanged();
				// The list is replaced, not cleared, so a later worker run does not share items
				// that data1 already holds.
				tempList = new ArrayList<SchoolTask>();
				stopRefresh();
			}
		}
	};

	/**
	 * Handles the first load (what=2), no more data (what=1) and refresh (what=3); stopRefresh
	 * runs first so both the pull header and the load-more footer stop in every case.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			stopRefresh();
			if (msg.what == 2) {
				data1.addAll(tempList);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// The adapter and the list listeners are set up only once, on the first
					// successful load.
					adapter = new SchoolTaskAdapter(SchoolTaskActivity.this,
							data1, userId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolTaskActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolTaskActivity.this);
				}
				tempList = new ArrayList<SchoolTask>();
				if(data1.isEmpty()){
					lv_teacherMessage.setFooterNull();
				}
				
			} else if(msg.what==1){
				lv_teacherMessage.setFooterNull();
			}   else if (msg.what == 3) {
				// Refresh drops the old items: data1 becomes the new first page and a new adapter
				// is bound to it.
				data1 = tempList;
				adapter = new SchoolTaskAdapter(SchoolTaskActivity.this, data1,
						userId, namespace);
				lv_teacherMessage.setAdapter(adapter);
				lv_teacherMessage.setXListViewListener(SchoolTaskActivity.this);
				lv_teacherMessage.setOnItemClickListener(SchoolTaskActivity.this);

			}  
		}
	};

	/**
	 * Reused by add(), so each write request puts the same extras again onto one Intent object.
	 */
	Intent intent=new Intent();
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the clicked list position down by one to index data1; onActivityResult adds the
		// one back when it locates the row view.
		position = position - 1;
		TextView publish_time = (TextView) view
				.findViewById(R.id.tv_publish_time);
		TextView message_comment = (TextView) view
				.findViewById(R.id.tv_message_comment_text);
		Intent intent = new Intent();
		intent.setClass(this, SchoolTaskItemDetailsActivity.class);
		schoolTask = data1.get(position);
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		intent.putExtra("schoolTask", schoolTask);
		intent.putExtra("position1", position);
		intent.putExtra("publish_time", publish_time.getText().toString());
		intent.putExtra("userId", userId);
		intent.putExtra("taskClassId", taskClassId);
		intent.putExtra("namespace", namespace);
		// Result code 1000 is handled in onActivityResult, which either removes the task or
		// updates its remarks and likes.
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			// A deleteSucceed value of 7 from the detail screen means the task was deleted, so its
			// entry at position1 is removed.
			if (data.getIntExtra("deleteSucceed", 1) == 7) {
				data1.remove(data.getIntExtra("position1", 0));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new SchoolTaskAdapter(SchoolTaskActivity.this,
							data1, userId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolTaskActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolTaskActivity.this);
				}
			} else {
				// Updates the last clicked task in place, so the list does not have to be fetched
				// again.
				if (schoolTask != null) {
					commonRemarkItemList = (List<CommonRemarkItem>) data
							.getSerializableExtra("commonRemarkItemList");
					int goodCount = data.getIntExtra("goodCount", 1);
					String remarkCountText = data
							.getStringExtra("remarkCountText");
					// remarkCountText must be a decimal integer string; Integer.parseInt throws
					// otherwise.
					int remarkCount = Integer.parseInt(remarkCountText);

					schoolTask.setRemarkList(commonRemarkItemList);
					schoolTask.setIsBeGood(data.getBooleanExtra("isBeGood",
							false));
					schoolTask.setGoodCount(goodCount);
					schoolTask.setRemarkCount(remarkCount);

					// Converts the data index to a visible child: with position1 5 and the first
					// visible position 3, the row view is child 5 - 3 + 1 = 3.
					View view = lv_teacherMessage.getChildAt(data.getIntExtra(
							"position1", 1)
							- lv_teacherMessage.getFirstVisiblePosition() + 1);
					TextView message_comment_text = (TextView) view
							.findViewById(R.id.tv_message_comment_text);
					ListView user_comment_listview = (ListView) view
							.findViewById(R.id.user_comment_listview);
					TextView tv_praise_number = (TextView) view
							.findViewById(R.id.tv_praise_number);
					message_comment_text.setText(remarkCountText);
					if (data.getBooleanExtra("isBeGood", false)) {
						tv_praise_number.setText("已赞(" + goodCount + ")");
					} else {
						tv_praise_number.setText("赞(" + goodCount + ")");
					}
					RemarkListAdapter remarkListAdapter = new RemarkListAdapter(
							this, commonRemarkItemList, userId, namespace,
							message_comment_text, remarkCount);
				
					user_comment_listview.setAdapter(remarkListAdapter);
					// The nested remark list is resized to show all its rows inside the outer list
					// row.
					ListViewHeightBasedOnChildren
							.setListViewHeightBasedOnChildren(user_comment_listview);

				}
			}
		} else if(requestCode==999){
			if(data!=null){
				// A missing submitResult defaults to 2, which shows the in-progress message.
				int submitResult=data.getIntExtra("submitResult", 2);
				if(submitResult==1){
					ToastUtil.show(this, "今日作业发送成功");
				}else if(submitResult==0){
					 ToastUtil.show(this, "上传图片失败，今日作业发送失败");
				}else if(submitResult==2){
					ToastUtil.show(this, "今日作业发送中");
				}
			}
			
		} 
		
	}

	
	
	public void onNothingClick(AdapterView<?> parent) {
		lv_teacherMessage.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is cleared after dismissing, so the null checks in the handlers skip it
		// later.
		if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
	}

	/**
	 * Shows a submission status toast through the static context: 0 for failure, 1 for success
	 * (the user is asked to pull down to refresh) and 2 for in progress.
	 */
	public static Handler mHandlerSend = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.show(context, "今日作业提交失败");
				break;
			case 1:
				ToastUtil.show(context, "今日作业提交成功，请下拉刷新");
				break;
			case 2:
				ToastUtil.show(context, "今日作业提交中");
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// The fetch is posted with a 100 ms delay; it resets the offset to zero and uses type 2 so
		// that handler replaces the whole list.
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
				// The offset is advanced before the request; handlerNext moves it back if the
				// request fails.
				pageStart = pageStart + CommonFile.pageSize;
				getData(pageStart, pageSize, 3);
			}
		}, 100);
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the current time as the last
	 * refresh time.
	 */
	private void stopRefresh() {
		lv_teacherMessage.stopRefresh();
		lv_teacherMessage.stopLoadMore();
		lv_teacherMessage.setRefreshTime(DateFormatUtil
				.formatToStringTime(new Date()));
	}

	public void add(View v){
		intent.setClass(this, WriteTaskActivity.class);
		intent.putExtra("taskClassId", taskClassId);
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		// Result code 999 is handled in onActivityResult, which shows the submitResult status.
		startActivityForResult(intent, 999);
	}
	public void goback1(View btn) {
		MyRecord.getIntence().stop();
		this.setResult(100);
		finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also stops MyRecord, then passes the key on so the normal back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyRecord.getIntence().stop();
		}
		return super.onKeyDown(keyCode, event);
	}


	private ImageView ad;
	private CommonAdInfoDto dto;
	private String imgUrl;
	private String adUrl;

	public void showAd(){
		new Thread() {
			public void run() {
				try {
					ad=(ImageView) findViewById(R.id.iv_ad);
					namespace = Integer.parseInt((RememberUserIdService.getLocalNamespace(context)));
					// If the query throws, dto stays null and the UI step below falls back to the
					// locally saved ad URLs.
					dto = CommonService.queryAd(namespace, "task");
				} catch (Exception e){

				}
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (dto!=null && dto.isSuccess()) {

								// Only the first ad entry is used; its URLs are saved so that a
								// later failed query can reuse them.
								adUrl = dto.getData().get(0).getHttpUrl();
								imgUrl = dto.getData().get(0).getImgUrl();
								RememberUserIdService.saveToRom( SchoolTaskActivity.this, adUrl, "adHttp.txt");
								RememberUserIdService.saveToRom( SchoolTaskActivity.this, imgUrl, "adImgUrl.txt");
							} else{
								adUrl =  RememberUserIdService.getLocalAdHttpUrl(SchoolTaskActivity.this);
								imgUrl =  RememberUserIdService.getLocalAdImgUrl(SchoolTaskActivity.this);
							}
							// Downloaded ad images are cached in this directory on external
							// storage, which is created if it is missing.
							File cache=new File(Environment.getExternalStorageDirectory(),"/examplecorp/cache/");
							if(!cache.exists()){
								cache.mkdirs();
							}
							AsyncImageTask asyncImageTask = new AsyncImageTask(ad,cache);
							asyncImageTask.execute(imgUrl);
							// The banner is shown whether its URL came from the server or from
							// local storage; any exception leaves it hidden.
							LayoutUtil.showLayout(ad);
						} catch (Exception e){
						}
					}
				});
			}
		}.start();
	}
	public void ToAd (View v){
		Intent intent =new Intent();
		// Opens the ad link saved by showAd; adUrl is null until showAd has set it.
		intent.putExtra("Url",adUrl);
		intent.setClass(context, WebAdActivity.class);
		startActivity(intent);
	}

}
