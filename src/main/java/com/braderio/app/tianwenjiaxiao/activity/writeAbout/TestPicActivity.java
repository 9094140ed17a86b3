/*
 * Lists every image path in the external media store, newest first, as a grid of downsampled
 * thumbnails that can be ticked. Picks stay in the selected list until Done, which appends them to
 * the shared Bimp.drr path list and closes; the writing screen decodes them when it restarts. The
 * cap comes from max, which counts the paths already in Bimp.drr. onSelected and onDone are
 * protected hooks a subclass can override.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出手机里的图片，可多选（连同已选的不超过9张），"完成"后加入 Bimp.drr。
 */
public class TestPicActivity extends Activity {
	private List<String> paths = new ArrayList<String>();
	protected List<String> selected = new ArrayList<String>();
	protected TextView done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_pic);
		((TextView) findViewById(R.id.second_title_text)).setText("选择图片");
		done = (TextView) findViewById(R.id.tv_second_title_right);
		done.setText("完成");
		LayoutUtil.showLayout(done);
		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending. A null
		// cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// 写作页面按最后一个"/"与"."之间取文件名
				if (path != null && path.lastIndexOf(".") > path.lastIndexOf("/")) {
					paths.add(path);
				}
			}
			cursor.close();
		}
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(TestPicActivity.this).inflate(
							R.layout.test_pic_item, parent, false);
				}
				String path = paths.get(position);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// Bounds are read first without decoding pixels, then the longer side is scaled
				// toward about 200 px. A 4000x3000 photo gives 4000/200 = 20, so roughly 200x150
				// is decoded. Any image whose longer side is under 400 px gives 1 and is decoded
				// at full size.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
				options.inJustDecodeBounds = false;
				((ImageView) convertView.findViewById(R.id.pic_image))
						.setImageBitmap(BitmapFactory.decodeFile(path, options));
				((CheckBox) convertView.findViewById(R.id.pic_check)).setChecked(selected.contains(path));
				return convertView;
			}
		};
		GridView grid = (GridView) findViewById(R.id.pic_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// A tap toggles the path: ticked paths are removed, and unticked ones are added
				// only while fewer than max() are picked. With 3 paths already in Bimp.drr, at
				// most 6 can be ticked here.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < max()) {
					selected.add(path);
				} else {
					ToastUtil.show(TestPicActivity.this, "最多选择9张图片");
				}
				onSelected();
				// Redraws the grid so each CheckBox again reflects selected.contains(path).
				adapter.notifyDataSetChanged();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone();
			}
		});
	}

	// 还能选几张
	protected int max() {
		// For example, 4 paths already chosen leave 5; 9 or more leave no room, so every new tap
		// only shows the toast.
		return 9 - Bimp.drr.size();
	}

	/**
	 * Empty hook, called after every grid tap whether or not the selection changed.
	 */
	protected void onSelected() {
	}

	protected void onDone() {
		// Selection order is kept, so these paths take the next indexes after those already in
		// Bimp.drr. Bimp.bmp stays unchanged until the writing screen's loader runs.
		Bimp.drr.addAll(selected);
		finish();
	}

	public void goback(View v) {
		finish();
	}
}
