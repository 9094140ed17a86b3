/*
 * Photo picker built on TestPicActivity that uploads up to nine chosen images into the album held
 * in UpdatePhotos.schoolClassPhoto. onDone sends message 2 to UpdatePhotos.mHandler and closes the
 * picker. A worker thread then re-encodes each image as a temporary JPEG under
 * WriteFileUtils.SDPATH and uploads it. Finally it deletes that directory and sends message 1 on
 * full success, or shows a toast on any failure.
 */
package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile.UpdatePhotos;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.Bimp;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.TestPicActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteFileUtils;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.SchoolConstant;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册上传照片：从手机图片中多选，上传到UpdatePhotos.schoolClassPhoto，结果交给UpdatePhotos.mHandler
 */
public class PhotoListActivity extends TestPicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.second_title_text)).setText("选择照片");
		onSelected();
	}

	@Override
	protected int max() {
		// This is the selection limit handed to the base picker through max().
		return 9;
	}

	@Override
	protected void onSelected() {
		// The label shows the current count, for example "上传(3)" for three picks. onCreate also
		// calls this so the label starts at 0.
		done.setText("上传(" + selected.size() + ")");
	}

	@Override
	protected void onDone() {
		// With nothing selected, the tap does nothing and the picker stays open.
		if (selected.isEmpty()) {
			return;
		}
		UpdatePhotos.mHandler.sendEmptyMessage(2);
		// The paths and the album id are copied before finish(). The thread uses the application
		// context because this activity is already closing.
		final List<String> files = new ArrayList<String>(selected);
		final String albumId = String.valueOf(UpdatePhotos.schoolClassPhoto.getId());
		final Context context = getApplicationContext();
		finish();
		new Thread() {
			public void run() {
				boolean success = true;
				new File(WriteFileUtils.SDPATH).mkdirs();
				for (int i = 0; i < files.size(); i++) {
					try {
						// The name combines the current millis with the index, so files in one run
						// never share a name, even within the same millisecond.
						File out = new File(WriteFileUtils.SDPATH + System.currentTimeMillis() + "_" + i + ".jpg");
						Bimp.saveBitmap2file(Bimp.revitionImageSize(files.get(i)), out.getPath());
						// success stays true only if every upload returns exactly "success". One
						// failed upload or exception marks the whole batch as failed, but the
						// remaining files are still attempted.
						success &= "success".equals(UploadUtil.uploadFile(context, out, CommonUrl.uploadService, i,
								SchoolConstant.FileTypePhotoCe, "img", albumId));
					} catch (Exception e) {
						success = false;
					}
				}
				// The temporary directory is removed whether or not the uploads succeeded.
				WriteFileUtils.deleteDir();
				if (success) {
					UpdatePhotos.mHandler.sendEmptyMessage(1);
				} else {
					ToastUtil.show(context, "图片上传失败");
				}
			}
		}.start();
	}
}
