/*
 * Receives share callbacks. onCreate builds the SDK handle with the configured app id and passes
 * the launching intent to handleIntent, and the SDK then calls onReq or onResp. onResp maps the
 * result code to a toast for success, for cancel or for any other failure. Both callbacks finish
 * the activity, so it never stays on screen.
 */
package com.braderio.app.tianwenjiaxiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 微信分享的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, CommonUrl.weixinAppId, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtil.show(this, "分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtil.show(this, "分享取消");
			break;
		default:
			ToastUtil.show(this, "分享失败");
			break;
		}
		finish();
	}
}
