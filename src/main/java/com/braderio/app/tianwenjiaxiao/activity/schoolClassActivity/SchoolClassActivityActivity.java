/*
 * Shows a paged list of class activities for the signed-in user, with pull-to-refresh, load-more
 * and a detail screen per item. Worker threads fetch a page from SchoolClassActivityService and
 * pick the query by role. They park the page in tempList and post a message; handler or
 * handlerNext then merges it into data1 on the main thread and binds or refreshes the adapter.
 * pageStart carries the item offset between onRefresh, onLoadMore and getData. Students also get
 * an ad banner loaded by showAd.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolClassActivity;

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
import android.widget.AdapterView.OnItemClickListener;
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
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteClassActivityActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolClassActivity.SchoolClassActivityAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivity;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivityDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassActivityService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolClassActivityActivity extends Activity implements OnItemClickListener,MyListView.IXListViewListener{
	private static TextView secondTitle;
	/**
	 * Set in onCreate to the application context; the static mHandlerSend and showAd use it for
	 * toasts and storage access.
	 */
	public static Context context;
	private MyListView lv_teacherMessage;
	private SchoolClassActivityAdapter adapter;
	private int namespace;
	private String userId;
	private long classId;
	private String role;
	private SchoolClassActivityDto list;
	/**
	 * Backing list of the adapter. It is changed only on the main thread, inside the handlers and
	 * onActivityResult.
	 */
	private ArrayList<SchoolClassActivity> data1 = new ArrayList<SchoolClassActivity>();
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;
	/**
	 * Holds the page just fetched by a worker thread until a handler merges it into data1.
	 */
	private ArrayList<SchoolClassActivity> tempList = new ArrayList<SchoolClassActivity>();
	Intent intent = new Intent();
	private Handler mHandler;
	private ImageLoadingDialog dialog;
	private SchoolClassActivity schoolClassActivity;
	private List<CommonRemarkItem> commonRemarkItemList;
	private FaceConversionUtil faceConversionUtil;
	private String Identi=null;

	/**
	 * Shared static handler that turns what codes 0, 1 and 2 into submit failed, submitted and
	 * submitting toasts. Any other code is ignored.
	 */
	public static Handler mHandlerSend = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.show(context,"班级活动提交失败");
				break;
			case 1:
				ToastUtil.show(context,"班级活动提交成功，请下拉刷新");
				break;
			case 2:
				ToastUtil.show(context,"班级活动提交中");
				break;
				
			}
		}
	};

	// 下一页
	Handler handlerNext = new Handler() {
		// A what of 1 is the failure signal from getData: it ends the spinners, drops the loading
		// dialog and shows a network toast. Any other value is a successful load-more page.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				stopRefresh();
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.show(getApplicationContext(), "网络异常!");
			} else {
				// Appends the page, then gives tempList a fresh list so the appended items are not
				// reused by the next fetch.
				data1.addAll(tempList);
				adapter.notifyDataSetChanged();
				tempList = new ArrayList<SchoolClassActivity>();
				stopRefresh();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_class_activity);
		// Posts what 1 to the home screen's HiddensumHandler as soon as this screen opens, before
		// the class-activity notice is cancelled.
		Message message=new Message();
		message.what=1;
		ActivityHome.HiddensumHandler.sendMessage(message);
		//取消未读消息提醒
		CancelNotice.cancelnotice(SchoolClassActivityActivity.this,HomeClassifyAdapter.NOTIFY_CLASS_ACTIVITY);
		context=getApplicationContext();
		lv_teacherMessage = (MyListView) findViewById(R.id.teacher_message_listview);
		
		// The face-conversion data is read on a background thread so onCreate does not wait for
		// the file read.
		new Thread(new Runnable() {
			@Override
			public void run() {
					faceConversionUtil= new FaceConversionUtil(getApplication());
					faceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();	
		// Only the locally stored role "student" triggers the ad.
		role = RememberUserIdService.getLocalRole(SchoolClassActivityActivity.this);
		if(role.equals("student")){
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
	
	private CommonAdInfoDto dto;
	private String adUrl;
	private String imgUrl;
	
	private ImageView ad;
	//广告
	public void showAd()
	{
		// The ad query runs off the main thread; the ad is shown back on it.
		new Thread() {
			public void run() {
				try {
					ad = (ImageView) findViewById(R.id.iv_ad);
					namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(SchoolClassActivityActivity.context));
					dto = CommonService.queryAd(namespace, "classActivity");
				} catch (Exception e) {}
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// On success the first ad entry wins and both of its URLs are saved to
							// files. Those saved values are the fallback for later failed queries.
							if (dto != null && dto.isSuccess()) {
								adUrl = dto.getData().get(0).getHttpUrl();
								imgUrl = dto.getData().get(0).getImgUrl();

								RememberUserIdService.saveToRom(SchoolClassActivityActivity.context, adUrl, "adHttp.txt");
								RememberUserIdService.saveToRom(SchoolClassActivityActivity.context, imgUrl, "adImgUrl.txt");
							} else {
								adUrl = RememberUserIdService.getLocalAdHttpUrl(SchoolClassActivityActivity.context);
								imgUrl = RememberUserIdService.getLocalAdImgUrl(SchoolClassActivityActivity.context);
							}
							// Ad images are cached under braderio/cache on external storage; the
							// folder is created on first use.
							File cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
							if (!cache.exists()) {
								cache.mkdirs();
							}
							AsyncImageTask asyncImageTask = new AsyncImageTask(ad, cache);
							asyncImageTask.execute(imgUrl);
							LayoutUtil.showLayout(ad);
						} catch (Exception e) {}
					}
				});
			}
		}.start();
	}
		/**
		 * Opens the web ad page with adUrl as the "Url" extra. The value is null until showAd's UI
		 * step has run.
		 */
		public void ToAd(View v)
		{
			Intent intent = new Intent();
			intent.putExtra("Url", adUrl);
			intent.setClass(SchoolClassActivityActivity.context, WebAdActivity.class);
			startActivity(intent);
		}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only while data1 is empty, so coming back from the detail screen keeps the list as
		// it was. The first load uses notifyType 1.
		if (data1 == null || data1.isEmpty()) {
			initView();
			getData(pageStart, pageSize, 1);
			
		}
		//获取屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素)
        MyApplication.setHeight(height);
        MyApplication.setWidth(width);
	}
	
	/**
	 * Only a classAdviser sees the add button. A student sets Identi, which is passed on to the
	 * detail screen. The loading dialog is dismissed by the handlers or by onStop.
	 */
	public void initView() {
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("班级活动");
		try
		{
			String role=RememberUserIdService.getLocalRole(SchoolClassActivityActivity.this);
			if(role.equals("classAdviser")){
				ImageButton second_title_add=(ImageButton) findViewById(R.id.ib_second_title_right);
				LayoutUtil.showLayout(second_title_add);
			}
			else if(role.equals("student")){
				Identi="student";
			}
		}catch(Exception e){
			ToastUtil.show(SchoolClassActivityActivity.this, "网络异常!");
		}
		lv_teacherMessage.setPullLoadEnable(true);
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Used by onRefresh and onLoadMore to post their delayed reloads, so those callbacks rely
		// on initView having run first.
		mHandler = new Handler();	
	}
	
	/**
	 * notifyType picks the reply path: 1 is the first load, 2 a refresh and 3 a load-more. A
	 * classAdviser is queried by the class they advise and a student by their own class. Any other
	 * role is queried over the whole namespace.
	 */
	private void getData(final int pageStart, final int pageSize,
			final int notifyType) {
		new Thread() {
			public void run() {
				try{
				namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
				userId = RememberUserIdService.getUserId(getApplicationContext(),"private.txt");
				String role=StartService.getStartBaseUserInfo(getApplicationContext()).getRole();
				if(role.equals("classAdviser")){
					classId = StartService.getStartBaseUserInfo(getApplicationContext()).getClassAdviserHaveClassId();
					list = SchoolClassActivityService.getList(userId, classId,namespace, pageStart, pageSize);
				}
				else if(role.equals("student")){
					classId = StartService.getStartBaseUserInfo(getApplicationContext()).getClassId();
					list = SchoolClassActivityService.getList(userId, classId,namespace, pageStart, pageSize);
				}
				else{
					list = SchoolClassActivityService.getListByNamespace(userId, namespace, pageStart, pageSize);
				}
				if (list.getSuccess()){
					Message msg = new Message();
					// An empty page while items are already shown means the end of the list. It
					// posts what 1 to handler, which hides the footer. For example, after 10 items
					// a load-more at offset 10 that returns nothing takes this path.
					if (!data1.isEmpty()
							&& (list.getData() == null || list.getData()
									.isEmpty())) {
						msg.what = 1;
						msg.setTarget(handler);
						handler.sendMessage(msg);
					} else {
						// A null data field is treated as an empty page.
						tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolClassActivity>();
						// Type 1 goes to handler as what 2 (append), type 2 as what 3 (replace),
						// and type 3 goes to handlerNext with the default what of 0.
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
					}
				} else {
					// A failed load-more steps the offset back so the same page is asked for again.
					if (notifyType == 3) {
						SchoolClassActivityActivity.this.pageStart -= CommonFile.pageSize;
					}
					Message msg2 = new Message();
					msg2.what = 1;
					msg2.setTarget(handlerNext);
					handlerNext.sendMessage(msg2);
				}
			}catch(Exception e){
				// An exception from any step is treated like a failed response: the load-more
				// offset is rolled back and the failure message is sent.
				if (notifyType == 3) {
					SchoolClassActivityActivity.this.pageStart -= CommonFile.pageSize;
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
	 * Every reply first stops the refresh and load-more indicators. what 2 appends and builds the
	 * adapter on first use, what 1 hides the footer, and what 3 swaps in the refreshed page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopRefresh();
			if (msg.what == 2) {
				data1.addAll(tempList);
				if (dialog != null) {
					dialog.dismiss();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}else{
					adapter = new SchoolClassActivityAdapter(
							SchoolClassActivityActivity.this, data1, userId,
							classId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolClassActivityActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolClassActivityActivity.this);	
				}
				tempList = new ArrayList<SchoolClassActivity>();
				// An empty first load hides the footer so load-more cannot be pulled on an empty
				// list.
				if (data1.isEmpty()) {
					lv_teacherMessage.setFooterNull();
				}
			} else if (msg.what == 1) {
				lv_teacherMessage.setFooterNull();
			} else if (msg.what == 3) {
				// A refresh replaces the list instead of appending, so items from earlier pages
				// are dropped and a new adapter is bound.
				data1 = tempList;
				adapter = new SchoolClassActivityAdapter(
						SchoolClassActivityActivity.this, data1, userId,
						classId, namespace);
				lv_teacherMessage.setAdapter(adapter);
				lv_teacherMessage.setXListViewListener(SchoolClassActivityActivity.this);
				lv_teacherMessage.setOnItemClickListener(SchoolClassActivityActivity.this);	
			}		
		}
	};

	/**
	 * Stops any playing recording and returns result code 100 to the caller.
	 */
	public void goback(View btn) {
		//停止播放
		MyRecord.getIntence().stop();
		this.setResult(100);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count one leading row, so the row at position 1 is data1 item 0.
		// onActivityResult adds that 1 back when finding the row view.
		position = position-1;
		TextView publish_time = (TextView) view
				.findViewById(R.id.tv_publish_time);
		TextView message_comment = (TextView) view
				.findViewById(R.id.tv_message_comment_text);
		Intent intent = new Intent();
		intent.setClass(this, SchoolClassActivityItemDetailsActivity.class);
		schoolClassActivity = data1.get(position);
		// The comment count and publish time are taken from the row's displayed text, not from the
		// item.
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		intent.putExtra("schoolClassActivity", schoolClassActivity);
		intent.putExtra("position1", position);
		intent.putExtra("publish_time", publish_time.getText().toString());
		intent.putExtra("messageId", schoolClassActivity.getId());
		intent.putExtra("userId", userId);
		intent.putExtra("classId",schoolClassActivity.getClassId());
		intent.putExtra("namespace", namespace);
		intent.putExtra("Identi", Identi);
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1000 from onItemClick is handled. A deleteSucceed of 7 removes the item at
		// position1; any other value, 1 by default, is treated as updated comments and likes.
		if(requestCode == 1000){
			int deleteSucceed = data.getIntExtra("deleteSucceed",1);
			if(deleteSucceed == 7){
				data1.remove(data.getIntExtra("position1",0));
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}else{
					adapter = new SchoolClassActivityAdapter(SchoolClassActivityActivity.this, data1, userId,classId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolClassActivityActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolClassActivityActivity.this);	
				}
			}else{
			     if(schoolClassActivity != null){
			    	 commonRemarkItemList = (List<CommonRemarkItem>) data.getSerializableExtra("commonRemarkItemList");
			    	 int goodCount = data.getIntExtra("goodCount", 1);
			    	 String remarkCountText = data.getStringExtra("remarkCountText");
			    	 // The returned comment count arrives as text and is parsed to store on the
			    	 // item.
			    	 int remarkCount = Integer.parseInt(remarkCountText);
			    	 schoolClassActivity.setRemarkList(commonRemarkItemList);
				     schoolClassActivity.setIsBeGood(data.getBooleanExtra("isBeGood", false));
				     schoolClassActivity.setGoodCount(goodCount);
				     schoolClassActivity.setRemarkCount(remarkCount);
				     // Maps the data position to a visible child: position1 5 with first visible
				     // position 3 gives child 5 - 3 + 1 = 3.
				     View view =  lv_teacherMessage.getChildAt(data.getIntExtra("position1",1) - lv_teacherMessage.getFirstVisiblePosition()+1);
				     TextView message_comment_text = (TextView)view.findViewById(R.id.tv_message_comment_text);
				     ListView user_comment_listview = (ListView) view.findViewById(R.id.user_comment_listview);
				     TextView tv_praise_number = (TextView) view.findViewById(R.id.tv_praise_number);
				     message_comment_text.setText(remarkCountText);
					 // The like label takes the liked form when isBeGood is true, in either case
					 // with the new count in brackets.
					 if(data.getBooleanExtra("isBeGood", false)){
						 tv_praise_number.setText("已赞("+goodCount+")");
	                  }else{
	                	  tv_praise_number.setText("赞("+goodCount+")");
	                  }
				     // Rebinds the row's inner comment list to the returned remarks, then resizes
				     // it so every comment row is shown inside the outer list.
				     RemarkListAdapter remarkListAdapter = new RemarkListAdapter(this, commonRemarkItemList, userId, namespace, message_comment_text, remarkCount);
					 user_comment_listview.setAdapter(remarkListAdapter);
					 ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
				 }
			}
		}
	}

	/**
	 * Lets child views inside the rows take focus before the list itself.
	 */
	public void onNothingClick(AdapterView<?> parent) {
		// 子控件优先获取焦点
		lv_teacherMessage
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps a still-showing dialog from leaking its window once the activity
		// is stopped. The handlers check for null before dismissing it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onRefresh() {
		// After 100 ms, resets the offset to the first page and reloads with notifyType 2.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				pageStart=0;
				getData(pageStart, pageSize, 2);
			}
		}, 100);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// pageStart is an item offset, not a page number. With a page size of 10 it goes
				// 0, 10, 20, and onRefresh resets it to 0. A failed request steps it back in getData.
				pageStart += CommonFile.pageSize;
				getData(pageStart, pageSize, 3);
			}
		}, 100);
	}
	
	/**
	 * Ends both pull indicators and stamps the current time as the last refresh.
	 */
	private void stopRefresh() {
		lv_teacherMessage.stopRefresh();
		lv_teacherMessage.stopLoadMore();
		lv_teacherMessage.setRefreshTime(DateFormatUtil
				.formatToStringTime(new Date()));
	}

	
	
	/**
	 * Reuses the activity's intent field and opens the writing screen with request 999.
	 * onActivityResult acts only on request 1000.
	 */
	public void add(View v)
	{
		intent.setClass(SchoolClassActivityActivity.this, WriteClassActivityActivity.class);
		intent.putExtra("userId",
				userId);
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 999);
		
	}
	    /**
	     * Same as goback: stops playback, sets result 100 and finishes.
	     */
	    public void goback1(View btn)
	    {
	    	 	//停止播放
	    	    MyRecord.getIntence().stop();
	    	    this.setResult(100);  
	    	    finish();
	    }
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back stops playback first; the default handling then closes the screen.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				MyRecord.getIntence().stop();
			}
			  return super.onKeyDown(keyCode, event);
		}
}
