package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile.UpdatePhotos;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.SchoolConstant;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册上传照片：从手机图片中多选，上传到UpdatePhotos.schoolClassPhoto，结果交给UpdatePhotos.mHandler
 */
public class PhotoListActivity extends Activity {
	private List<String> paths = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	private TextView upload;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_list);
		((TextView) findViewById(R.id.second_title_text)).setText("选择照片");
		upload = (TextView) findViewById(R.id.tv_second_title_right);
		upload.setText("上传(0)");
		LayoutUtil.showLayout(upload);
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter = new BaseAdapter() {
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
				ImageView view = convertView == null ? new ImageView(PhotoListActivity.this) : (ImageView) convertView;
				view.setLayoutParams(new AbsListView.LayoutParams(ImageListAdapterWidth.w, ImageListAdapterWidth.w));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageBitmap(decode(paths.get(position), ImageListAdapterWidth.w));
				// 选中的加绿框
				boolean checked = selected.contains(paths.get(position));
				view.setPadding(checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0, checked ? 8 : 0);
				view.setBackgroundColor(checked ? 0xFF2E7D32 : 0);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.photo_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (!selected.remove(path)) {
					selected.add(path);
				}
				upload.setText("上传(" + selected.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 按最长边不超过size缩小解码
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private void upload() {
		if (selected.isEmpty()) {
			return;
		}
		UpdatePhotos.mHandler.sendEmptyMessage(2);
		final List<String> files = new ArrayList<String>(selected);
		final String albumId = String.valueOf(UpdatePhotos.schoolClassPhoto.getId());
		final Context context = getApplicationContext();
		finish();
		new Thread() {
			public void run() {
				boolean success = true;
				for (int i = 0; i < files.size(); i++) {
					try {
						File out = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
						FileOutputStream stream = new FileOutputStream(out);
						decode(files.get(i), 1000).compress(Bitmap.CompressFormat.JPEG, 90, stream);
						stream.close();
						success &= "success".equals(UploadUtil.uploadFile(context, out, CommonUrl.uploadService, i,
								SchoolConstant.FileTypePhotoCe, "img", albumId));
						out.delete();
					} catch (Exception e) {
						success = false;
					}
				}
				if (success) {
					UpdatePhotos.mHandler.sendEmptyMessage(1);
				} else {
					ToastUtil.show(context, "图片上传失败");
				}
			}
		}.start();
	}

	public void goback(View v) {
		finish();
	}
}
