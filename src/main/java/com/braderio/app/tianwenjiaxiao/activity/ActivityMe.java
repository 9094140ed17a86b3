/*
 * Shows the signed-in user's profile screen: name, role, avatar, VIP state, gesture-lock switch
 * and app version, all read from locally stored login data when the screen is created. Most
 * buttons open a web-page activity and pass the user id and namespace taken from stored start-up
 * info; any exception while reading that info shows a network toast. Avatar changes go through the
 * parent activity, and their results come back through onTabActivityResult. The static fields are
 * set in onCreate and initViews and then used by the static handler and updatePhoto. Because of
 * this, onCreate must have run before any message is sent to mHandlerSend.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.TianwenjiaxiaoActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVipActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebAboutMeActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebChangePswActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebClassInfoActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebFeedbackActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebSchoolInfoActivity;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebUserInfoActivity;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonVersionDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonVersionInfo;
import com.braderio.app.tianwenjiaxiao.interfaces.OnTabActivityResultListener;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.UpdateService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;

public class ActivityMe extends Activity implements OnTabActivityResultListener,
		CompoundButton.OnCheckedChangeListener,View.OnClickListener{

	/**
	 * Static so the static updatePhoto can reload the avatar into the view created by the latest
	 * onCreate.
	 */
	private static ImageView iv_user_icon;
	Intent intent = new Intent();
	
	private TextView mainTitle;
	private LinearLayout main_me;
	/**
	 * Holds the latest instance so the static handler can show toasts; it is set in onCreate.
	 */
	private static Context context;
	private Dialog alertDialog;

	private TextView tv_versionName;
	private CommonVersionInfo commonVersionInfo;
	private CommonVersionDto dto;
	/**
	 * Public and static, so it keeps its value across instances and other code can change it; it
	 * starts false and is only assigned here for students.
	 */
	public static boolean isVip;
	public static 	 Button  tv_no_vip ;
	public static	 ImageView  iv_my_vip;
	private static Boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_me);
		tv_no_vip = (Button) findViewById(R.id.tv_vip);
		iv_my_vip = (ImageView) findViewById(R.id.iv_my_vip);
		context = this;

		//判断是不是老师，老师就隐藏"我的班级"，判断是否是vip
		String role = RememberUserIdService.getLocalRole(context);
		// Teachers and admins lose the section with id mime_layout_02; this runs before initViews,
		// which only makes that section visible again for class advisers.
		if(role.equals("teacher")||role.equals("admin")){
			LayoutUtil.goneLayout(findViewById(R.id.mime_layout_02));
		}
		initViews();
		// Staff roles always see the VIP image instead of the VIP button, and no click listeners
		// are attached for them.
		if(role.equals("teacher")||role.equals("admin")||role.equals("classAdviser")){
			LayoutUtil.goneLayout(tv_no_vip);
			LayoutUtil.showLayout(iv_my_vip);
		}
		if(role.equals("student")){
			try {
				// If the VIP check throws, the error is swallowed and isVip keeps its previous
				// static value.
				isVip = CommonService.checkIsVip(RememberUserIdService.getUserId(context, "private.txt"),"");
			} catch (Exception e) {
			}
			if(isVip){
				//隐藏
				LayoutUtil.goneLayout(tv_no_vip);
				LayoutUtil.showLayout(iv_my_vip);
			}else{
				LayoutUtil.showLayout(tv_no_vip);
				LayoutUtil.goneLayout(iv_my_vip);
			}
			tv_no_vip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActivityMe.this,FindVipActivity.class);
					startActivity(intent);
					// startActivity returns before the VIP screen runs, so this check sees isVip
					// as it is at click time, which may have been changed elsewhere since
					// onCreate.
					if(isVip){
						//隐藏
						LayoutUtil.goneLayout(tv_no_vip);
						LayoutUtil.showLayout(iv_my_vip);
					}
				}
			});
			iv_my_vip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActivityMe.this,FindVipActivity.class);
					startActivity(intent);
					if(isVip){
						//隐藏
						LayoutUtil.goneLayout(tv_no_vip);
						LayoutUtil.showLayout(iv_my_vip);
					}
				}
			});
		}
		//隐藏
		tv_user_sign = (Button)findViewById(R.id.tv_user_sign);
		LayoutUtil.goneLayout(tv_user_sign);
	}
	
	private void initViews() {
		iv_user_icon = (ImageView) findViewById(R.id.iv_my_icon);
		// The cache directory on external storage is created if it does not exist, before the
		// image task is given it.
		File cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		try {

			String role = RememberUserIdService.getLocalRole(this);
			if(role != null && role.equals("classAdviser")){//班主任
				View view = findViewById(R.id.mime_layout_02);
				//设置可见
				LayoutUtil.showLayout(view);
			}
			
			// 本地地址应该是保存的本地信息，如果用户上传过头像，那么进这个界面头像变成上传后的
			AsyncImageTask asyncImageTask = new AsyncImageTask(iv_user_icon,
					cache);
			// Loads the stored small avatar into the icon view asynchronously, using the cache
			// directory above.
			asyncImageTask.execute(RememberUserIdService
					.getLocalPersonMinPhoto(this));
			TextView user_name = (TextView) findViewById(R.id.tv_user_name);
			// Known role codes are turned into display labels; any other role is shown as stored,
			// for example "student" becomes "家长" in "姓名:name(家长)".
			if (role.equals("admin")) {
				role = "管理员";
			} else if (role.equals("classAdviser")) {
				role = "班主任";
			} else if (role.equals("student")) {
				role = "家长";
			} else if (role.equals("teacher")) {
				role = "任课老师";
			}
			user_name.setText("姓名:" + RememberUserIdService.getLocalName(this)+ "(" + role + ")");
			TextView user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
			user_nickname.setText(RememberUserIdService.getLocalRegName(this));
		} catch (Exception e) {
			// Any failure above, including a missing role, only shows a toast; the gesture switch
			// and version setup below still run.
			ToastUtil.show(this, "网络不给力");
		}
		//手势密码
		// 从SharedPreferences中读取数据
		SharedPreferences preferences =getSharedPreferences("lock", MODE_PRIVATE);
		//得到保存的密码
		String lockPattenString = preferences.getString("lock_key", null);
		mTogBtn = (ToggleButton) findViewById(com.braderio.app.tianwenjiaxiao.R.id.mTogBtn);
		// The listener is attached before setChecked, so if this call changes the switch state,
		// onCheckedChanged runs at once.
		mTogBtn.setOnCheckedChangeListener(this);
		// A saved pattern under "lock_key" in the "lock" preferences means the gesture lock is on.
		if(! StringUtil.isEmpty(lockPattenString)){
			mTogBtn.setChecked(true);
		}else{
			mTogBtn.setChecked(false);
		}
		
		tv_versionName = (TextView) findViewById(R.id.tv_versionName);
		PackageManager pm = this.getPackageManager();
		String pkName = this.getPackageName();
		String versionName = "";
		 try {
			 versionName = pm.getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Braderio", "获取versionName报错："+e.getMessage());
			// If the package lookup fails, the label falls back to just "版本".
			versionName = "";
		}
		 tv_versionName.setText(versionName + "版本");
	}

	public void toMePage(View v) {
		Intent intent = new Intent();

		intent.setClass(this, WebUserInfoActivity.class);
		try {
			// The same stored user id string is sent as a String under "userId" and parsed as a
			// long under "operatorUserId"; for example "1024" becomes 1024L. A parse failure is
			// caught and shows the network toast.
			intent.putExtra("userId",RememberUserIdService.getUserId(this, "private.txt"));
			intent.putExtra("namespace",
					Integer.parseInt(RememberUserIdService
							.getLocalNamespace(this)));
			intent.putExtra(
					"operatorUserId",
					Long.parseLong(RememberUserIdService
							.getUserId(this, "private.txt")));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show(this, "网络不给力");
		}

	}

	public void toMySchool(View v) {
		try {
			Intent intent = new Intent();
			intent.setClass(this, WebSchoolInfoActivity.class);
			// Unlike toMePage, the user id and namespace here come from the start-up user info and
			// are sent as strings.
			intent.putExtra("userId",
					StartService.getStartBaseUserInfo(this).getUserId()
					.toString());
			intent.putExtra("namespace",
					String.valueOf(StartService.getStartBaseUserInfo(this)
							.getNamespace()));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show(this, "网络不给力");
		}
	}

	public void toMyClass(View v) {
		try {
			Intent intent = new Intent();
			intent.setClass(this, WebClassInfoActivity.class);
			intent.putExtra("userId",
					StartService.getStartBaseUserInfo(this).getUserId()
							.toString());
			intent.putExtra("namespace",
					String.valueOf(StartService.getStartBaseUserInfo(this)
							.getNamespace()));
			// Adds the class id to the same extras that toMySchool sends, so the class page knows
			// which class to show.
			intent.putExtra("classId",
					StartService.getStartBaseUserInfo(this).getClassId()
							.toString());
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show(this, "网络不给力");
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Static so the handler can switch the gesture toggle from outside this instance.
	 */
	private static ToggleButton mTogBtn;
	private Button tv_user_sign;// 签到

	public void changeMyIcon(View v) {
		// Reuses the shared intent field instead of creating a new one.
		intent.setClass(this, ChangUserIconActivity.class);
		intent.putExtra("type", "FileTypePersonPhoto");

		// Started through the parent activity with request code 1, so the result reaches
		// onTabActivityResult, whose case 1 handles it.
		this.getParent().startActivityForResult(intent, 1);
	}
	public void changePsw(View v) {
		try {
			Intent intent = new Intent();
			intent.setClass(this, WebChangePswActivity.class);
			intent.putExtra("userId", 
					StartService.getStartBaseUserInfo(this).getUserId().toString());
			intent.putExtra("namespace",  
					String.valueOf(StartService.getStartBaseUserInfo(this)
							.getNamespace()));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show(this, "网络不给力");
		}
	}

	public void feedback(View v) {
		try {
			Intent intent = new Intent();
			intent.setClass(this, WebFeedbackActivity.class);
			intent.putExtra("userId", 
					StartService.getStartBaseUserInfo(this).getUserId().toString());
			intent.putExtra("namespace",  
					String.valueOf(StartService.getStartBaseUserInfo(this)
							.getNamespace()));
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show(this, "网络不给力");
		}
	}

	public void aboutOur(View v) {
		Intent intent = new Intent();
		intent.setClass(this, WebAboutMeActivity.class);
		startActivity(intent);
	}

	public void exit(View v) {
		main_me = (LinearLayout) findViewById(R.id.main_me);
		// Dims the screen background to 125 of 255 alpha, about half, while the exit dialog is
		// open.
		main_me.getBackground().setAlpha(125);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.exit, null);
		alertDialog = new Dialog(context,
				R.style.dialog);
		alertDialog.setContentView(layout);
		alertDialog.show();
		RelativeLayout exitLayout = (RelativeLayout) layout
				.findViewById(R.id.exit);
		RelativeLayout logOffLayout = (RelativeLayout) layout
				.findViewById(R.id.log_off);
		// Both dialog rows are handled by this activity's onClick, which tells them apart by view
		// id.
		exitLayout.setOnClickListener(this);
		logOffLayout.setOnClickListener(this);
	}
	// 退出登录
	private void log_off() {
		try {
			MobclickAgent.onProfileSignIn("userID");
			// 清除登录信息
			RememberUserIdService.delete(ActivityMe.this, "",
					"private.txt");
		} catch (Exception e) {
		}
		intent.setClass(this, TianwenjiaxiaoActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void UpdateVersion(View v) {
		// 检测更新
		try {
			// Asks the server about the current local version; a successful result means a newer
			// version exists and carries its notes and download URL.
			dto = CommonService.updateVersion(MyApplication.localVersion);
			if (dto.isSuccess()) {
				commonVersionInfo = dto.getData();
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("软件升级")
				.setMessage(commonVersionInfo.getRemark())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//下载apk文件
						Intent updateIntent = new Intent(ActivityMe.this,
								UpdateService.class);
						// UpdateService gets the app name and download URL and does the download;
						// this dialog only starts it.
						updateIntent.putExtra("app_name",
								getResources().getString(R.string.app_name));
						updateIntent.putExtra("app_url",
								commonVersionInfo.getUrl());
						startService(updateIntent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert.create().show();
			} else {
				//提示已是最新版本
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("软件升级")
				.setMessage("您使用的已经是最新版本.");
				alert.create().show();
			}
		} catch (Exception e) {
			// Any error during the check, including a null result, only shows the network toast.
			ToastUtil.show(ActivityMe.this, "网络不给力");
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity consumes no key,
		// including Back, and leaves the event to other handlers.
		return false;
	}

	private void exitBy2Click()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	// 更换头像回调
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null) {
				// If the result carries no "submitResult", it counts as 2, and 2 shows the
				// "sending" toast.
				int submitResult = data.getIntExtra("submitResult",
						2);
				if (submitResult == 2) {
					ToastUtil.show(this, "修改头像发送中");
				}
			}
			break;

		default:
			break;
		}
		// After the avatar case is handled, the result is passed to the standard onActivityResult.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static Handler mHandlerSend = new Handler() {
		public void handleMessage(Message msg) {
			// Message codes: 1 means the avatar upload succeeded, so the photo is reloaded; 0
			// means it failed; 2 and 3 switch the gesture toggle off and on.
			switch (msg.what) {
			case 1:
				updatePhoto();
				ToastUtil.show(context, "您的头像修改成功");
				break;
			case 0:
				ToastUtil.show(context, "您的头像修改失败");
				break;
			case 2:
				mTogBtn.setChecked(false);
				break;
			case 3 :
				if(mTogBtn !=null){
					mTogBtn.setChecked(true);
				}
				break;
			default:
				break;
			}
		}
	};

	public static void updatePhoto() {
		File cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		AsyncImageTask asyncImageTask = new AsyncImageTask(iv_user_icon, cache);
		// Reads the new small avatar URL from the start-up user info and loads it into the static
		// icon view.
		asyncImageTask.execute(StartService.getStartBaseUserInfo(
				new ActivityMe()).getPersonalPhotoMin());
	}

	// 开启或关闭手势密码（关闭需要验证）
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// If the application's gesture flag is set, a check only clears that flag and does not
			// open the pattern editor.
			if (MyApplication.isGesture()) {
				MyApplication.setGesture(false);
			} else {
				Intent intent = new Intent(this, GestureEditActivity.class);
				// Request code 1000 is used for the pattern editor launched from this screen.
				startActivityForResult(intent, 1000);
			}
		} else {
			SharedPreferences preferences = getSharedPreferences("lock", MODE_PRIVATE);
			String lockPattenString = preferences.getString("lock_key", null);
			// Turning the switch off asks for verification only when a pattern is saved, and marks
			// the verify screen as closing the lock; with no saved pattern nothing else happens.
			if (!StringUtil.isEmpty(lockPattenString)) {
				Intent intent = new Intent(this, GestureVerifyActivity.class);
				MyApplication.setClosGsturesPassword(true);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			// The exit row only closes this activity, while the log-off row also clears the stored
			// login data and goes back to the start screen.
			finish();
			break;
		case R.id.log_off:
			log_off();
			break;
		default:
			break;
		}
	}
}
