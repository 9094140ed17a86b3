package com.braderio.app.tianwenjiaxiao.activity.webHtml;

import android.os.Bundle;

import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * 广告页，打开传入的Url
 */
public class WebAdActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringUtil.isEmpty(getIntent().getStringExtra("Url"))) {
			ToastUtil.show(this, "暂无广告");
			finish();
		}
	}

	@Override
	protected String getPageUrl() {
		return extra("Url", "about:blank");
	}

	@Override
	protected String getTitleText() {
		return "广告";
	}
}
