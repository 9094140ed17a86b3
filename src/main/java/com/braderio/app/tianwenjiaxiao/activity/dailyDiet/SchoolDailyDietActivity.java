/*
 * Shows a paged list of class daily-diet posts and keeps it in sync with the detail and compose
 * screens. onStart starts the first load. getData runs each fetch on a background thread, stores
 * the page in the shared tempList, and posts a message to handler or handlerNext. Those handlers
 * run on the main thread and merge the page into data1, the list behind the adapter.
 * Pull-to-refresh and load-more come from MyListView through onRefresh and onLoadMore, which move
 * pageStart. onActivityResult patches one visible row after the detail screen closes. Student
 * users also get a banner ad.
 */
package com.braderio.app.tianwenjiaxiao.activity.dailyDiet;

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
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteDailyDietActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.dailyDiet.SchoolDailyDietAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDiet;
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDietDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolDailyDietService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the list's item-click and refresh/load-more listener. These are registered only when an
 * adapter is first built, so the callbacks are live only after a successful load.
 */
public class SchoolDailyDietActivity extends Activity implements
		AdapterView.OnItemClickListener, MyListView.IXListViewListener {

	private MyListView lv_teacherMessage;
	private SchoolDailyDietAdapter adapter;
	private FaceConversionUtil faceConversionUtil;
	/**
	 * Holds the posts on screen and backs every SchoolDailyDietAdapter built here. It is appended
	 * to on a first load or load-more, and replaced wholesale on a pull refresh.
	 */
	private ArrayList<SchoolDailyDiet> data1 = new ArrayList<SchoolDailyDiet>();

	private ImageView ad;
	/**
	 * Static, so the static mHandlerSend can show toasts. It is the application context, set in
	 * onCreate, and stays null until then.
	 */
	private static Context context;
	private String adUrl;
	private String imgUrl;
	/**
	 * Kept from the last fetch when the role is neither student nor classAdviser, because getData
	 * only assigns it for those two roles.
	 */
	private long classId;
	private int namespace;
	private String role;
	private String userId;
	private static TextView secondTitle;
	private CommonAdInfoDto dto;
	/**
	 * The row offset sent to the server. onLoadMore advances it, onRefresh resets it to 0, and a
	 * failed load-more steps it back.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_school_expression);
		Message message = new Message();
		message.what = 8;
		// Sends code 8 to the home screen's handler when the list opens; the meaning of the code
		// is not shown here.
		ActivityHome.HiddensumHandler.sendMessage(message);
		context = getApplicationContext();
		// 取消推送
		CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_DAILY_DIET);

		lv_teacherMessage = (MyListView) findViewById(R.id.teacher_message_listview);
		// Loads the face conversion data off the main thread so onCreate does not wait on file
		// reading.
		new Thread(new Runnable() {
			@Override
			public void run() {
				faceConversionUtil = new FaceConversionUtil(getApplication());
				faceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();

		role = RememberUserIdService.getLocalRole(this);
		// Only students get the ad banner. Other roles never call showAd, so ad, adUrl and imgUrl
		// stay null for them.
		if (role.equals("student")) {
			showAd();
		}

	}

	/**
	 * Takes the first ad entry for the "dailyDiet" slot and caches both URLs in local files. When
	 * the query fails or reports no success, the cached URLs from an earlier run are used instead.
	 * Each failure is swallowed so the list still opens without an ad.
	 */
	public void showAd() {
		// 加载广告

		try {
			ad = (ImageView) findViewById(R.id.iv_ad);
			namespace = Integer.parseInt(RememberUserIdService
					.getLocalNamespace(context));
			dto = CommonService.queryAd(namespace, "dailyDiet");
		} catch (Exception e) {
		}
		try {
			if (dto != null && dto.isSuccess()) {

				// Only entry 0 of the returned ads is used; an empty data list throws here and is
				// swallowed by the enclosing catch.
				adUrl = dto.getData().get(0).getHttpUrl();
				imgUrl = dto.getData().get(0).getImgUrl();
				RememberUserIdService
						.saveToRom(context, adUrl, "adHttp.txt");
				RememberUserIdService.saveToRom(context, imgUrl,
						"adImgUrl.txt");
			} else {
				adUrl = RememberUserIdService
						.getLocalAdHttpUrl(context);
				imgUrl = RememberUserIdService
						.getLocalAdImgUrl(context);
			}

			// Creates the image cache folder under external storage on first use, so
			// AsyncImageTask has a directory to write to.
			File cache = new File(Environment.getExternalStorageDirectory(),
					"/braderio/cache/");
			if (!cache.exists()) {
				cache.mkdirs();
			}
			AsyncImageTask asyncImageTask = new AsyncImageTask(ad, cache);
			asyncImageTask.execute(imgUrl);
			LayoutUtil.showLayout(ad);
		} catch (Exception e) {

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

	public void ToAd(View v) {
		Intent intent = new Intent();
		intent.putExtra("Url", adUrl);
		intent.setClass(context, WebAdActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only while data1 is empty. Returning to this screen with posts already shown keeps
		// them instead of refetching, but an empty list is reloaded on every start.
		if (data1 == null || data1.isEmpty()) {
			initView();
			getData(pageStart, pageSize, 1);
		}

		// Records the screen size on the application object on each start, whether or not a load
		// happens.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		MyApplication.setHeight(height);
		MyApplication.setWidth(width);

	}

	/**
	 * Must run before any refresh or load-more, because it creates mHandler, which those callbacks
	 * post to. It also shows the loading dialog that the handlers later dismiss.
	 */
	public void initView() {

		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("今日食谱");
		role = StartService.getStartBaseUserInfo(getApplicationContext())
				.getRole();
		// Only class advisers see the add button that calls add().
		if (role.equals("classAdviser")) {
			ImageButton second_title_add = (ImageButton) findViewById(R.id.ib_second_title_right);
			LayoutUtil.showLayout(second_title_add);
		}
		lv_teacherMessage.setPullLoadEnable(true);

		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mHandler = new Handler();
	}

	private SchoolDailyDietDto list;
	/**
	 * Carries a fetched page from the worker thread to the main-thread handlers. It is written
	 * before the message is sent and reset to a new list after it is merged.
	 */
	private ArrayList<SchoolDailyDiet> tempList = new ArrayList<SchoolDailyDiet>();
	/**
	 * Reused by every add() call, so extras from an earlier call stay on it.
	 */
	Intent intent = new Intent();

	/**
	 * notifyType picks the merge step. 1 is a first load (handler what 2, append), 2 is a pull
	 * refresh (handler what 3, replace), and 3 is a load-more (handlerNext, append). A failed
	 * response or any exception goes to handlerNext with what 1 and arg1 set to notifyType, so the
	 * UI can undo a load-more.
	 */
	private void getData(final int pageStart, final int pageSize,
			final int notifyType) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					namespace = StartService
							.getStartBaseUserInfo(getApplicationContext())
							.getNamespace();
					userId = RememberUserIdService.getUserId(
							getApplicationContext(), "private.txt");

					String role = StartService
							.getStartBaseUserInfo(getApplicationContext())
							.getRole();
					// Students read their own class id and class advisers read the class they
					// advise. Any other role falls through with the previous classId.
					if (role.equals("student")) {
						classId = StartService
								.getStartBaseUserInfo(getApplicationContext())
								.getClassId();
					} else if (role.equals("classAdviser")) {

						classId = StartService
								.getStartBaseUserInfo(getApplicationContext())
								.getClassAdviserHaveClassId();
					}

					// Blocking network call, which is why getData runs on its own thread.
					list = SchoolDailyDietService.getList(userId, classId,
							namespace, pageStart, pageSize);
					if (list.getSuccess()) {
						Message msg = new Message();
						// 已有数据且返回为空，说明没有更多数据
						if (!data1.isEmpty()
								&& (list.getData() == null || list.getData()
										.isEmpty())) {
							msg.what = 1;
							msg.setTarget(handler);
							handler.sendMessage(msg);

						} else {

							// A success with null data becomes an empty page, so the handlers can
							// always append tempList.
							tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolDailyDiet>();

							if (notifyType == 1)// 第一次刷新
							{
								// handler reads tempList, not msg.obj, when merging.
								msg.obj = data1;
								msg.what = 2;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							} else if (notifyType == 2)// 下拉重刷新
							{
								msg.what = 3;
								msg.setTarget(handler);
								handler.sendMessage(msg);
							} else if (notifyType == 3)// 加载更多
							{
								// what defaults to 0, which sends handlerNext down its append
								// branch.
								Message msg2 = new Message();
								msg2.obj = null;
								msg2.setTarget(handlerNext);
								handlerNext.sendMessage(msg2);

							}
						}

					} else {
						// arg1 carries notifyType so handlerNext knows whether to step pageStart
						// back.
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
		};
		thread.start();
	}

	// 返回
	public void goback(View btn) {
		MyRecord.getIntence().stop();
		this.setResult(100);
		finish();
	}

	/**
	 * Main-thread handler for load-more results and for every failed load. It is created when the
	 * activity is constructed, so it is bound to the main looper.
	 */
	Handler handlerNext = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A failed load more (arg1 3) steps the offset back, so the same page is asked
				// for again.
				if (msg.arg1 == 3) {
					pageStart -= CommonFile.pageSize;
				}
				stopRefresh();
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.show(getApplicationContext(), "网络异常!");

			} else {
				// Appends the load-more page to data1 and starts a fresh tempList for the next
				// fetch.
				data1.addAll(tempList);
				adapter.notifyDataSetChanged();
				tempList = new ArrayList<SchoolDailyDiet>();
				stopRefresh();
			}

		}
	};
	private SchoolDailyDiet schoolDailyDiet;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one because the list's first row comes before the data, so tapping position 1
		// opens data1 index 0. The index is passed to the detail screen as position1 and comes
		// back in onActivityResult.
		int position1 = position - 1;
		TextView publish_time = (TextView) view
				.findViewById(R.id.tv_publish_time);
		// 评论数
		TextView message_comment = (TextView) view
				.findViewById(R.id.tv_message_comment_text);

		Intent intent = new Intent();
		intent.setClass(this, SchoolDailyDietItemDetailsActivity.class);
		schoolDailyDiet = data1.get(position1);
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		intent.putExtra("schoolDailyDiet", schoolDailyDiet);
		intent.putExtra("position1", position1);
		intent.putExtra("publish_time", publish_time.getText().toString());
		intent.putExtra("messageId", schoolDailyDiet.getId());
		intent.putExtra("userId", userId);
		intent.putExtra("classId", schoolDailyDiet.getCreateOperator());
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 1000);

	}

	private List<CommonRemarkItem> commonRemarkItemList;

	// 接收返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1000) {
			// The detail screen returns deleteSucceed 7 after a delete. The default of 1 treats a
			// missing extra as no delete. The row is then removed at the returned position1.
			if (data.getIntExtra("deleteSucceed", 1) == 7) {
				data1.remove(data.getIntExtra("position1", 0));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new SchoolDailyDietAdapter(
							SchoolDailyDietActivity.this, data1, userId,
							classId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage
							.setXListViewListener(SchoolDailyDietActivity.this);
					lv_teacherMessage
							.setOnItemClickListener(SchoolDailyDietActivity.this);
				}

			} else {
				if (schoolDailyDiet != null) {
					@SuppressWarnings("unchecked")
					List<CommonRemarkItem> commonRemarkItemList = (List<CommonRemarkItem>) data
							.getSerializableExtra("commonRemarkItemList");
					this.commonRemarkItemList = commonRemarkItemList;
					// remarkCountText must be a decimal integer, because Integer.parseInt throws
					// otherwise and nothing here catches it.
					int goodCount = data.getIntExtra("goodCount", 1);
					// 评论数量文本
					String remarkCountText = data
							.getStringExtra("remarkCountText");
					// 评论数量
					int remarkCount = Integer.parseInt(remarkCountText);
					schoolDailyDiet.setRemarkList(commonRemarkItemList);
					schoolDailyDiet.setIsBeGood(data.getBooleanExtra(
							"isBeGood", false));
					schoolDailyDiet.setGoodCount(goodCount);
					schoolDailyDiet.setRemarkCount(remarkCount);

					// Converts the data index back to a child view. For example, position1 4 with
					// first visible position 2 gives child 4 - 2 + 1 = 3, where the +1 undoes the
					// offset from onItemClick. The row is patched in place rather than redrawn
					// through the adapter.
					View view = lv_teacherMessage.getChildAt(data
							.getIntExtra("position1", 1)
							- lv_teacherMessage.getFirstVisiblePosition() + 1);
					TextView message_comment_text = (TextView) view
							.findViewById(R.id.tv_message_comment_text);
					ListView user_comment_listview = (ListView) view
							.findViewById(R.id.user_comment_listview);
					TextView tv_praise_number = (TextView) view
							.findViewById(R.id.tv_praise_number);
					message_comment_text.setText(remarkCountText);
					// The like label shows 已赞(n) when the user has liked the post and 赞(n)
					// otherwise, with n taken from goodCount.
					if (data.getBooleanExtra("isBeGood", false)) {
						tv_praise_number.setText("已赞(" + goodCount + ")");
					} else {
						tv_praise_number.setText("赞(" + goodCount + ")");
					}
					RemarkListAdapter remarkListAdapter = new RemarkListAdapter(
							this, commonRemarkItemList, userId, namespace,
							message_comment_text, remarkCount);
					user_comment_listview.setAdapter(remarkListAdapter);
					// Sizes the nested comment list to all of its rows, so it is not cut to one
					// row inside the outer list.
					ListViewHeightBasedOnChildren
							.setListViewHeightBasedOnChildren(user_comment_listview);
				}

			}

		}
		// 接收新增数据
		else if (requestCode == 999) {
			if (data != null) {

				// A missing submitResult defaults to 2, which shows the sending message.
				int submitResult = data.getIntExtra("submitResult", 2);
				if (submitResult == 1) {
					ToastUtil.show(this, "今日食谱发送成功");
				} else if (submitResult == 0) {
					ToastUtil.show(this, "上传图片失败，今日食谱发送失败");
				} else if (submitResult == 2) {
					ToastUtil.show(this, "今日食谱发送中");
				}
			}

		}

	}

	public void onNothingClick(AdapterView<?> parent) {
		lv_teacherMessage.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

	}

	private ImageLoadingDialog dialog;
	private Handler mHandler;

	/**
	 * Dismisses the dialog and drops it, so a later first load in onStart builds a new one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

	}

	@Override
	public void onRefresh() {
		// Resets the offset to 0 and refetches the first page as a pull refresh after a 100 ms
		// delay. If data1 already holds posts and the new page is empty, the old posts stay and
		// only the footer is hidden.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageStart = 0;
				getData(pageStart, pageSize, 2);
			}
		}, 100L);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The offset moves forward one page per load-more, e.g. 0, 10, 20 when
				// CommonFile.pageSize is 10. onRefresh resets it to 0; a failed load steps it back.
				pageStart += CommonFile.pageSize;
				getData(pageStart, pageSize, 3);
			}
		}, 100L);
	}

	/**
	 * Static handler that shows toasts for submit states: 0 is failed, 1 is done (the user is told
	 * to pull to refresh), 2 is in progress. It depends on context having been set by onCreate.
	 */
	public static Handler mHandlerSend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 发送失败
				ToastUtil.show(context, "今日食谱提交失败");
			} else if (msg.what == 1) {
				// 发送成功
				ToastUtil.show(context, "今日食谱提交成功，请下拉刷新");
			} else if (msg.what == 2) {
				ToastUtil.show(context, "今日食谱提交中");
			}

		};
	};

	/**
	 * 停止刷新和加载更多
	 */
	private void stopRefresh() {
		lv_teacherMessage.stopRefresh();
		lv_teacherMessage.stopLoadMore();
		// Stamps the list header with the time of the finished refresh or load.
		lv_teacherMessage.setRefreshTime(DateFormatUtil
				.formatToStringTime(new Date()));
	}

	/**
	 * Main-thread handler for first loads (what 2), the no-more-data case (what 1) and pull
	 * refreshes (what 3). Every branch first stops the refresh and load-more indicators.
	 */
	Handler handler = new Handler() {
		@Override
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
					adapter = new SchoolDailyDietAdapter(
							SchoolDailyDietActivity.this, data1, userId,
							classId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage
							.setXListViewListener(SchoolDailyDietActivity.this);
					lv_teacherMessage
							.setOnItemClickListener(SchoolDailyDietActivity.this);
				}
				tempList = new ArrayList<SchoolDailyDiet>();
				// An empty first load hides the load-more footer, since there is nothing to page.
				if (data1.isEmpty()) {
					lv_teacherMessage.setFooterNull();
				}

			} else if (msg.what == 1) {
				lv_teacherMessage.setFooterNull();
			} else if (msg.what == 3) {
				// A refresh replaces data1 with the new page and rebuilds the adapter and
				// listeners. tempList and data1 then share one list until the next fetch replaces
				// tempList.
				data1 = tempList;
				adapter = new SchoolDailyDietAdapter(
						SchoolDailyDietActivity.this, data1, userId, classId,
						namespace);
				lv_teacherMessage.setAdapter(adapter);
				lv_teacherMessage
						.setXListViewListener(SchoolDailyDietActivity.this);
				lv_teacherMessage
						.setOnItemClickListener(SchoolDailyDietActivity.this);
			}

		}
	};

	public void add(View v) {
		// Opens the compose screen with request code 999, which onActivityResult uses to show the
		// submit outcome.
		intent.setClass(this, WriteDailyDietActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 999);
	}

	public void goback1(View btn) {
		MyRecord.getIntence().stop();
		this.setResult(100);
		finish();
	}

	/**
	 * Back stops MyRecord and then falls through to the default handling. Unlike goback, it sets
	 * no result code 100.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyRecord.getIntence().stop();
		}
		return super.onKeyDown(keyCode, event);
	}

}
