package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.ClassPhoto;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.AttendanceManagementActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.BabyPositionActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.ClassManageList;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindCounselingActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindDiscussionsActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindExchangeActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindGiftActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindMyDynamicActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindSystemInformsActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVipActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.FindVoteActivity;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.Goclassmanagement;
import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.dto.schoolStudent.SchoolStudentInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.CancelNotice;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

public class ActivityFind extends Activity  {
	public String role = null;
	public String  userId = null;
	private TextView baby_theme;
	public int namespace = 0;
	public long classAdviserHaveClassId = 0;
	private StartBaseUserInfo startBaseUserInfo;
	public int OperatorId = 0;
	private static Context context;
	private static int ID = 9;
	public int unReadNotice;
	
	public static TextView sytemNotice_unRead_nums;
	
	public int getUnReadNotice() {
		return unReadNotice;
	}

	public void setUnReadNotice(int unReadNotice) {
		this.unReadNotice = unReadNotice;
	}

	public static Handler systemNoticeHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what>0){
				if(msg.what>99){
					sytemNotice_unRead_nums.setText(String.valueOf(99));
				}else{
					sytemNotice_unRead_nums.setText(String.valueOf(msg.what));
				}
				LayoutUtil.showLayout(sytemNotice_unRead_nums);
			}
	};
	};

	public static Handler dongtaiHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what>0){
				if(msg.what>99){
					unReadUnmber.setText(String.valueOf(99));
				}else{
					unReadUnmber.setText(String.valueOf(msg.what));
				}
				LayoutUtil.showLayout(unReadUnmber);
			}
	};
	};
	
	public static TextView unReadUnmber;
	public boolean isVip;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_find);	
		sytemNotice_unRead_nums = (TextView)findViewById(R.id.card_unreader_num);
		context = this;
		try{
			unReadUnmber = (TextView)findViewById(R.id.tv_unreader_num);
			LayoutUtil.goneLayout(unReadUnmber);
			startBaseUserInfo = StartService.getStartBaseUserInfo(context);
			classAdviserHaveClassId = startBaseUserInfo.getClassAdviserHaveClassId();
			role = RememberUserIdService.getLocalRole(context);
			if(role.equals("classAdviser")||role.equals("admin")){
				LayoutUtil.showLayout(findViewById(R.id.mime_layout_09));
			}
			if(role.equals("teacher")||!startBaseUserInfo.getOrganizationTypeSub().equals("幼儿园")){
				LayoutUtil.goneLayout(findViewById(R.id.mime_layout_02));
			}
			if(role.equals("student")){
				LayoutUtil.showLayout(findViewById(R.id.mime_layout_01));
				LayoutUtil.showLayout(findViewById(R.id.mime_vip));
				LayoutUtil.showLayout(findViewById(R.id.mime_layout_11));
				LayoutUtil.goneLayout(findViewById(R.id.mime_layout_12));
			}
			if(role.equals("teacher")||role.equals("admin")){
				LayoutUtil.goneLayout(findViewById(R.id.class_photo));
			}
			userId = RememberUserIdService.getUserId(context, "private.txt");
			namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(context));

			LayoutUtil.goneLayout(findViewById(R.id.mime_layout_11));
			LayoutUtil.goneLayout(findViewById(R.id.mime_layout_12));
		}catch(Exception ex){
			
		}
		
		initViews();
	}
	
	private void initViews() {
	}
	public Intent initIntent(){
		
		Intent intent = new Intent();
		try{
			intent.putExtra("userId", userId);
			intent.putExtra("namespace", namespace);
		}catch(Exception ex){
			ToastUtil.show(this,"网络异常");
		}
		return intent;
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
	public void toApprove(View v){
	}
	public void discussions(View v){
		Intent intent = initIntent();
		intent.setClass(this, FindDiscussionsActivity.class);
		startActivity(intent);
	}
	public void vote(View v){
		Intent intent = initIntent();
		intent.setClass(this, FindVoteActivity.class);
		startActivity(intent);
	}
	public void mydynamic(View v){
		try{
			cancelnotice(HomeClassifyAdapter.NOTIFY_MY_DYNAMIC);
			if(unReadUnmber!=null)
				goneLayout(unReadUnmber);
			Intent intent = initIntent();
			intent.setClass(this, FindMyDynamicActivity.class);
			startActivity(intent);
		}catch(Exception ex){
			ToastUtil.show(this, "网络不给力");
		}
		
	}

	public static void goneLayout(TextView textview){
		textview.setText(String.valueOf(0));
		LayoutUtil.goneLayout(textview);
	}

	public static void goneunReadUnmber(){
		LayoutUtil.goneLayout(unReadUnmber);
	}

	public static void goneunsytemNotice_unRead_nums(){
		LayoutUtil.goneLayout(sytemNotice_unRead_nums);
	}
	public void systemNotice(View v){
		cancelnotice(HomeClassifyAdapter.NOTIFY_SYSTEM);
		goneLayout(sytemNotice_unRead_nums);
		Intent intent = initIntent();
		intent.setClass(this, FindSystemInformsActivity.class);
		startActivity(intent);
	}
	public void toCounseling(View v){
		Vip("xinli");
		if(isVip){
			Intent intent = initIntent();
			intent.setClass(this, FindCounselingActivity.class);
			startActivity(intent);
		}
	}
	public void toVip(View v){
		Intent intent = initIntent();
		intent.setClass(this, FindVipActivity.class);
		startActivity(intent);
	}
	public void toGift(View v){
		Intent intent = initIntent();
		intent.setClass(this, FindGiftActivity.class);
		startActivity(intent);
	}
	public void toExchange(View v){
		Intent intent = initIntent();
		intent.setClass(this, FindExchangeActivity.class);
		startActivity(intent);
	}
	public void toclassmanagement(View v){
		String cueerntRole  = RememberUserIdService.getLocalRole(getApplicationContext());
		if(cueerntRole.equals("admin")){
			Intent intent = initIntent();
			intent.setClass(this, ClassManageList.class);
			startActivity(intent);
		}else {
			Intent intent = initIntent();
			intent.putExtra("classAdviserHaveClassId", String.valueOf(classAdviserHaveClassId));
			intent.setClass(this, Goclassmanagement.class);
			startActivity(intent);
		}
	}
	//考勤管理
	public void toAttendanceManagement(View v){
		Intent intent = initIntent();
		intent.setClass(this, AttendanceManagementActivity.class);
		startActivity(intent);
	}
	//宝贝位置
	public void babyPosition(View v){
		try{
			SchoolStudentInfoDto schoolStudentInfoDto =CommonService.queryStudentInfo(namespace, Long.parseLong(userId));
			if(schoolStudentInfoDto.getSuccess()){
				if(schoolStudentInfoDto.getData().getIsOpenPosition().equals("y"))
				//判断是否安装宝贝位置
				launchApp("com.ruiven.android.csw", CommonFile.KooAppPath);
				else{
					Intent intent = new Intent();
					intent.putExtra("flag", false);
					intent.setClass(this, BabyPositionActivity.class);
					startActivity(intent);
				}
				
			}else{
				ToastUtil.show(context, "网络异常");
			}
			
		}catch(Exception ex){
			ToastUtil.show(context, "网络异常");
		}
		
	}
	/** 
     * 启动应用程序 
     *  
     * @param koopackgename 
     *            要启动的应用程序所在包 
     */  
    private void launchApp(String koopackgename,String kooapppath) {  
        // 判断该应用是否已经安装  
        if (isInstallByread(koopackgename)) {  
            // 如果安装了, 找到对应包名的应用并开启  
            Intent intent = getPackageManager()  
                    .getLaunchIntentForPackage(koopackgename);  
            startActivity(intent);  
        } else {  
        	Intent intent = new Intent();
			intent.putExtra("flag", true);
			intent.setClass(this, BabyPositionActivity.class);
			startActivity(intent);
        }  
    }  
    private boolean isInstallByread(String koopackgename) {  
        // 问系统是否装有该应用（别的应用的数据目录在新系统上看不到）
        return getPackageManager().getLaunchIntentForPackage(koopackgename) != null;  
    }  
    private void cancelnotice(int id){
		CancelNotice.cancelnotice(this, id);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	private void exitBy2Click() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	public void goClassPhoto(View v){
		Intent intent = initIntent();
		intent.setClass(this, ClassPhoto.class);
		startActivity(intent);
	}
	//判断是否是vip
	public void Vip(String type){
		context = getApplicationContext();
		try{
			isVip = CommonService.checkIsVip(userId, type);
		}catch(Exception ex){
			isVip = false;
		}
		if(!isVip){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage("只有会员才有权限使用该功能，是否需要开通？");

        	builder.setTitle("提示");
        	
        	builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			Intent intent = new Intent();
        			intent.setClass(ActivityFind.this, FindVipActivity.class);
        			startActivity(intent);
        		}
        	});
        	builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			
        		}
        	});
        	
        	builder.create().show();
		}
	}
}
