/*
 * Fetches the user's base info from the server, keeps it in a static cache, and copies its fields
 * into the private files that RememberUserIdService reads. On success, login parses the returned
 * data into the cache and writes the files. getStartBaseUserInfo serves the cache, or on first use
 * requests the info for the user id in private.txt, so that file must already have been written.
 */
package com.braderio.app.tianwenjiaxiao.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.base.Result;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.StartBaseUserInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class StartService {
	// 启动时候的用户基本信息
	private static StartBaseUserInfo startBaseUserInfo;

	// 获取用户基本信息的方法
	public static StartBaseUserInfo getStartBaseUserInfoByUserId(long userId) {
		// Leaves the cache and files alone; when the reply reports failure or anything throws, it
		// returns a fresh empty object instead of null.
		StartBaseUserInfo startBaseUserInfo = null;
		try {
			String resultJson = HttpExecuteUtil.getHttpGetConn("http://jiaxiao.example/startM/StartRegisterUser_getUserBaseInfo.do?userId=" + userId);
			StartBaseUserInfoDto startBaseUserInfoDto = JSON.parseObject(resultJson, StartBaseUserInfoDto.class);
			if (startBaseUserInfoDto.getSuccess()) {
				startBaseUserInfo = startBaseUserInfoDto.getData();
			} else {
				startBaseUserInfo = new StartBaseUserInfo();
			}
		} catch (Exception e) {
			startBaseUserInfo = new StartBaseUserInfo();
		}
		return startBaseUserInfo;
	}

	public static StartBaseUserInfo getStartBaseUserInfo(Context context) {
		StartBaseUserInfo startBaseUserInfo = null;
		// Once the cache is set, this method never fetches again; only setStartBaseUserInfo
		// changes it.
		if (StartService.startBaseUserInfo == null) {
			try {
				String resultJson = HttpExecuteUtil.getHttpGetConnShort("http://jiaxiao.example/"
						+ "startM/StartRegisterUser_getUserBaseInfo.do?userId="
						+ RememberUserIdService.getUserId(context, "private.txt"));
				StartBaseUserInfoDto startBaseUserInfoDto = JSON.parseObject(
						resultJson, StartBaseUserInfoDto.class);
				// The reply's success flag is not checked; its data is cached as given.
				StartService.startBaseUserInfo = startBaseUserInfoDto.getData();
				StartService.setStartBaseUserInfo(StartService.startBaseUserInfo);
				// Rewrites every private file, so later getLocal... calls read locally.
				StartService.savePrivateInfoToLocal(context);
				startBaseUserInfo = StartService.startBaseUserInfo;
			} catch (Exception e) {
				// Any failure shows a toast and returns null.
				ToastUtil.show(context, "网络异常！");
				startBaseUserInfo = null;
			}
		} else {
			startBaseUserInfo = StartService.startBaseUserInfo;
		}
		return startBaseUserInfo;
	}

	public static void setStartBaseUserInfo(
			StartBaseUserInfo startBaseUserInfo) {
		StartService.startBaseUserInfo = startBaseUserInfo;
	}
	
	/**
	 * Writes in this order; the first exception, such as a null field reaching toString, silently
	 * stops the rest and leaves the earlier files updated.
	 */
	public static void savePrivateInfoToLocal(Context context) throws Exception{
		try {
			RememberUserIdService.saveToRom(context,StartService.startBaseUserInfo.getUserId().toString(),"private.txt");
			RememberUserIdService.saveToRom(context,StartService.startBaseUserInfo.getOrganizationTypeSub().toString(),"orgTypeSub.txt");
			RememberUserIdService.saveToRom(context,StartService.startBaseUserInfo.getRole().toString(),"role.txt");
			// Stores the namespace as text; getLocalAdImgUrl later parses it back with
			// Integer.parseInt.
			RememberUserIdService.saveToRom(context,StartService.startBaseUserInfo.getNamespace()+"","namespace.txt");
			RememberUserIdService.saveToRom(context,StartService.startBaseUserInfo.getRegUsername(),"regName.txt");
			RememberUserIdService.saveToRom(context,StartService.startBaseUserInfo.getName(),"name.txt");
			RememberUserIdService.saveToRom(context,StartService.startBaseUserInfo.getPersonalPhotoMin(),"personMinPhoto.txt");
			RememberUserIdService.savePermissionToRom(context, StartService.startBaseUserInfo.getPermissionModelList());
		} catch (Exception e) {
		}
	}

	/**
	 * The result mirrors the reply's success flag and uses its data text as the message. An empty
	 * reply and a thrown exception each give success false with their own message.
	 */
	public static Result login(String username, String pwd, Context context) {
		Result result = new Result();
		BaseDto baseDto = new BaseDto();
		baseDto.setSuccess(true);
		try {
			String resultJson = HttpExecuteUtil.getHttpPostConn("http://jiaxiao.example/"
					+ "startM/StartRegisterUser_login.do", "username=" + URLEncoder.encode(String.valueOf(username), "UTF-8")
					+ "&password=" + URLEncoder.encode(String.valueOf(pwd), "UTF-8"));
			if (!StringUtil.isEmpty(resultJson)) {
				baseDto = JSON.parseObject(resultJson, BaseDto.class);
				result.setSuccess(baseDto.getSuccess());
				result.setMsg(baseDto.getData().toString());
				if (baseDto.getSuccess()) {
					// Records a sign-in with the Umeng analytics agent.
					MobclickAgent.onProfileSignIn("userID");
					// The same data text is parsed again as user info, cached, and written to the
					// private files.
					StartBaseUserInfo startBaseUserInfo = JSON.parseObject(
							baseDto.getData().toString(),
							StartBaseUserInfo.class);
					StartService.setStartBaseUserInfo(startBaseUserInfo);
					StartService.savePrivateInfoToLocal(context);
				}
			} else {
				result.setSuccess(false);
				result.setMsg("后台有异常！");
			}
		} catch (Exception e) {
			result.setSuccess(false);
			result.setMsg("网络异常！");
		}

		return result;
	}

	public static void main(String[] args) {
	}

	public static void savePrivateDateLocal(Context context,String date) throws Exception{
		// getRequestDate reads this back when given the same file name.
		RememberUserIdService.saveToRom(context,date,"oldDate.txt");
	}

	/**
	 * Downloads and decodes an image on the calling thread; it returns null on an IOException or
	 * when the bytes cannot be decoded.
	 */
	public static Bitmap getbitmap(String imageUri) {
		// 显示网络上的图片
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();

			conn.setDoInput(true);

			conn.connect();

			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
