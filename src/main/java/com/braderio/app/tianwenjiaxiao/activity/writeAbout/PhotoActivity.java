/*
 * Shows the images in Bimp.bmp as swipeable pages and lets the user delete the one on screen. A
 * deletion removes the same index from Bimp.bmp and Bimp.drr so bitmaps and paths stay aligned. It
 * also lowers Bimp.max, so the writing screen's loader still sees exactly the paths it has already
 * decoded. The writing screen's grid picks up the change when onRestart reloads it.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;

/**
 * 预览已选图片（Bimp.bmp），从"ID"那张开始；"删除"移除当前这张。
 */
public class PhotoActivity extends Activity {
	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		((TextView) findViewById(R.id.second_title_text)).setText("预览");
		TextView delete = (TextView) findViewById(R.id.tv_second_title_right);
		delete.setText("删除");
		LayoutUtil.showLayout(delete);
		pager = (ViewPager) findViewById(R.id.photo_pager);
		adapter = new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoActivity.this);
				image.setImageBitmap(Bimp.bmp.get(position));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object obj) {
				container.removeView((View) obj);
			}

			@Override
			public int getCount() {
				return Bimp.bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			@Override
			public int getItemPosition(Object obj) {
				// 删除后重建所有页面
				return POSITION_NONE;
			}
		};
		pager.setAdapter(adapter);
		// Opens on the page for the grid cell that was tapped; with no ID extra it opens on page
		// 0.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = pager.getCurrentItem();
				// The guard skips the removal when the current page index is no longer inside the
				// list.
				if (i < Bimp.bmp.size()) {
					Bimp.bmp.remove(i);
					Bimp.drr.remove(i);
					Bimp.max--;
				}
				// After the last image is deleted there is nothing to show, so the screen closes;
				// otherwise the pager is refreshed and stays open.
				if (Bimp.bmp.isEmpty()) {
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void goback(View v) {
		finish();
	}
}
