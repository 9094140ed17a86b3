/*
 * Shows a paged list of class posts, titled 班级动态. Each page is fetched on a background thread and
 * merged into the list by handlers on the main thread. onStart triggers the first load only while
 * the list is empty. getData chooses the query from the user's role, stores the page in tempList
 * and signals handler or handlerNext. Which handler runs, and what it does, depends on notifyType:
 * first load, pull refresh or load more. Clicking a row opens a detail screen for result 1000.
 * onActivityResult then removes that row or updates its comment and like counts in place.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolClassAdviserSay;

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
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteAdviserSayActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolClassAdviserSay.SchoolClassAdviserSayAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassInfo;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSay;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSayDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassAdviserSayService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班主任说页面
 */
public class SchoolClassAdviserSayActivity extends Activity implements  AdapterView.OnItemClickListener ,MyListView.IXListViewListener{


	/**
	 * Pull-refresh and load-more gestures come back to onRefresh and onLoadMore. That only happens
	 * once handler registers this activity as the list listener, which it does when it first
	 * builds the adapter.
	 */
	private MyListView xListViewMessageList = null;				//班级动态列表

	/**
	 * Static so that the static mHandlerSend can show toasts. It is set from the application
	 * context in onCreate.
	 */
	private static Context context=null;
	private static TextView secondTitle;
	/**
	 * The post last clicked. When the detail screen returns without a delete, onActivityResult
	 * updates this same object.
	 */
	private SchoolClassAdviserSay schoolClassAdviserSay;                  //班主任说
	private SchoolClassAdviserSayDto list;
	/**
	 * Rows backing the adapter. The first load and load more append to it; pull refresh replaces
	 * it with the fetched page.
	 */
	private ArrayList<SchoolClassAdviserSay> data1 = new ArrayList<SchoolClassAdviserSay>();
	private String userId;
	private long classAdviserUserId;
	private int namespace;
	/**
	 * Comma-joined class ids sent to the list query. For example, classes 3 and 7 give "3,7".
	 */
	private String classIdList = "";
	private String role;
	private CommonAdInfoDto dto;
	/**
	 * Offset of the page to request. onLoadMore advances it by one page and onRefresh resets it to
	 * 0.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;
	private ImageLoadingDialog dialog;
	private SchoolClassAdviserSayAdapter adapter;
	private int width;
	private List<CommonRemarkItem> commonRemarkItemList;
	/**
	 * The page getData last fetched, waiting to be merged. The handlers reset it to a new list
	 * after appending it.
	 */
	private ArrayList<SchoolClassAdviserSay> tempList = new ArrayList<SchoolClassAdviserSay>();
	private String adUrl;
	private String imgUrl;
	private ImageView ad;
	/**
	 * Created in initView. The refresh and load-more callbacks post their work through it with a
	 * 100 ms delay.
	 */
	private Handler mHandler;

	/**
	 * Reused by add for every publish request, so its extras are overwritten each time.
	 */
	Intent intent= new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_class_adviser_say);

		//去掉状态栏的通知
		Message message=new Message();
		message.what=2;
		ActivityHome.HiddensumHandler.sendMessage(message);
		CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_CLASS_ADVISER_SAY);

		// Application context, kept in the static field so it stays usable from static code.
		context = getApplicationContext();
		xListViewMessageList = (MyListView) findViewById(R.id.teacher_message_listview);
		//异步执行读取文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil faceConversionUtil=new FaceConversionUtil(getApplication());
				faceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		role = RememberUserIdService.getLocalRole(this);
		// Only the "student" role sees the ad banner.
		if (role.equals("student")) {
			showAd();
		}
	}

	/**
	 * 界面弹出
	 */
	@Override
	protected void onStart() {
		super.onStart();

		//首次加载
		if(data1==null||data1.isEmpty()) {
			initView();
			getData(pageStart, pageSize, 1);
		}

		// The screen size is pushed into MyApplication on every start, whether or not a load ran.
		DisplayMetrics metric = new DisplayMetrics();
		SchoolClassAdviserSayActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		int height = metric.heightPixels;

		MyApplication.setHeight(height);
		MyApplication.setWidth(width);
	}

	/**
	 * 加载广告页面
	 */
	public void showAd(){
		// The ad query runs off the main thread; the ad is shown back on it.
		new Thread() {
			public void run() {
				//读取头标题图片
				try {
					// Any exception while finding the view, parsing the namespace or querying
					// leaves dto null. The UI step then falls back to the saved URLs.
					ad=(ImageView) findViewById(R.id.iv_ad);
					namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(context));
					dto = CommonService.queryAd(namespace, "classAdviserSay");
				} catch (Exception e1) {
				}

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// On success, the first ad entry is used and written to adHttp.txt and
							// adImgUrl.txt. Later failed queries read those saved values back.
							if(dto!=null && dto.isSuccess()){
								adUrl = dto.getData().get(0).getHttpUrl();
								imgUrl = dto.getData().get(0).getImgUrl();
								RememberUserIdService.saveToRom(context, adUrl, "adHttp.txt");
								RememberUserIdService.saveToRom(context, imgUrl, "adImgUrl.txt");

							} else{
								adUrl = RememberUserIdService.getLocalAdHttpUrl(context);
								imgUrl = RememberUserIdService.getLocalAdImgUrl(context);
							}
							// Ad images are cached under braderio/cache on external storage.
							// mkdirs creates the directory chain when it is missing.
							File cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
							if(!cache.exists()){
								cache.mkdirs();
							}
							AsyncImageTask asyncImageTask = new AsyncImageTask(ad,cache);
							asyncImageTask.execute(imgUrl);

							//判断广告广告栏是否显示
							LayoutUtil.showLayout(ad);
						} catch (Exception e) {

						}
					}
				});
			}
		}.start();
	}

	/**
	 * 跳转到广告页面
	 * @param v
	 */
	public void ToAd(View v){

		// Passes whatever adUrl showAd last set. This is null if the ad was never loaded.
		Intent intent = new Intent();
		intent.putExtra("Url", adUrl);
		intent.setClass(context, WebAdActivity.class);
		startActivity(intent);
	}

	/**
	 * 班主任说界面初始化
	 */
	public void initView(){

		// Sets the title and shows the publish button only for classAdviser and teacher roles. It
		// then enables load more and shows a loading dialog that stays up until a handler
		// dismisses it.
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("班级动态");

		try{
			//显示发布按钮
			String role = RememberUserIdService.getLocalRole(this);
			if(role.equals("classAdviser") || role.equals("teacher")){
				ImageButton second_title_add = (ImageButton) findViewById(R.id.ib_second_title_right);
				LayoutUtil.showLayout(second_title_add);
			}
		}catch (Exception e){
			// Failure while reading the role or showing the button only shows a network-error
			// toast; setup continues.
			ToastUtil.show(this, "网络异常!");
		}

		xListViewMessageList.setPullLoadEnable(true);

		//菊花
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		this.mHandler = new Handler();
	}

	/**
	 * notifyType selects how the page is merged: 1 appends on first load (handler what 2), 2
	 * replaces on refresh (handler what 3), 3 appends on load more (handlerNext). Every failure
	 * path goes to handlerNext with what 1.
	 */
	private void getData(final int pageStart,final int pageSize,final int notifyType){
		new Thread(){
			public void run() {
				try {
					//判断身份，设置权限
					namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
					userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");

					String role = StartService.getStartBaseUserInfo(getApplicationContext()).getRole();
					// Teachers and class advisers see posts from every class they belong to. The
					// class list is queried first and joined into classIdList.
					if(role.equals("classAdviser") || role.equals("teacher")){
						//查询所在班级
						SchoolClassDto dto = CommonService.queryClass(userId, namespace);
						classIdList = "";
						//SchoolClassDto的Obj列表为查询到的班级列表
						if(dto.success){
							ArrayList<SchoolClassInfo> lists = dto.getData();
							if(lists != null && lists.size() != 0){
								for (SchoolClassInfo classInfo : lists) {
									classIdList += classInfo.getId() + ",";
								}
								// Drops the trailing comma. Ids 3 and 7 build "3,7," and then
								// "3,7". With no classes, classIdList stays "".
								classIdList = classIdList.substring(0, classIdList.length() - 1);
							}
						}
						//获取某个班级的班主任说
						list = SchoolClassAdviserSayService.getListByClass(userId, classIdList,namespace, pageStart, pageSize);

					} else if(role.equals("student")){
						//获得已绑定的班级 id
						classIdList = StartService.getStartBaseUserInfo(getApplicationContext()).getClassId().toString();
						//获取某个班级的班主任说
						list = SchoolClassAdviserSayService.getListByClass(userId, classIdList,namespace, pageStart, pageSize);
					} else {
						// Any other role gets every post in the namespace.
						list = SchoolClassAdviserSayService.getListByNamespace(userId, namespace, pageStart, pageSize);
					}

					//判断是否请求成功
					if(list.getSuccess()){
						Message msg = new Message();

						//下拉刷新后没有更多数据
						if(!data1.isEmpty()&&(list.getData() == null || list.getData().isEmpty())){
							msg.what = 1;
							msg.setTarget(handler);
							handler.sendMessage(msg);
						}else{
							// A null page becomes an empty list so that the handlers can always
							// addAll it.
							tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolClassAdviserSay>();
							if(notifyType == 1){
								msg.obj = data1;
								msg.what = 2;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							}else if(notifyType == 2){
								msg.what = 3;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							}else if(notifyType == 3){
								// A new Message has what 0, which sends handlerNext to its append
								// branch.
								Message msg3 = new Message();
								msg3.obj = null;
								msg3.setTarget(handlerNext);
								handlerNext.sendMessage(msg3);
							}
						}
					}
					//请求失败
					else{
						// A failed load-more steps the offset back so the same page is asked for
						// again.
						if(notifyType == 3){
							SchoolClassAdviserSayActivity.this.pageStart -= CommonFile.pageSize;
						}
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.setTarget(handlerNext);
						handlerNext.sendMessage(msg2);
					}

				} catch (Exception e) {
					// An exception is handled like a failed response: load more gives back its
					// offset and handlerNext shows the error.
					if(notifyType == 3){
						SchoolClassAdviserSayActivity.this.pageStart -= CommonFile.pageSize;
					}
					Message msg4 = new Message();
					msg4.what = 1;
					msg4.setTarget(handlerNext);
					handlerNext.sendMessage(msg4);
				}
			};
		}.start();
	}


	/**
	 * Built on the main thread as a field, so handleMessage runs there and can touch the views.
	 * what 2 appends the first page and creates the adapter once. what 1 clears the footer. what 3
	 * swaps in the refreshed page with a new adapter.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			stopRefresh();
			if(msg.what == 2){
				data1.addAll(tempList);
				if (dialog != null) {
					dialog.dismiss();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				} else {
					adapter=new SchoolClassAdviserSayAdapter(SchoolClassAdviserSayActivity.this, data1,userId,classAdviserUserId, namespace);

					xListViewMessageList.setAdapter(adapter);
					xListViewMessageList.setXListViewListener(SchoolClassAdviserSayActivity.this);
					xListViewMessageList.setOnItemClickListener(SchoolClassAdviserSayActivity.this);
				}
				tempList = new ArrayList<SchoolClassAdviserSay>();
				// An empty first page clears the footer so that load more is not offered.
				if(data1.isEmpty()){
					xListViewMessageList.setFooterNull();
				}
			}else if(msg.what == 1){
				xListViewMessageList.setFooterNull();
			}else if(msg.what == 3){
				data1= tempList;
				adapter=new SchoolClassAdviserSayAdapter(SchoolClassAdviserSayActivity.this, data1, userId,classAdviserUserId, namespace);

				xListViewMessageList.setAdapter(adapter);
				xListViewMessageList.setXListViewListener(SchoolClassAdviserSayActivity.this);
				xListViewMessageList.setOnItemClickListener(SchoolClassAdviserSayActivity.this);
			}
		}};

	/**
	 * what 1 reports any failed fetch: it stops the indicators, dismisses the dialog and shows a
	 * toast. Any other value appends a load-more page. adapter exists by then, because load more
	 * is only reachable after handler has created it.
	 */
	Handler handlerNext = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				stopRefresh();
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.show(getApplicationContext(), "网络异常!");
			}else {
				data1.addAll(tempList);
				adapter.notifyDataSetChanged();
				tempList = new ArrayList<SchoolClassAdviserSay>();
				stopRefresh();
			}
		};};




	/**
	 * 返回键
	 */
	public void goback(View btn){

		// Stops any recording in progress, returns result 100 to the caller and closes the screen.
		MyRecord.getIntence().stop();// 停止录音录音界面
		// 返回主页
		setResult(100);
		finish();
	}

	/**
	 * 单击事件监听器
	 * 页面跳转，传递id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id){
		// List positions are one ahead of data1 indexes. Position 1 is data1 index 0.
		int position1 = position-1;
		TextView publish_time = (TextView) view.findViewById(R.id.tv_publish_time);
		//评论数
		TextView message_comment = (TextView)view.findViewById(R.id.tv_message_comment_text);
		TextView judge_SMS = (TextView)view.findViewById(R.id.judge_SMS);

		Intent intent = new Intent();
		intent.setClass(this, SchoolClassAdviserSayItemDetailsActivity.class);
		// Kept in a field so that onActivityResult can update the same object when the detail
		// screen returns.
		schoolClassAdviserSay = data1.get(position1);
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		intent.putExtra("schoolClassAdviserSay", schoolClassAdviserSay);
		intent.putExtra("position1", position1);
		intent.putExtra("publish_time", publish_time.getText().toString());
		intent.putExtra("messageId", schoolClassAdviserSay.getId());
		intent.putExtra("userId", userId);
		intent.putExtra("classAdviserUserId", schoolClassAdviserSay.getCreateOperator());
		intent.putExtra("namespace", namespace);
		intent.putExtra("judge_SMS", judge_SMS.getText().toString());
		// Request code 1000 is handled in onActivityResult as a delete or an update of this row.
		startActivityForResult(intent, 1000);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//删除评论,更新列表
		if (requestCode == 1000) {
			//判断是否是删除操作，当删除操作时不执行下列代码
			if (data.getIntExtra("deleteSucceed", 1) == 7) {
				// position1 comes back from the detail screen as the data1 index sent with the
				// click.
				data1.remove(data.getIntExtra("position1", 0));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter=new SchoolClassAdviserSayAdapter(SchoolClassAdviserSayActivity.this, data1,userId,classAdviserUserId, namespace);

					xListViewMessageList.setAdapter(adapter);
					xListViewMessageList.setXListViewListener(SchoolClassAdviserSayActivity.this);
					xListViewMessageList.setOnItemClickListener(SchoolClassAdviserSayActivity.this);
				}
			} else if (schoolClassAdviserSay != null) {
				//更新当前条目的 备注 点赞
				commonRemarkItemList = (List<CommonRemarkItem>) data.getSerializableExtra("commonRemarkItemList");
				int goodCount = data.getIntExtra("goodCount", 1);
				String remarkCountText = data.getStringExtra("remarkCountText");
				// The detail screen must return remarkCountText as a decimal number; otherwise
				// parseInt throws.
				int remarkCount = Integer.parseInt(remarkCountText);
				schoolClassAdviserSay.setRemarkList(commonRemarkItemList);
				schoolClassAdviserSay.setIsBeGood(data.getBooleanExtra("isBeGood", false));
				schoolClassAdviserSay.setGoodCount(goodCount);
				schoolClassAdviserSay.setRemarkCount(remarkCount);
				//获取position位置对应的view
				View view = xListViewMessageList.getChildAt(data.getIntExtra("position1", 1) - xListViewMessageList.getFirstVisiblePosition()+1);
				TextView message_comment_text = (TextView) view.findViewById(R.id.tv_message_comment_text);
				ListView user_comment_listview = (ListView) view.findViewById(R.id.user_comment_listview);
				TextView tv_praise_number = (TextView) view.findViewById(R.id.tv_praise_number);

				message_comment_text.setText(remarkCountText);
				// The like label reads 已赞 when the user has liked the post and 赞 otherwise, with
				// the count in brackets.
				if (data.getBooleanExtra("isBeGood", false)) {
					tv_praise_number.setText("已赞(" + goodCount + ")");
				} else {
					tv_praise_number.setText("赞(" + goodCount + ")");
				}

				// The nested comment list gets a fresh adapter, and its height is recomputed so
				// that every comment row shows inside the outer list item.
				RemarkListAdapter remarkListAdapter = new RemarkListAdapter(SchoolClassAdviserSayActivity.this, commonRemarkItemList
						, userId, namespace, message_comment_text, remarkCount);
				user_comment_listview.setAdapter(remarkListAdapter);

				ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
			}
		}
		// Request code 999 comes from add. submitResult 1 is success, 0 is failure, and 2, also
		// the default, means still sending.
		if (requestCode == 999) {//发送后提示结果
			if (data != null) {
				int submitResult = data.getIntExtra("submitResult", 2);
				if (submitResult == 1) {//上传成功
					ToastUtil.show(SchoolClassAdviserSayActivity.this, "班级动态发送成功");
				} else if (submitResult == 0) {//上传失败
					ToastUtil.show(SchoolClassAdviserSayActivity.this, "上传图片失败，班级动态发送失败");

				} else if (submitResult == 2){//提醒正在发送中
					ToastUtil.show(SchoolClassAdviserSayActivity.this, "班级动态发送中");
				}
			}
		}
	}

	/**
	 * Lets the ListView take focus when no child can.
	 */
	public void onNothingClick(AdapterView<?> parent){
		//子控件无法获得焦点时由ListView获得焦点
		xListViewMessageList.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
	}


	protected void onStop() {
		super.onStop();

		//取消对话框
		if (dialog != null && dialog.isShowing()) {
			// The dialog is dropped on stop so a dismissed dialog is not shown again. A load that
			// finishes later finds the field null and skips the dismiss.
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 下拉刷新
	 */

	@Override
	public void onRefresh() {
		// After 100 ms, refresh reloads page 0 in replace mode.
		mHandler.postDelayed(new Runnable(){
			public void run() {
				pageStart = 0;
				classIdList = "";
				getData(pageStart, pageSize, 2);
			}
		}, 100);
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable(){
			public void run() {
				// Each load more moves to the next page. With a page size of 10, pageStart goes 0,
				// 10, 20. A failed request steps it back in getData.
				pageStart = pageStart + CommonFile.pageSize;
				// classIdList is rebuilt or ignored by getData according to role, so clearing it
				// here starts from empty.
				classIdList = "";
				getData(pageStart, pageSize, 3);
			}

		}, 100);
	}

	/**
	 * 停止刷新
	 * */
	private void stopRefresh(){
		// Ends both the refresh and load-more indicators and stamps the refresh label with the
		// current time.
		xListViewMessageList.stopRefresh();
		xListViewMessageList.stopLoadMore();
		xListViewMessageList.setRefreshTime(DateFormatUtil.formatToStringTime(new Date()));
	}

	/**
	 * 发布班级动态
	 * @param v
	 */
	public void add(View v){
		// The caller's userId and namespace let the compose screen post as this user. Its result
		// comes back under request code 999.
		intent.setClass(this, WriteAdviserSayActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 999);

	}

	/**
	 * Same steps as goback: stop recording, return result 100 and finish.
	 */
	public void goback1(View btn){

		MyRecord.getIntence().stop();// 停止录音录音界面
		// 返回主页
		setResult(100);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops recording, then the default handling runs, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MyRecord.getIntence().stop();// 停止录音录音界面

		}
		return super.onKeyDown(keyCode, event);
	}

	//发送班主任说回调信息处理
	public static Handler mHandlerSend = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the post was submitted, 0 failed and 2 is still sending. The toasts use
			// the static context set in onCreate, so they need this activity to have been created
			// at least once.
			switch (msg.what) {
				case 1:
					ToastUtil.show(context, "班级动态提交成功，，请下拉刷新");

					break;
				case 0:
					ToastUtil.show(context, "班级动态提交失败");
					break;

				case 2:
					ToastUtil.show(context, "班级动态提交中");
					break;

				default:
					break;
			}
		}

	};//发送班主任说回调的   Handler 结尾

}
