/*
 * Shows the leave-request list for the logged-in user, fetching pages from SchoolHolidayService on
 * worker threads and handing them to the UI thread through two Handlers. getData picks the query
 * by role and stores the fetched page in tempList. It then posts a message whose kind depends on
 * whether the call was a first load, a pull refresh or a load more, and handler or handlerNext
 * merges tempList into data, which backs SchoolHolidayAdapter. Students also see an ad and an add
 * button that opens the leave-writing screen. The detail and writing screens report back through
 * onActivityResult, which removes a deleted item or patches the clicked row in place.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolHoliday;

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
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteHolidayActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolHoliday.SchoolHolidayAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHoliday;
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHolidayDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolHolidayService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.NoticeUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班级 -> 请假
 * */
public class SchoolHolidayActivity extends Activity implements AdapterView.OnItemClickListener,MyListView.IXListViewListener{

	/**
	 * The list shown by the adapter; handler and handlerNext change it on the UI thread, and a
	 * pull refresh replaces it.
	 */
	private ArrayList<SchoolHoliday> data = new ArrayList<SchoolHoliday>();
	private MyListView lv_teacherMessage;
	private ImageLoadingDialog dialog;
	private ImageView ad;
	private SchoolHolidayAdapter adapter;
	private Long classAdviserUserId;
	private int namespace; // 区名
	private String userId; // 用户Id
	private String role;  //登录时自动登录的角色
	private SchoolHolidayDto list;
	public static Context context;
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;
	/**
	 * Staging list filled by getData's worker thread and read by the handlers, which reset it to a
	 * fresh list after appending it.
	 */
	private ArrayList<SchoolHoliday> tempList = new ArrayList<SchoolHoliday>();

	private static TextView secondTitle;

	private SchoolHoliday schoolHoliday;

	private List<CommonRemarkItem> commonRemarkItemList;

	private long classId;
	private Handler mHandler;

	private CommonAdInfoDto dto;

	private String adUrl;

	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_holiday);
		// Posts what=3 to ActivityHome.HiddensumHandler each time this screen is created.
		Message message=new Message();
		message.what=3;
		ActivityHome. HiddensumHandler.sendMessage(message);
		// Kept in a static field because the static mHandlerSend reads it, so it must be set
		// before any message reaches that handler.
		context = getApplicationContext();
		CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_HOLIDAY);
		lv_teacherMessage = (MyListView) findViewById(R.id.teacher_message_listview);
		//加载表情资源
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on its own thread so this work does not block onCreate; nothing waits for
				// it to finish.
				FaceConversionUtil faceConversionUtil = new FaceConversionUtil(
						getApplication());
				faceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		// role must be non-null, since equals is called on it; getData also uses it to choose the
		// query.
		role = RememberUserIdService.getLocalRole(this);
		if (role.equals("student")) {
			showAd();
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Request code 999 routes the writer's result to the submit toasts in onActivityResult. userId
	 * and namespace are filled by getData's worker thread, so they hold their defaults until a
	 * load has run.
	 */
	public void add(View v){
		Intent intent = new Intent();
		intent.setClass(this, WriteHolidayActivity.class);
		intent.putExtra("classAdviserUserId", classAdviserUserId);
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 999);
	}
	
	/**
	 * Fetches the ad for the holiday slot; on success the first ad's link and image URL are saved
	 * locally, otherwise the last saved pair is reused. Any exception, including an empty ad list
	 * at get(0), is swallowed, and the ad is shown only if showLayout is reached.
	 */
	public void showAd(){
		try {
			ad=(ImageView)findViewById(R.id.iv_ad);
			namespace=Integer.parseInt(RememberUserIdService.getLocalNamespace(context));
			dto = CommonService.queryAd(namespace,"holiday");
		} catch (Exception e) {
		}
		try {
			if(dto!=null&&dto.isSuccess()){
				 adUrl = dto.getData().get(0).getHttpUrl();
					 imgUrl = dto.getData().get(0).getImgUrl();
					 RememberUserIdService.saveToRom(context, adUrl, "adHttp.txt");
					 RememberUserIdService.saveToRom(context, imgUrl, "adImgUrl.txt");
			}else {
					 adUrl=RememberUserIdService.getLocalAdHttpUrl(context);
					 imgUrl=RememberUserIdService.getLocalAdImgUrl(context);
			}
			
			// Ad images are cached in a "braderio/cache" folder on external storage. The folder is
			// created if it does not exist.
			File cache = new File(Environment.getExternalStorageDirectory()
					, "/braderio/cache/");
			if (!cache.exists())
				cache.mkdirs();
			AsyncImageTask task = new AsyncImageTask(ad,cache);
			task.execute(imgUrl);
			LayoutUtil.showLayout(ad);
		} catch (Exception e) {
		}
	}
	/**
	 * adUrl is set only by showAd, which runs only for students.
	 */
	public void ToAd(View v){
		Intent intent=new Intent();
		intent.putExtra("Url", adUrl);
		intent.setClass(context, WebAdActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Loading runs only while data is empty, so returning from a child screen keeps the
		// current list; only then are a new dialog shown and the first page requested with
		// notifyType 1.
		if(data==null||data.isEmpty()){
			initView();
			getData(pageStart, pageSize, 1);
		}
		// Screen size is pushed into MyApplication on every start, not only on the first load.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		int height = metric.heightPixels; // 屏幕高度
		MyApplication.setHeight(height);
		MyApplication.setWidth(width);
	}
	public void initView(){
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("请假管理");
		lv_teacherMessage.setPullLoadEnable(true);
		try {
			role = RememberUserIdService.getLocalRole(this);
			if (role.equals("student")) {
				ImageButton second_title_add = (ImageButton) findViewById(R.id.ib_second_title_right);
				LayoutUtil.showLayout(second_title_add);
				// Only students get a head teacher id, which add() passes to the writing screen.
				classAdviserUserId = StartService.getStartBaseUserInfo(getApplicationContext()).getHeadteacherId();
			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常!");
		}
		// Stays up until handler's what 2 or a failure on handlerNext dismisses it; onStop also
		// dismisses it and drops the reference.
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// onRefresh and onLoadMore post through mHandler, so they need initView to have run first.
		mHandler = new Handler();
	}

	/**
	 * 
	 * 根据页面查询数据
	 * @param pageStart  起始位置
	 * @param pageSize   每页条数
	 * @param notifyType 1 首次加载，2 下拉刷新，3 加载更多
	 */
	private void getData(final int pageStart,final int pageSize,final int notifyType) {
		new Thread() {
			@Override
			public void run() {
				try {
					namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
					userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
					// Admins query with a null userId, students use the student query, and any
					// other role queries by its own userId.
					if (role.equals("admin")) {
						userId = null;
						list = SchoolHolidayService.getList(userId, namespace,pageStart,pageSize);
					} else if (role.equals("student")) {
						list = SchoolHolidayService.getListForStudent(userId,namespace,pageStart,pageSize);
					} else {
						list = SchoolHolidayService.getList(userId, namespace,pageStart,pageSize);
					}
					if (list.getSuccess()) {
						Message msg = new Message();
						// A page is used if data is still empty or the page has items. Example:
						// data holds 20 items and a load more returns none, so the else branch
						// sends what 1 and the footer is removed; with data empty, even an empty
						// first page goes through, which lets an empty list be shown.
						if (data.isEmpty()||!(list.getData()==null||list.getData().isEmpty())) {
							// A null page becomes an empty list so the handlers can always call
							// addAll on it.
							tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolHoliday>();
							if(notifyType == 1){
								msg.obj = data;
								msg.what = 2;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							}else if(notifyType == 2){
								msg.what = 3;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							}else if(notifyType == 3){
								// msg3 keeps the default what of 0, so handlerNext takes its
								// append branch.
								Message msg3 = new Message();
								msg3.obj = null;
				                msg3.setTarget(handlerNext);
								handlerNext.sendMessage(msg3);
							}
						}else {							
							msg.what = 1;
							msg.setTarget(handler);
							handler.sendMessage(msg);
						}
					}else {
						// Both a failed response and an exception go to handlerNext with what 1,
						// which stops the refresh and shows a network error toast. arg1 carries
						// notifyType, so a failed load more steps the offset back.
						Message msg = new Message();
						msg.what = 1;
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
	
	/** Handler 用于刷新数据 */
	Handler handlerNext = new Handler() {
		// Receives load-more results and every failure, whatever the notifyType.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 == 3) {
					pageStart -= CommonFile.pageSize;
				}
				stopRefresh();
				if (dialog != null) {
					dialog.dismiss();
				}
                ToastUtil.show(getApplicationContext(), "网络异常!");
			} else {
				// Appends the new page after the rows already loaded, then clears the staging list
				// for the next call.
				data.addAll(tempList);
				adapter.notifyDataSetChanged();
				tempList = new ArrayList<SchoolHoliday>();
				stopRefresh();
			}
		}
	};
	/** Handler 用于刷新数据 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs before any branch, so the pull or load indicator stops for every message kind.
			stopRefresh();
			if (msg.what == 2) {
				data.addAll(tempList);
				if (dialog != null) {
					dialog.dismiss();
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();					
				}else {
					// The adapter and both list listeners are attached together on the first
					// successful load, so row clicks and pull events go nowhere before it.
					adapter = new SchoolHolidayAdapter(SchoolHolidayActivity.this, data, userId,classId,namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolHolidayActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolHolidayActivity.this);
				}
				tempList = new ArrayList<SchoolHoliday>();
				// An empty first load removes the footer so load more is not offered.
				if (data.isEmpty()) {
					lv_teacherMessage.setFooterNull();
				}
			} else if (msg.what == 1) {
				// Reached when a refresh or load more returns no rows while data already has some;
				// the rows stay and only the footer is removed.
				lv_teacherMessage.setFooterNull();
			} else if (msg.what == 3) {
				// A refresh replaces data with the new page instead of appending, and a new
				// adapter is built around that list.
				data = tempList;
				adapter = new SchoolHolidayAdapter(SchoolHolidayActivity.this, data, userId,classId,namespace);
				lv_teacherMessage.setAdapter(adapter);
				lv_teacherMessage.setXListViewListener(SchoolHolidayActivity.this);
				lv_teacherMessage.setOnItemClickListener(SchoolHolidayActivity.this);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 1 maps to data index 0; position1 travels to the detail screen and comes back
		// to locate the same item.
		int position1 = position -1;
		TextView publish_time = (TextView) view.findViewById(R.id.tv_publish_time);
		TextView message_comment = (TextView) view.findViewById(R.id.tv_message_comment_text);
		Intent intent = new Intent();
		intent.setClass(this, SchoolHolidayItemDetailsActivity.class);
		// Remembered so onActivityResult can patch this item when the detail screen returns.
		schoolHoliday = data.get(position1);
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		intent.putExtra("schoolHoliday", schoolHoliday);
		intent.putExtra("position1", position1);
		intent.putExtra("publish_time", publish_time.getText().toString());
		intent.putExtra("messageId", schoolHoliday.getId());
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 1000);
	}
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (requestCode == 1000) {
			// 7 marks a deletion; the default of 1 is used when the extra is absent.
			int deleteSucceed = resultIntent.getIntExtra("deleteSucceed", 1);
			if (deleteSucceed == 7) {
				int position1 = resultIntent.getIntExtra("position1", 0);
				data.remove(position1);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}else {
					adapter = new SchoolHolidayAdapter(this, tempList, userId, classId,namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(this);
					lv_teacherMessage.setOnItemClickListener(this);
				}
				return;
			}
			// For a non-delete return, the clicked item's remarks, read state and count are
			// updated, and the visible row's views are then changed directly instead of rebuilding
			// the adapter.
			if(schoolHoliday!=null){				
				commonRemarkItemList = (List) resultIntent.getSerializableExtra("commonRemarkItemList");
				int goodCount = resultIntent.getIntExtra("goodCount", 1);
				String remarkCountText = resultIntent.getStringExtra("remarkCountText");
				// remarkCountText must be an integer string, or parseInt throws.
				int remarkCount = Integer.parseInt(remarkCountText);
				schoolHoliday.setRemarkList(commonRemarkItemList);
				schoolHoliday.setIsRead(resultIntent.getStringExtra("isRead"));
				schoolHoliday.setRemarkCount(remarkCount);
				// getChildAt counts only visible rows. Example: position1 is 4 and the first
				// visible position is 2, so the child index is 4 − 2 + 1 = 3; the +1 undoes the −1
				// applied in onItemClick. The row must be on screen for a child to exist.
				View childView = lv_teacherMessage.getChildAt(resultIntent
						.getIntExtra("position1", 1)
						- lv_teacherMessage.getFirstVisiblePosition() + 1);

				TextView message_comment_text = (TextView) childView.findViewById(R.id.tv_message_comment_text);
				ListView user_comment_listview = (ListView) childView.findViewById(R.id.user_comment_listview);

				TextView tv_praise_number = (TextView) childView.findViewById(R.id.tv_praise_number);
				
				message_comment_text.setText(remarkCountText);
				if(resultIntent.getBooleanExtra("isBeGood", false)){
					tv_praise_number.setText("已赞(" + goodCount+ ")");
				}else {				
					tv_praise_number.setText("赞(" + goodCount+ ")");
				}
				RemarkListAdapter remarkListAdapter = new RemarkListAdapter(SchoolHolidayActivity.this, commonRemarkItemList, userId, namespace, message_comment_text, remarkCount);
				user_comment_listview.setAdapter(remarkListAdapter);
				
				// The nested comment list's height is recomputed after its adapter changes so the
				// row grows or shrinks to fit.
				ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
			}
		}else if (requestCode == 999) {
			if(resultIntent != null){
				// With no extra the value is 2, which shows the "sending" toast.
				int isSuccess = resultIntent.getIntExtra("submitResult", 2);
				if(isSuccess == 1){
					ToastUtil.show(this, "请假发送成功");
				}else if(isSuccess == 0){
					ToastUtil.show(this, "上传图片失败，请假发送失败");
				}else if(isSuccess == 2){
					ToastUtil.show(this, "请假发送中");
				}
			}
		}
	}
	public void onNothingClick(AdapterView<?> parent) {
		// FOCUS_AFTER_DESCENDANTS lets children inside the rows take focus before the list itself.
		lv_teacherMessage.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Because the reference is nulled, the handlers check dialog for null before dismissing
		// it.
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
/*********************   返回键  **********************************/	
	public void goback1(View btn){
		// 停止语音
		MyRecord.getIntence().stop();
		// Both back buttons return result code 100; the hardware back key in onKeyDown stops
		// recording but leaves default handling, which sets no result.
		setResult(100);
		finish();
	}
	public void goback(View btn){
		// 停止语音
		MyRecord.getIntence().stop();
		setResult(100);
		finish();
	}
	/** 监听返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//停止语音
			MyRecord.getIntence().stop();
		}
		// Returning the default handling keeps the normal back behaviour after the recording is
		// stopped.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Static, so it can be reached without an instance, but it reads the static context and
	 * secondTitle, which onCreate and initView must have set. Case 2 shows an in-progress toast
	 * but posts the same notification text as case 1.
	 */
	public static Handler mHandlerSend = new Handler(){
		 public void handleMessage(Message msg) {
			 NoticeUtil noticeUtil = new NoticeUtil();
			 switch (msg.what) {
				case 0:
					ToastUtil.show(context, "您的请假提交失败");
					noticeUtil.noticeHoliday(
							context, 
							"您的请假提交失败", 
							secondTitle.getText(), 
							"您的请假提交失败");
					break;
				case 1:
					ToastUtil.show(context, "您的请假提交成功，请下拉刷新");
					noticeUtil.noticeHoliday(
							context, 
							"您的请假提交成功", 
							secondTitle.getText(), 
							"您的请假提交成功");
					break;
				case 2:
					ToastUtil.show(context, "您的请假提交中");
					noticeUtil.noticeHoliday(
							context, 
							"您的请假提交成功", 
							secondTitle.getText(), 
							"您的请假提交成功");
					break;
				default:
					break;
				}
		 }
	 };
	@Override
	public void onRefresh() {
		 // After a 100 ms delay the offset is reset and the first page is requested with
		 // notifyType 2, which replaces the list instead of appending.
		 mHandler.postDelayed(new Runnable() {			

				@Override
				public void run() {						
					pageStart = 0;
					getData(pageStart,pageSize,2);
				}
			}, 100);
			}

	@Override	
	public void onLoadMore() {
		// notifyType 3 sends the page through handlerNext, which appends it to data.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {							
				// The offset advances by one page per load. With a page size of 10, successive
				// loads start at 10, 20, 30. onRefresh resets it to 0; a failed load steps it back.
				pageStart += CommonFile.pageSize;
				getData(pageStart,pageSize,3);
			}
		}, 100);

	}
	/** 停止刷新 */
	private void stopRefresh() {

		// Both indicators are stopped whichever one started the request, and the refresh time is
		// stamped with the current time.
		lv_teacherMessage.stopRefresh();
		lv_teacherMessage.stopLoadMore();
		lv_teacherMessage.setRefreshTime(DateFormatUtil
				.formatToStringTime(new Date()));
	}
}
