package com.braderio.app.tianwenjiaxiao.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braderio.app.tianwenjiaxiao.R;

import java.util.List;

/**
 * 带表情选择的输入栏。子控件：btn_face（表情开关）、ll_facechoose（表情GridView，默认隐藏）；
 * 点选的表情插入到界面上的 et_sendmessage 输入框。
 */
public class FaceRelativeLayout extends RelativeLayout {

	private GridView faceGrid;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View faceButton = findViewById(R.id.btn_face);
		faceGrid = (GridView) findViewById(R.id.ll_facechoose);
		if (faceButton == null || faceGrid == null) {
			return;
		}
		final List<String> codes = FaceConversionUtil.getFaceCodes(getContext());
		faceGrid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return codes.size();
			}

			public Object getItem(int position) {
				return codes.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				int size = (int) (32 * getResources().getDisplayMetrics().density);
				image.setLayoutParams(new GridView.LayoutParams(size, size));
				image.setImageResource(FaceConversionUtil.getFaceRes(codes.get(position)));
				return image;
			}
		});
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EditText edit = (EditText) getRootView().findViewById(R.id.et_sendmessage);
				if (edit != null) {
					int start = Math.max(edit.getSelectionStart(), 0);
					edit.getText().insert(start, new FaceConversionUtil(getContext()).getInstace()
							.getExpressionString(getContext(), codes.get(position)));
				}
			}
		});
		faceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				faceGrid.setVisibility(faceGrid.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
	}

	/** 表情面板显示时隐藏它并返回true */
	public boolean hideFaceView() {
		if (faceGrid != null && faceGrid.getVisibility() == VISIBLE) {
			faceGrid.setVisibility(GONE);
			return true;
		}
		return false;
	}
}
