package com.braderio.app.tianwenjiaxiao.activity.mainFind;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.WebPageActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;

/**
 * 购买金币，右上角“购买记录”
 */
public class FindExchangeActivity extends WebPageActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView right = (TextView) findViewById(R.id.tv_second_title_right);
		right.setText("购买记录");
		LayoutUtil.showLayout(right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl(CommonUrl.System_Url + CommonUrl.WebExchangeHistory + userQuery());
			}
		});
	}

	@Override
	protected String getPageUrl() {
		return CommonUrl.System_Url + CommonUrl.WebFindExchange + userQuery();
	}

	@Override
	protected String getTitleText() {
		return "购买金币";
	}
}
