/*
 * Shares a fixed promotional text to WeChat and a link card to QQ through the Tencent SDKs. The
 * constructor creates and registers the WeChat API once, and every later weixin_share call reuses
 * it. share_qq_chat instead builds a new Tencent instance on each call and hands the result to
 * BaseUiListener, which only logs it.
 */
package com.braderio.app.tianwenjiaxiao.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class Share {
	/**
	 * Created on the first WeChat share and reused afterwards; its text is overwritten on every
	 * call.
	 */
	private WXTextObject         text;                                                  //分享文本内容
	private IWXAPI               api;                                                   //微信分享API
	private String               Weixin_APP_ID;                                         //微信应用APPID
	private Context	        	 context;                                               // 声明一个上下文对象
	private Activity activity;
	public Share(Context context,Activity activity) {
		this.context=context;
		this.activity=activity;
		Weixin_APP_ID="YOUR_WEIXIN_APP_ID";
		api = WXAPIFactory.createWXAPI(context,Weixin_APP_ID,false);
		api.registerApp(Weixin_APP_ID);
	}
	public void weixin_share(int type){
		if(text==null){
			text =new WXTextObject();
		}
		text.text="示例校园：架起家校沟通专业平台。http://school-portal.example/";
		WXMediaMessage msg=new WXMediaMessage();
		msg.mediaObject=text;
		msg.description="呵护孩子的健康快乐成长";
			// When WeChat is not installed, only a toast is shown and no request is sent.
			if (!api.isWXAppInstalled()) {
				Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
			}else{
				SendMessageToWX.Req   req =new  SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction tag for this request.
				req.transaction=String.valueOf(System.currentTimeMillis());
				req.message=msg;
				// type 1 sends to a chat and type 2 to the timeline; any other value leaves scene
				// at the Req default.
				if(type==1){
				req.scene= SendMessageToWX.Req.WXSceneSession;
				}else if(type==2){
				req.scene= SendMessageToWX.Req.WXSceneTimeline;
				}
				api.sendReq(req);
			}		
	}
	
	public void share_qq_chat(String titile,String desc,String url) {
		String  QQ_APP_ID="YOUR_QQ_APP_ID";
		// Each call creates its own Tencent instance from the app id and the stored context.
		Tencent mTencent = Tencent.createInstance(QQ_APP_ID, context);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		//分享的标题
		params.putString("title", titile);
		//分享的消息摘要
		params.putString("summary",desc);
		//这条分享消息被好友点击后的跳转URL。
	    params.putString("targetUrl", url);
		//分享图片的URL
		params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		//应用名称
		params.putString("appName", "");
		mTencent.shareToQQ(activity, params, new BaseUiListener());
	}
	   /**
	    * Receives the QQ share outcome: cancel is ignored, while completion and error are written
	    * only to the verbose log.
	    */
	   public class BaseUiListener implements IUiListener {
			public BaseUiListener(){

			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onComplete(Object arg0) {
				Log.v("打印信息---", arg0.toString()+"------这一个信息");
			}

			@Override
			public void onError(UiError arg0) {
				Log.v("打印信息---", arg0.toString()+"------这一个信息");
			}
			}
	}
