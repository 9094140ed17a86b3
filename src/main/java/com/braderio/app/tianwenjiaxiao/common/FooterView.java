package com.braderio.app.tianwenjiaxiao.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.braderio.app.tianwenjiaxiao.R;

/**
 * 网格底部“加载更多”：状态1可点击加载，状态2加载中
 */
public class FooterView extends LinearLayout {

	public static final int STATUS_MORE = 1;
	public static final int STATUS_LOADING = 2;

	private int status = STATUS_MORE;
	private Button button;

	public FooterView(Context context) {
		super(context);
		setId(R.id.foot_view_layout);
		setGravity(Gravity.CENTER);
		inflate(context, R.layout.foot_view, this);
		button = (Button) findViewById(R.id.footview_button);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		button.setText(status == STATUS_LOADING ? "加载中..." : "加载更多");
	}
}
