/*
 * Holds process-wide static state (screen size, gesture-password flags, version code, storage
 * directories) and wires two providers into RongIM at start-up. The static block creates the
 * cache, image and audio directories when the class loads, before onCreate runs. onCreate
 * initialises RongIM and registers a user-info provider that answers from ChatContext, or else
 * builds an entry from StartService and caches it. It also registers a location provider that
 * takes one location fix and returns it as a LocationMessage, then records versionCode in
 * localVersion.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.braderio.app.tianwenjiaxiao.ChatContext;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.StartService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {

	/**
	 * Both values stay 0 until a caller uses the setters.
	 */
	private static int  	width;										//屏幕宽
	private static int  	height;										//屏幕高
	public  static boolean	closGsturesPassword;						//关闭手势密码
	public  static boolean 	isGesture;									//是否有手势密码
	/**
	 * Stays 0 if the package lookup in onCreate fails.
	 */
	public  static  int 		localVersion = 0;							// 本地版本版本号
	public 	static String 	downloadDir = "braderio/"; 					// 下载资源存放的目录
	/**
	 * File(parent, child) resolves the child against the external storage root, so a leading slash
	 * does not make it absolute; a root of /storage/emulated/0 with "/braderio/img/" gives
	 * /storage/emulated/0/braderio/img.
	 */
	public  static File 		audioDir = new File(Environment.getExternalStorageDirectory(), "/sdcard/braderio/audio/");// 音频路径
	public  static File 		imgDir = new File(Environment.getExternalStorageDirectory(), "/braderio/img/");// 图片路径
	/**
	 * ImageShower.getBitMBitmap uses this directory as its image cache.
	 */
	public  static File 		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");// 缓存路径

	static {
		// Runs once when the class loads. mkdirs also creates missing parents, and its boolean
		// result is not checked.
		if (!cache.exists()) 			// 判断目录是否存在，不存在则重新创建
		{ 
			cache.mkdirs(); 
		}
		if (!imgDir.exists()) 		// 判断目录是否存在，不存在则重新创建
		{
			imgDir.mkdirs(); 
		}
		if (!audioDir.exists()) 	// 判断目录是否存在，不存在则重新创建
		{ 
			audioDir.mkdirs(); 
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		RongIM.init(this);

		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {//根据 userId 查询对应的用户信息返回给融云 SDK。
				// A null list is replaced with an empty one. On a miss, the new entry is appended
				// and the list is stored back through setUserInfos.
				ArrayList<UserInfo>  userInfos = ChatContext.getInstance().getUserInfos();
				if(userInfos == null){
					userInfos = new ArrayList<UserInfo>();
				}
				
				// A hit in ChatContext returns at once; only a miss reaches StartService.
				UserInfo userInfo = ChatContext.getInstance().getUserInfoById(userId);	
				if(userInfo != null){
					return userInfo;
				}else{
				    // userId must parse as a long, otherwise Long.parseLong throws
				    // NumberFormatException.
				    StartBaseUserInfo  startBaseUserInfo =  StartService.getStartBaseUserInfoByUserId(Long.parseLong(userId));
				    String name; 
				    Uri uri = Uri.parse(startBaseUserInfo.getPersonalPhotoMin());
				    // The name is the student name, or the teacher name when the student name is
				    // null. The avatar URI comes from the small personal photo.
				    if(startBaseUserInfo.getStudentName() == null){
				    	name = startBaseUserInfo.getTeachName();
				    }else{
				        name = startBaseUserInfo.getStudentName();
				    }				
				    userInfo=new UserInfo(userId, name, uri);
				    userInfos.add(userInfo);
					ChatContext.getInstance().setUserInfos(userInfos);
					return userInfo;
				}
			}
		}, false);

		RongIM.setLocationProvider(new RongIM.LocationProvider() {//用户自定义位置信息的提供者，返回自己定义的位置信息

			public void onStartLocation(final Context context, final LocationCallback callback) {

				TencentLocationRequest request = TencentLocationRequest.create();
				TencentLocationListener listener = new TencentLocationListener() {

					@Override
					public void onLocationChanged(TencentLocation location, int errorCode, String reason) {
						// errorCode 0 means success. Both branches remove this listener, so each
						// onStartLocation call produces exactly one callback.
						if(errorCode==0){
							TencentLocationManager.getInstance(context).removeUpdates(this);
							Toast.makeText(context, "定位成功", Toast.LENGTH_SHORT).show();
							// Builds a static map image URL of size 150*100 at zoom 14, centred on
							// "latitude,longitude", for example "39.9,116.4". The address text
							// joins province, city and address with no separator.
							Uri imageUri = Uri.parse("http://apis.map.qq.com/ws/staticmap/v2").buildUpon()
									.appendQueryParameter("size", "150*100")
									.appendQueryParameter("key", "YOUR_MAP_API_KEY")
									.appendQueryParameter("zoom", "14")
									.appendQueryParameter("center", location.getLatitude() + "," + location.getLongitude())
									.build();
							LocationMessage locationMessage = LocationMessage.obtain(location.getLatitude(),location.getLongitude(),
									location.getProvince()+location.getCity()+location.getAddress(),imageUri);
							callback.onSuccess(locationMessage);
						}else{
							TencentLocationManager.getInstance(context).removeUpdates(this);
							callback.onFailure(reason);
							Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStatusUpdate(String name, int status, String desc) {
					}

				};
				// Starts location updates; the listener above stops them on its first result.
				TencentLocationManager.getInstance(context).requestLocationUpdates(request, listener);
			}
		});
				
		// 获取当前客户端版本
		try {
			// Flags 0 request only the basic package info, which is enough to read versionCode.
			PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
			localVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static int getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		MyApplication.height = height;
	}

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int width) {
		MyApplication.width = width;
	}

	/**
	 * 取到手势状态
	 * */
	public static boolean isGesture() {
		return isGesture;
	}
	/**
	 * 设置手势状态
	 * */
	public static void setGesture(boolean isGesture) {
		MyApplication.isGesture = isGesture;
	}

	/**
	 * 是否关闭手势密码
	 * */
	public static boolean isClosGsturesPassword() {
		return closGsturesPassword;
	}

	/**
	 * 设置是否关闭手势密码
	 * */
	public static void setClosGsturesPassword(boolean closGsturesPassword) {
		MyApplication.closGsturesPassword = closGsturesPassword;
	}

}
