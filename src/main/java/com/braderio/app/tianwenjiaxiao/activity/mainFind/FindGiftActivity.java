package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;

/**
 * 礼品兑换，右上角“兑换记录”
 */
public class FindGiftActivity extends WebPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView right = (TextView) findViewById(R.id.tv_second_title_right);
		right.setText("兑换记录");
		LayoutUtil.showLayout(right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl(CommonUrl.System_Url + CommonUrl.WebGiftHistory + userQuery());
			}
		});
	}

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindGift + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "礼品兑换";
	}
}
