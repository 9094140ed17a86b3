package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.MainBaseActivity;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.dailyDiet.SchoolDailyDietActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVipActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolClassActivity.SchoolClassActivityActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolClassAdviserSay.SchoolClassAdviserSayActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolExpression.SchoolExpressionActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolHoliday.SchoolHolidayActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolNotice.SchoolNoticeActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.SchoolReportActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.StudentReportActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolTask.SchoolTaskActivity;
import com.braderio.app.tianwenjiaxiao.activity.schoolVote.SchoolVoteActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAdListActivity;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.base.Listimage;
import com.braderio.app.tianwenjiaxiao.common.MyGridView;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.CommonPermissionModel;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonNoticePersonHome;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonNoticePersonHomeDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonVersionDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonVersionInfo;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.UpdateService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.NoticeUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHome extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static grid items, rebuilt in each onCreate and reused by the notice handlers.
	 */
	static ArrayList<Listimage> data = null;

	public static ImageView ad;
	/**
	 * Screen height in pixels; the 1200 default applies only until onCreate reads the display
	 * metrics.
	 */
	public static int height = 1200;
	/** 软件升级的URL */
	public static String updateUrl;
	/** 软件升级的说明 */
	public static String updateRemark;

	public static Context context;
	@SuppressWarnings("unused")
	private LinearLayout welcome;
	private boolean polling = true;
	/** 定时查询通知数量的线程，界面销毁时停止 */
	private Thread noticeThread;
	public static ViewGroup.LayoutParams lp;
	public static boolean Chatflag = false;
	/** 首页广告地址 **/
    private static String adUrl;
    private static String imgUrl;

	/** 通知数量 **/
	private static CommonNoticePersonHomeDto commonNoticePersonHomeDto;

	/** 判断是否是会员 */
	private static boolean isVip;
	/** 登录用户 */
	public static String userId;
	public static RelativeLayout menuId;

	public static TextView tv_main_title;
	/**
	 * Maps permission model keys to their grid icons.
	 */
	public static Map<String, Integer> pic = new HashMap<String, Integer>();
	private TextView main_title_search;
	private int namespace;
	CommonAdInfoDto dto;

	@SuppressWarnings("unused")
	CommonAdInfo adInfo;
	Intent intent = new Intent();
	public String type = null;
	// 权限角色(学生：student，老师：classAdviser)
	public String role = null;
	public List<CommonPermissionModel> models = null;

	static {
		pic.put("classActivity", R.drawable.class_activity);
		pic.put("classAdviserSay", R.drawable.class_adviser);
		pic.put("holiday", R.drawable.holiday);
		pic.put("report", R.drawable.grade);
		pic.put("expression", R.drawable.experssion);
		pic.put("notice", R.drawable.schoolnotice);
		pic.put("task", R.drawable.homework);
		pic.put("dailyDiet", R.drawable.todayfood);
		pic.put("vote", R.drawable.vote);
        pic.put("adList", R.drawable.youhui);
	}

	/**
	 * The adapter and grid are static so the static handlers can replace the adapter when counts
	 * change.
	 */
	private static HomeClassifyAdapter adapter;
	private static MyGridView categoryGridView;
	/** 静态当前activity */
	public static Activity thisActivity;
	/** 加载广告图 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
	        File cache = new File(Environment.getExternalStorageDirectory(),
	                "/braderio/cache/");
	        if (!cache.exists()) {
	            cache.mkdirs();
	        }
	        AsyncImageTask task = new AsyncImageTask(ad, cache);
	        // imgUrl may be null here if neither the server nor the cache supplied one.
	        task.execute(new String[] {imgUrl });
	        LayoutUtil.showLayout(ad);
		}
	};
	/** 获取广告条高度 */
	public static Handler getAdHeightHandler = new Handler() {
		public void handleMessage(Message msg) {
			int meneHeight = menuId.getHeight();
			// A menu of 200 px or less leaves lp.height untouched.
			if (meneHeight > 200) {
				int title = tv_main_title.getHeight();
				int notice = getStatusHeight(thisActivity);
				// Math.round gets an int here, so temp is title/5 plus one hundredth of it. For
				// title = 100: 20 + 0.2 = 20.2, and menu4 = (int)(6 * 20.2) = 121.
				double temp = Math.round(title/5)/100.0 + title/5;
				int menu4 =(int) (6*temp);
				// 然后获取广告栏的高度根据此得到新广告栏高度.
				int adHeight = height - meneHeight - title - menu4 - notice;
				// The floor is 200 px, or 28% of the screen height above 800 px. At 1920 px the
				// floor is 537, so the ad never collapses on tall screens.
				int minAdHeight = 200;
				if (height > 800) {
					minAdHeight = (int) (height * 0.28);
				}
				if (adHeight < minAdHeight) {
					lp.height = minAdHeight;
				} else {
					lp.height = adHeight;
				}

			}
		}
	};

	/** 更新信息提示 */
	public static Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
			alert.setTitle("软件升级").setMessage(updateRemark)
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							/** 开启后台更新服务 */
							Intent updateIntent = new Intent(context, UpdateService.class);
							// UpdateService reads these two extras by the keys "app_name" and
							// "app_url".
							updateIntent.putExtra("app_name", thisActivity.getResources().getString(R.string.app_name));
							updateIntent.putExtra("app_url", updateUrl);
							thisActivity.startService(updateIntent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
	};

	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				adapter = new HomeClassifyAdapter(context, data, commonNoticePersonHomeDto, true);
				categoryGridView.setAdapter(adapter);
				try {
					// get(0) throws on an empty or null list. The catch below logs it and skips
					// the notification, but the adapter above has already been replaced.
					CommonNoticePersonHome commonNoticePersonHome = commonNoticePersonHomeDto.getData().get(0);
					// A null count is checked before unboxing. A count of 0 raises no
					// notification.
					if (commonNoticePersonHomeDto.getData().get(0).getSystemNoticeCount() != null && commonNoticePersonHome.getSystemNoticeCount() != 0) {
						NoticeUtil.noticeMySystem(context, "您有新的系统通知消息", "新消息",
								"您有" + commonNoticePersonHome.getSystemNoticeCount() + "条新的系统通知消息",
								HomeClassifyAdapter.NOTIFY_SYSTEM);
						// The system count is added to whatever the bottom badge already shows. A
						// badge of "3" plus 2 new notices posts 5. Non-numeric badge text throws
						// and ends up in the catch below.
						String noticeNum = String.valueOf(MainBaseActivity.findNum.getText());
						int num = 0;
						if (!StringUtil.isEmpty(noticeNum)) {
							int oldNum = Integer.parseInt(noticeNum);
							int newNum = commonNoticePersonHome.getSystemNoticeCount();
							num = newNum + oldNum;
						}else{
							num= commonNoticePersonHome.getSystemNoticeCount();
						}
						Message message = new Message();
						// The count travels in msg.what rather than in a payload.
						message.what = num;
						MainBaseActivity.noticeHandler.sendMessage(message);
						Message message2 = new Message();
						message2.what = commonNoticePersonHome.getSystemNoticeCount();
						ActivityFind.systemNoticeHandler.sendMessage(message2);
					}
				} catch (Exception e) {
					Log.i("error:", String.valueOf(e.getMessage()));
				}
			} else if (msg.what == 2) {
				ActivityFind.dongtaiHandler.sendEmptyMessage(msg.arg1);
			}
		};
	};

	public static int getStatusHeight(
			Activity activity) {
		int statusHeight = 0;
		Rect localRect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		// The visible frame's top is 0 until the window is laid out. In that case the status bar
		// height is read reflectively from the platform's internal dimen resource.
		statusHeight = localRect.top;
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object object = localClass.newInstance();
				int resourceId = Integer.parseInt(localClass.getField("status_bar_height")
						.get(object).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
			}
		}
		// Returns 0 if both the frame and the reflective lookup fail.
		return statusHeight;
	}

	/** 去除底部消息的显示 */
	public static Handler HiddensumHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each msg.what from 1 to 10 zeroes one counter. Any other value changes nothing but
			// still rebuilds the grid adapter from the current counts.
			if (commonNoticePersonHomeDto != null && commonNoticePersonHomeDto.getData() != null && commonNoticePersonHomeDto.getData().size() != 0) {
				if (msg.what == 1) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolClassActivityCount(0);
				} else if (msg.what == 2) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolClassAdviserSayCount(0);
				} else if (msg.what == 3) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolHolidayCount(0);
				} else if (msg.what == 4) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolReportCount(0);
				} else if (msg.what == 5) {
					commonNoticePersonHomeDto.getData().get(0).setEvalInfoCount(0);
				} else if (msg.what == 6) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolNoticeCount(0);
				} else if (msg.what == 7) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolTaskCount(0);
				} else if (msg.what == 8) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolDailyDietCount(0);
				} else if (msg.what == 9) {
					commonNoticePersonHomeDto.getData().get(0).setSchoolVoteCount(0);
				} else if (msg.what == 10) {
					commonNoticePersonHomeDto.getData().get(0).setOutsideClassCount(0);
				}
				adapter = new HomeClassifyAdapter(context, data, commonNoticePersonHomeDto, false);
				categoryGridView.setAdapter(adapter);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = ActivityHome.this;
			userId = RememberUserIdService.getUserId(context, "private.txt");
			StartBaseUserInfo startBaseUserInfo = StartService.getStartBaseUserInfo(context);
			role = RememberUserIdService.getLocalRole(ActivityHome.this);
			if ("student".equals(role) || "classAdviser".equals(role)) {
				setContentView(R.layout.main_home_class);

				TextView className = (TextView) findViewById(R.id.main_title_search);
				if (startBaseUserInfo != null) {
					// The class adviser's class label takes priority over "grade-class".
					if(startBaseUserInfo.getCalssAdviserHaveClass()!=null){
						className.setText(startBaseUserInfo.getCalssAdviserHaveClass());
					}else{
					className.setText(startBaseUserInfo.getClassGrade() + "-" + startBaseUserInfo.getClassName());
					}
				}
			} else {
				setContentView(R.layout.main_home);
			}
			TextView schoolName = (TextView) findViewById(R.id.tv_main_title);
			if (startBaseUserInfo != null) {
				String SimpleName = startBaseUserInfo.getOrganizationSimpleName();
				String name = startBaseUserInfo.getOrganizationName();
				// The short school name takes priority, then the full name, then an error text.
				if (SimpleName != null) {
					schoolName.setText(SimpleName);
				} else if (name != null) {
					schoolName.setText(name);
				} else {
					schoolName.setText("学校信息异常！");
				}
			}
			data = new ArrayList<Listimage>();
			thisActivity = this;
			// 获取屏幕尺寸.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; 
			MyApplication.setWidth(width);
			// This overwrites the 1200 default before any ad-height calculation reads it.
			height = metric.heightPixels;
			// 设置广告条高度
			ad = (ImageView) findViewById(R.id.iv_ad);
			// lp is shared with getAdHeightHandler, which only sets its height. It must be
			// assigned before that handler runs.
			lp = ad.getLayoutParams();
			showAd();

			menuId = (RelativeLayout) findViewById(R.id.menuId);
			tv_main_title = (TextView) findViewById(R.id.tv_main_title);
			type = RememberUserIdService.getLocalOrgTypeSub(this);
			if (StringUtil.isEmpty(role) || StringUtil.isEmpty(type)) {
				ToastUtil.show(this, "系统缓存文件被破坏，无法加载菜单，请注销后重新登录！");
			} else {
				models = RememberUserIdService.getPermissionModelList(this);
				// An empty list only shows the toast; the loop below then adds nothing.
				if (models.isEmpty()) {
					ToastUtil.show(this, "系统缓存文件被破坏，无法加载菜单，请注销后重新登录！");
				}
				for (int i = 0; i < models.size(); i++) {
					if (models.get(i) == null) {
						continue;
					}
					String key = models.get(i).getModelKey();
					String name = models.get(i).getModelName();

					// "chat" never gets a grid cell; it only sets Chatflag.
					if(key.equals("chat")){
						Chatflag=true;
					}else if (pic.containsKey(key)){
					// A key without an entry in pic has no icon and gets no grid cell either;
					// addNoReadCount skips the same keys.
					data.add(new Listimage(name, pic.get(key)));
					}
				}
			}
			noticeThread = new Thread() {
				@Override
				public void run() {
					while (polling == true) {
						try {
							queryCommonNoticePersonHome();
							// The first query runs immediately, then once every 20 minutes
							// (1,200,000 ms). Exceptions are swallowed so the loop keeps going
							// while polling is true; onDestroy clears it and wakes the sleep.
							Thread.sleep(20 * 60 * 1000);
						} catch (Exception e) {
						}
					}
				}
			};
			noticeThread.start();
			updateVersion();
			// The grid starts without notice counts. The handler swaps in a counting adapter once
			// the first query succeeds.
			adapter = new HomeClassifyAdapter(this, data);
			categoryGridView = (MyGridView) findViewById(R.id.categoryGridView);
			categoryGridView.setAdapter(adapter);
			categoryGridView.setOnItemClickListener(this);
			main_title_search = (TextView) findViewById(R.id.main_title_search);
			main_title_search.setOnClickListener(this);
		} catch (Exception e) {
		}
	}



    /** 显示广告栏 */
    public void showAd() {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
						namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(context));
	                    dto = CommonService.queryAd(namespace,"home");
	                    if (dto != null && dto.isSuccess()) {
	                    // Only the first ad in the reply is used. Its URLs are saved to files so
	                    // later failures can fall back to them.
	                    adUrl = dto.getData().get(0).getHttpUrl();
	                    imgUrl = dto.getData().get(0).getImgUrl();
	                    RememberUserIdService.saveToRom(context, adUrl,"adHttp.txt");
	                    RememberUserIdService.saveToRom(context, imgUrl, "adImgUrl.txt");
	                    }else {
	                        adUrl=RememberUserIdService.getLocalAdHttpUrl(context);
	                        imgUrl=RememberUserIdService.getLocalAdImgUrl(context);
	                    }
						Message msg = new Message();
						mHandler.sendMessage(msg);
                    }catch (Exception e) {
						adUrl = RememberUserIdService.getLocalAdHttpUrl(context);
						imgUrl = RememberUserIdService.getLocalAdImgUrl(context);
						// The cached image is loaded only when both cached values are non-empty.
						// The mHandler path performs no such check.
						if (StringUtil.isEmpty(adUrl) == false && StringUtil.isEmpty(imgUrl) == false) {
							// 广告图在界面线程上加载和显示
							runOnUiThread(new Runnable() {
								public void run() {
									File cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
									if (!cache.exists()) {
										cache.mkdirs();
									}
									AsyncImageTask task = new AsyncImageTask(ad, cache);
									task.execute(new String[]{imgUrl});
									LayoutUtil.showLayout(ad);
								}
							});
						}
					}

				}
            }).start();
        }catch (Exception e) {
		adUrl=RememberUserIdService.getLocalAdHttpUrl(context);
		imgUrl=RememberUserIdService.getLocalAdImgUrl(context);
			if (StringUtil.isEmpty(adUrl) == false && StringUtil.isEmpty(imgUrl) == false) {
				File cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
				if (!cache.exists()) {
					cache.mkdirs();
				}
				AsyncImageTask task = new AsyncImageTask(ad, cache);
				task.execute(new String[]{imgUrl});
				LayoutUtil.showLayout(ad);
			}
		}
    }

	/** 加载软件升级信息 */
	public void updateVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication application = (MyApplication) getApplication();
				try {
					CommonVersionDto dto = CommonService.updateVersion(application.localVersion);
					// A null reply throws and is swallowed. The dialog appears only on success.
					if (dto.isSuccess()) {
						CommonVersionInfo commonVersionInfo = dto.getData();
						Message message = new Message();
						updateUrl = commonVersionInfo.getUrl();
						updateRemark = commonVersionInfo.getRemark();
						updateHandler.sendMessage(message);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Both parameters are ignored; this only triggers one notice query.
	 */
	public static void intData(Context context, boolean mutileRole) {
		try {
			queryCommonNoticePersonHome();
		} catch (Exception e) {
		}
	}

	public static void queryCommonNoticePersonHome() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String userId = RememberUserIdService.getUserId(context, "private.txt");
					// If no start info is cached, this throws and the refresh is silently skipped.
					long namespace = StartService.getStartBaseUserInfo(context).getNamespace();
					commonNoticePersonHomeDto = CommonService.queryCommonNoticePersonHome(userId, namespace);
					// The dto field is replaced even when the request fails. Only a successful
					// reply posts what = 1 to redraw the grid.
					if (commonNoticePersonHomeDto.isSuccess()) {
						Message msg = new Message();
						msg.what = 1;
						msg.setTarget(handler);
						handler.sendMessage(msg);
					}
					// 别人对我的内容的赞和评论数，交给主线程送到“我的动态”
					handler.obtainMessage(2, Integer.parseInt(String.valueOf(CommonService.UnreadNotice((int) namespace, userId).getData())), 0).sendToTarget();
				} catch (Exception e) {
				}
			};
		}).start();
	}

	public void addNoReadCount(int position) {
		StartBaseUserInfo userInfo = StartService.getStartBaseUserInfo(this);
		if (userInfo == null) {
			ToastUtil.show(this, "网络异常！");
		} else {
			// Grid positions are used as indexes here, so the entries that get no grid cell in
			// onCreate (empty ones, "chat" and keys without an icon) are left out here too.
			List<CommonPermissionModel> permissionModelList = new ArrayList<CommonPermissionModel>();
			for (CommonPermissionModel model : userInfo.getPermissionModelList()) {
				if (model != null && pic.containsKey(model.getModelKey())) {
					permissionModelList.add(model);
				}
			}
			if (permissionModelList.get(position).getModelKey()
					.equals("adList")) {
				// Vip sets the static isVip synchronously, so the check on the next line sees this
				// key's result.
				Vip("adList");
				if(isVip){
					intent = new Intent(this, WebAdListActivity.class);
					startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("classActivity")) {
				Vip("classActivity");
				if(isVip){
				    intent = new Intent(this, SchoolClassActivityActivity.class);
					startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("classAdviserSay")) {
				Vip("classAdviserSay");
				if(isVip){
					intent = new Intent(this, SchoolClassAdviserSayActivity.class);
					startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("holiday")) {
				Vip("holiday");
				if(isVip){
					intent = new Intent(this, SchoolHolidayActivity.class);
					startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("report")) {
				Vip("report");
				if(isVip){
					// Students open their own report view; every other role gets the school report
					// list.
					if(role.equals("student")){
						intent = new Intent(this, StudentReportActivity.class);
					}else{
						intent = new Intent(this, SchoolReportActivity.class);
					}
					startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("expression")) {
				Vip("expression");
				if(isVip){
					intent = new Intent(this, SchoolExpressionActivity.class);
					startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("notice")) {
				Vip("notice");
				if(isVip){
				intent = new Intent(this, SchoolNoticeActivity.class);
				startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("task")) {
				Vip("task");
				if(isVip){
				intent = new Intent(this, SchoolTaskActivity.class);
				startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("vote")) {
				Vip("vote");
				if(isVip){
				intent = new Intent(this, SchoolVoteActivity.class);
				startActivityForResult(intent, 100);
				}
			} else if (permissionModelList.get(position).getModelKey()
					.equals("dailyDiet")) {
				Vip("dailyDiet");
				if(isVip){
				intent = new Intent(this, SchoolDailyDietActivity.class);
				startActivityForResult(intent, 100);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		addNoReadCount(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}


    /**
     * 跳转到广告页
     *
     * @param v
     */
    public void toAd(View v) {
        Intent intent = new Intent();
        intent.putExtra("Url", adUrl);
        intent.setClass(ActivityHome.this, WebAdActivity.class);
        startActivity(intent);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Activity.onKeyDown is skipped, so no key, Back included, gets the default handling in
		// this activity.
		return false;
	}
	
	/**
	 * Sends the user to the home screen without finishing this activity.
	 */
	private void exitBy2Click() {
		Intent intent = new Intent(Intent.ACTION_MAIN);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.addCategory(Intent.CATEGORY_HOME);  
		startActivity(intent);
			

	}



	/**
	 * 获取会员 验证用户是否可以经过会员才能使用的功能
	 * @param key
	 */
	public void Vip(String key) {
		// From here on the static context is the application context, and the notice handlers pass
		// that to later adapters.
		context = getApplicationContext();
		try {
			isVip = CommonService.checkIsVip(userId,key);
		} catch (Exception e2) {
			// A failed membership check is treated like a non-member and shows the same prompt.
			isVip = false;
		}
		if (!isVip) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage("网络异常，或者只有会员才有权限，是否需要开通？");
			builder.setTitle("提示");
			builder.setPositiveButton("是",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(ActivityHome.this, FindVipActivity.class);
							ActivityHome.this.startActivity(intent);
						}
					});
			builder.setNegativeButton("否",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng sessions are tracked only when onResume and onPause are paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止定时查询通知数量的线程
		polling = false;
		if (noticeThread != null) {
			noticeThread.interrupt();
		}
	}



  }
