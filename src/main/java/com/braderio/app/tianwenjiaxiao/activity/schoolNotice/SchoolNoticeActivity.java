/*
 * Shows a paged, pull-to-refresh list of school notices, loading each page on a worker thread and
 * applying it on the main thread through two handlers. getData takes a notifyType that picks the
 * path: 1 is the first load (handler, what 2, appends and builds the adapter), 2 is a refresh
 * (handler, what 3, replaces the list) and 3 is load-more (handlerNext appends). The shared
 * tempList carries each fetched page from the worker to the handler, which moves it into data.
 * Tapping a notice opens a details screen for request 1000, and the returned likes and remarks
 * patch the visible row in place. The add button opens a composer for request 999, and students
 * also get an ad banner that falls back to stored URLs.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolNotice;

import android.annotation.SuppressLint;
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
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteNoticeActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolNotice.SchoolNoticeAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolNotice.SchoolNotice;
import com.braderio.app.tianwenjiaxiao.dto.schoolNotice.SchoolNoticeDto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolNoticeService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolNoticeActivity extends Activity implements AdapterView.OnItemClickListener,
		MyListView.IXListViewListener {

	/**
	 * Remarks returned by the details screen, stored on the tapped notice and shown in its row.
	 */
	private List<CommonRemarkItem> commonRemarkItemList;
	private ImageView ad;
	private String adUrl;
	private String imgUrl;
	/**
	 * Ad query result, written by the worker thread in showAd and read back on the main thread.
	 */
	private CommonAdInfoDto dto;
	private int width;
	/**
	 * Application context set in onCreate; the static submit handler and the ad code use it, so
	 * they depend on onCreate having run.
	 */
	public static Context context;
	private String role;

	/**
	 * Maps submit status codes to toasts: 0 means failure, 1 success and 2 still sending. Any
	 * other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler mHandlerSend = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.show(context, "学校通知提交失败");
				break;
			case 1:
				ToastUtil.show(context, "学校通知提交成功，请下拉刷新");
				break;
			case 2:
				ToastUtil.show(context, "学校通知提交中");
				break;
			}
		}
	};

	private MyListView lv_teacherMessage;
	private SchoolNoticeAdapter adapter;
	private SchoolNoticeDto list;
	/**
	 * Rows shown by the adapter: load-more appends to it and a refresh replaces it with the
	 * fetched page.
	 */
	private ArrayList<SchoolNotice> data = new ArrayList<SchoolNotice>();
	/**
	 * Offset of the last page asked for: onRefresh resets it to 0 and onLoadMore adds one page.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.pageSize;
	private String userId;
	/**
	 * Created in initView, and onRefresh and onLoadMore post through it, so initView must have run
	 * before the list's listeners fire.
	 */
	private Handler mHandler;
	static private TextView secondTitle;
	/**
	 * Last tapped notice, kept so onActivityResult can update its counts and remarks.
	 */
	private SchoolNotice schoolNotice;
	/**
	 * Written by both the getData and showAd worker threads, then passed to adapters and child
	 * screens.
	 */
	private int namespace;
	private ImageLoadingDialog dialog;
	/**
	 * Page fetched by the worker thread; a handler adds it to data and then swaps in a new empty
	 * list.
	 */
	private ArrayList<SchoolNotice> tempList = new ArrayList<SchoolNotice>();
	/**
	 * Reused by add on every launch, with its extras overwritten each time.
	 */
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_school_notice);

		Message message = new Message();
		message.what = 6;
		ActivityHome.HiddensumHandler.sendMessage(message);

		// Must be set before showAd runs and before any submit toast is shown.
		context = getApplicationContext();

		CancelNotice.cancelnotice(this, HomeClassifyAdapter.NOTIFY_NOTICE);

		lv_teacherMessage = (MyListView) findViewById(R.id.message_listview);

		// Face conversion setup reads its text on a worker thread so onCreate is not blocked.
		new Thread(new Runnable() {

			@Override
			public void run() {
				FaceConversionUtil faceConversionUtil = new FaceConversionUtil(getApplication());
				faceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		
		//获取用户身份，判断是否是学生，是，则显示广告
		role = RememberUserIdService.getLocalRole(SchoolNoticeActivity.this);
		if (role.equals("student")) {
			showAd();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches only while no rows are held, so coming back from the details screen keeps the
		// patched rows. If the first load returned nothing, every onStart re-runs initView and the
		// first-page request.
		if (data == null || data.isEmpty()) {
			initView();
			getData(pageStart, pageSize, 1);
		}
		// Screen size in pixels is read and saved in MyApplication on every start.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		MyApplication.setHeight(height); // 保存
		MyApplication.setWidth(width); // 保存

	}

	/** 初始化 */
	public void initView() {
		// 标题
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("学校通知");
		// Only the admin role reveals the add button; if reading the role throws, the network
		// toast is shown and the button stays hidden.
		try {
			if (RememberUserIdService.getLocalRole(SchoolNoticeActivity.this).equals("admin")) {
				ImageButton second_title_add = (ImageButton) findViewById(R.id.ib_second_title_right);
				LayoutUtil.showLayout(second_title_add);
			}
		} catch (Exception e) {
			ToastUtil.show(SchoolNoticeActivity.this, "网络异常!");
		}
		lv_teacherMessage.setPullLoadEnable(true);
		// Blocking dialog that stays up until the first result or failure message dismisses it.
		dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mHandler = new Handler();
	}

	/**
	 * Receives load-more results and every failure. Code 1 stops the pull states, dismisses the
	 * dialog and toasts a network error. Any other code, including 0 from a fresh Message, appends
	 * tempList to data.
	 */
	Handler handlerNext = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				stopRefresh();
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.show(getApplicationContext(), "网络异常!");
			} else {
				data.addAll(tempList);
				adapter.notifyDataSetChanged();
				tempList = new ArrayList<SchoolNotice>();
				stopRefresh();
			}
		}
	};

	/** 获取数据 */
	private void getData(final int pageStart, final int pageSize, final int notifyType) {
		new Thread() {
			public void run() {
				// namespace and userId are resolved here on each request, so adapters and child
				// screens see them only after a first fetch has run.
				try {
					namespace = StartService.getStartBaseUserInfo(getApplicationContext())
							.getNamespace();
					userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
					list = SchoolNoticeService.getListByRole(namespace, userId, pageStart,
							pageSize);
					if (list.getSuccess()) {
						Message msg = new Message();
						// When rows are already shown and the page comes back empty, code 1 hides
						// the footer to end paging. This test comes before notifyType, and
						// pageStart is not stepped back here. Example: 10 rows shown, load-more
						// asks offset 10, gets nothing, and the footer is hidden with pageStart
						// left at 10.
						if (!(data.isEmpty()) && (list.getData() == null || list.getData().isEmpty())) {
							msg.what = 1;
							msg.setTarget(handler);
							handler.sendMessage(msg);
						} else {
							// A null page becomes an empty list so the handlers can call addAll
							// without a check.
							tempList = list.getData() != null ? list.getData() : new ArrayList<SchoolNotice>();
							// Routes the page: 1 goes to handler with code 2, 2 goes to handler
							// with code 3, and 3 goes to handlerNext.
							if (notifyType == 1) {
								msg.obj = data;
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
						// An unsuccessful response and a thrown exception end the same way: what 1
						// on handlerNext stops the refresh and shows the network toast, and a failed
						// load-more steps the offset back so the same page is asked for again.
						if (notifyType == 3) {
							// Stepped back by one page so the next load-more asks for the same
							// offset again.
							SchoolNoticeActivity.this.pageStart -= CommonFile.pageSize;
						}
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.setTarget(handlerNext);
						handlerNext.sendMessage(msg2);
					}
				} catch (Exception e) {
					if (notifyType == 3) {
						SchoolNoticeActivity.this.pageStart -= CommonFile.pageSize;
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
	 * Main-thread handler for the first load and refresh. It ends both pull states before acting
	 * on any code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			stopRefresh();
			if (msg.what == 2) {
				// First load: append the page, then either notify the existing adapter or build
				// one and wire the list listeners once. An empty result hides the footer so
				// load-more is not offered with no rows.
				data.addAll(tempList);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new SchoolNoticeAdapter(SchoolNoticeActivity.this, data,
							userId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolNoticeActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolNoticeActivity.this);
				}
				tempList = new ArrayList<SchoolNotice>();
				if (data.isEmpty()) {
					lv_teacherMessage.setFooterNull();
				}
			} else if (msg.what == 1) {
				// Code 1 comes from an empty page while rows exist and ends paging.
				lv_teacherMessage.setFooterNull();
			} else if (msg.what == 3) {
				// Refresh swaps data for the fetched page, and a new adapter is built over that
				// list.
				data = tempList;
				adapter = new SchoolNoticeAdapter(SchoolNoticeActivity.this, data,
						userId, namespace);
				lv_teacherMessage.setAdapter(adapter);
				lv_teacherMessage.setXListViewListener(SchoolNoticeActivity.this);
				lv_teacherMessage.setOnItemClickListener(SchoolNoticeActivity.this);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 of the list view is not a notice, so list positions are shifted down by one.
		// Tapping row 3 opens data.get(2).
		position = position - 1;
		// 发布时间
		TextView publish_time = (TextView) view.findViewById(R.id.tv_publish_time);
		// 点评数量
		TextView message_comment = (TextView) view.findViewById(R.id.tv_message_comment_text);
		TextView judge_SMS = (TextView) view.findViewById(R.id.judge_SMS);
		Intent intent = new Intent();
		intent.setClass(SchoolNoticeActivity.this, SchoolNoticeItemDetailsActivity.class);
		schoolNotice = data.get(position);
		// The shown comment count, publish time and SMS marker texts are passed along with the
		// notice and its index. The details screen returns position1 so the result can find the
		// row.
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		intent.putExtra("schoolNotice", schoolNotice);
		intent.putExtra("position1", position);
		intent.putExtra("publish_time", publish_time.getText().toString());
		intent.putExtra("messageId", schoolNotice.getId());
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		intent.putExtra("judge_SMS", judge_SMS.getText().toString());
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (requestCode == 1000) {
			
			
			// 如果已删除通知
			if (resultIntent.getIntExtra("deleteSucceed", 1) == 7) {
				data.remove(resultIntent.getIntExtra("position1", 0));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new SchoolNoticeAdapter(SchoolNoticeActivity.this, tempList,
							userId, namespace);
					lv_teacherMessage.setAdapter(adapter);
					lv_teacherMessage.setXListViewListener(SchoolNoticeActivity.this);
					lv_teacherMessage.setOnItemClickListener(SchoolNoticeActivity.this);
				}
			} else {
				// Otherwise the returned remarks, like state and counts are written into the
				// tapped notice. Integer.parseInt throws if the returned count text is not a
				// number.
				if (schoolNotice != null) {
					// 返回评论列表
					commonRemarkItemList = (List<CommonRemarkItem>) resultIntent
							.getSerializableExtra("commonRemarkItemList");
					// 点赞数
					int goodCount = resultIntent.getIntExtra("goodCount", 1);
					String remarkCountText = resultIntent.getStringExtra("remarkCountText");
					int remarkCount = Integer.parseInt(remarkCountText);
					if (schoolNotice != null) {
						schoolNotice.setRemarkList(commonRemarkItemList);
						schoolNotice.setIsBeGood(resultIntent.getBooleanExtra("isBeGood",
								false));
						schoolNotice.setGoodCount(goodCount);
						schoolNotice.setRemarkCount(remarkCount);

						// getChildAt counts only visible children, starting with the header row.
						// Notice index 5 with first visible position 3 gives child 5 - 3 + 1 = 3.
						// If the row has scrolled off screen, getChildAt returns null.
						View view = lv_teacherMessage.getChildAt(resultIntent.getIntExtra(
								"position1", 1)
								- lv_teacherMessage.getFirstVisiblePosition() + 1);

						TextView message_comment_text = (TextView) view
								.findViewById(R.id.tv_message_comment_text);

						ListView user_comment_listview = (ListView) view
								.findViewById(R.id.user_comment_listview);

						TextView tv_praise_number = (TextView) view
								.findViewById(R.id.tv_praise_number);
						message_comment_text.setText(remarkCountText);
						// The label reads 已赞 when the user has liked the notice and 赞 when not,
						// each followed by the count.
						if (resultIntent.getBooleanExtra("isBeGood", false)) {
							tv_praise_number.setText("已赞(" + goodCount + ")");
						} else {
							tv_praise_number.setText("赞(" + goodCount + ")");
						}

						// The row's nested remark list is rebuilt and resized to its children,
						// since a list inside a list row does not size itself.
						RemarkListAdapter remarkListAdapter = new RemarkListAdapter(this,
								commonRemarkItemList, userId, namespace, message_comment_text,
								remarkCount);
						user_comment_listview.setAdapter(remarkListAdapter);
						ListViewHeightBasedOnChildren
								.setListViewHeightBasedOnChildren(user_comment_listview);
					}
				}

			}
		} 
			
		else if (requestCode == 999) {
			if (resultIntent != null)
			{
				// An absent submitResult defaults to 2, which shows the still-sending toast.
				int submitResult = resultIntent.getIntExtra("submitResult", 2);
				if(submitResult == 1)
				{
					ToastUtil.show(SchoolNoticeActivity.this, "学校通知发送成功");
				}
				else if (submitResult == 0)
				{
					ToastUtil.show(SchoolNoticeActivity.this, "上传图片失败，学校通知发送失败");
				}
				else if(submitResult == 2)
				{
					ToastUtil.show(SchoolNoticeActivity.this, "学校通知发送中");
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
		// A showing dialog is dismissed and dropped when the activity stops, so it is not left
		// attached to a stopped window. The handlers check for null before dismissing it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

	}

	@Override
	public void onRefresh() {
		// Waits 100 ms on the main thread, resets to the first page and fetches it as a refresh.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				pageStart = 0;
				getData(pageStart, pageSize, 2);
			}
		}, 100);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Advances one page per call. With a page size of 10, offsets go 0, 10, 20. A failed
				// request steps it back in getData.
				pageStart += CommonFile.pageSize;
				getData(pageStart, pageSize, 3);
			}
		}, 100);
	}

	/**
	 * Ends both the pull-down and load-more states and stamps the current time as the refresh
	 * time.
	 */
	private void stopRefresh() {
		lv_teacherMessage.stopRefresh();
		lv_teacherMessage.stopLoadMore();
		lv_teacherMessage.setRefreshTime(DateFormatUtil.formatToStringTime(new Date()));
	}

	/** 添加通知 */
	public void add(View v) {
		// userId and namespace come from the last getData, so they are unset until a fetch has
		// run.
		intent.setClass(SchoolNoticeActivity.this, WriteNoticeActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("namespace", namespace);
		startActivityForResult(intent, 999);
	}

	/** 返回上一页面 */
	public void goback(View btn) {
		// Stops the MyRecord instance and returns result 100 to the caller before closing.
		MyRecord.getIntence().stop();
		this.setResult(100);
		finish();
	}

	/** 键盘事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key stops MyRecord too, but leaves the result unset.
			MyRecord.getIntence().stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		// Umeng session tracking, kept paired with the call in onPause.
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void showAd()
	{
		// The ad query runs off the main thread; the ad is shown back on it.
		new Thread() {
			public void run() {
				try {

					// The ad view and namespace are set here. If the query throws, dto keeps its
					// last value, and a null or unsuccessful dto falls back to the stored URLs.
					ad = (ImageView) findViewById(R.id.iv_ad);
			
					namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(context));
					dto = CommonService.queryAd(namespace, "notice");
				} catch (Exception e) {
				}

				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (dto != null && dto.isSuccess()) {

								// Only the first ad entry is used; its URLs are saved to files as
								// the fallback for later failures.
								adUrl = dto.getData().get(0).getHttpUrl();// 获取广告地址
								imgUrl = dto.getData().get(0).getImgUrl();// 获取广告图片地址
								RememberUserIdService.saveToRom(context,adUrl, "adHttp.txt");
								RememberUserIdService.saveToRom(context,imgUrl, "adImgUrl.txt");
							}else {
								adUrl=RememberUserIdService.getLocalAdHttpUrl(context);
								imgUrl=RememberUserIdService.getLocalAdImgUrl(context);
							}
							// 异步加载广告图片
							File cache = new File(Environment.getExternalStorageDirectory(),
									"/braderio/cache/");
							if (!cache.exists())
								cache.mkdirs();
							AsyncImageTask asyncImageTask = new AsyncImageTask(ad, cache);
							asyncImageTask.execute(imgUrl);
								LayoutUtil.showLayout(ad);
						} catch (Exception e) {
						}
					}
				});
			}
		}.start();
	}
	
	public void ToAd(View v)
	{
		// Opens the ad page in a web screen; adUrl is null until showAd has finished.
		Intent intent = new Intent();
		intent.putExtra("Url", adUrl);
		intent.setClass(context, WebAdActivity.class);
		startActivity(intent);
	}

}
