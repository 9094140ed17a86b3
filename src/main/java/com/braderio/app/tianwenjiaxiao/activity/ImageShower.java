/*
 * Shows the image URLs passed in the launching intent as a full-screen pager, one page per URL,
 * starting at the given position. Each page inflates a zoomable image view and loads its bitmap on
 * a background thread through getBitMBitmap, which decodes from the disk cache under
 * MyApplication.cache or downloads the image there first. A page counter and a save button follow
 * the selected page. The save dialog reads the static currentPage, which onClickDowload updates on
 * every page change. getMap lowers decode resolution for larger files.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.common.ImageLoadingDialog;
import com.braderio.app.tianwenjiaxiao.common.MyImageView;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.util.MD5;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageShower extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * Static index of the selected page. onClickDowload writes it and the save dialog's yes button
	 * reads it at click time, so a save always takes the page shown at that moment.
	 */
	public static int currentPage;
	public String imagePath;
	ArrayList<String> imageUrls;
	private ViewPager viewPager;
	private TextView pageText;
	private ImageLoadingDialog dialog;
	private MyImageView zoomImageView;
	private int window_width, window_height;// 窗口宽度和高度
	/**
	 * Zero until the first page's layout pass measures it; after that every page reuses the same
	 * value.
	 */
	private int state_height;// 状态栏的高度
	public TextView imagedownloaded;
	/**
	 * Static reference to the most recently created instance, so that the static getBitMBitmap can
	 * show its error toast.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.max_image_show);

		WindowManager manager = this.getWindowManager();
		// The display size is read once here; each page's layout listener later subtracts the
		// status bar height from the height.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("imageUrls");
		// The position defaults to 1 when the extra is missing. The counter shows position + 1, so
		// position 2 in a list of 5 displays "3/5".
		int position = intent.getIntExtra("imagePosition", 1);
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (ViewPager) findViewById(R.id.ib_max_img);
		dialog = new ImageLoadingDialog(ImageShower.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		pageText.setText((position + 1) + "/" + imageUrls.size());
		// The page-change listener is attached only after setCurrentItem, so the initial selection
		// is never reported to onPageSelected. The save handler for the first page is therefore
		// registered here.
		onClickDowload(position);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		// This dismissal and the one in each instantiateItem happen before the background loads
		// finish, so the dialog does not wait for any image.
		dialog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Stores position in currentPage and sets a new click listener on the save view, replacing the
	 * previous one. The listener does not capture position; it reads currentPage when clicked.
	 */
	public void onClickDowload(int position) {
		currentPage = position;
		imagedownloaded = (TextView) findViewById(R.id.imagedownloaded);
		imagedownloaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ImageShower.this);
				builder.setTitle("保存图片")
						.setMessage("您是否将图片保存到本地？")
						.setIcon(null);
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								String curentPath = imageUrls.get(currentPage);
								String saveFileName = new File(curentPath.substring(
										curentPath.indexOf("fileName=") + 9,
										curentPath.length())).getName();
								// The returned path is used only as the toast text. The gallery
								// entry is made from the file that ImagesDownloaded.createFile
								// returns for the same name.
								String path = ImagesDownloaded.downFile(
										curentPath, saveFileName);
								Toast.makeText(ImageShower.this, path,
										Toast.LENGTH_LONG).show();
								try {
									android.provider.MediaStore.Images.Media
											.insertImage(
													getApplicationContext()
															.getContentResolver(),
													ImagesDownloaded
															.createFile(
																	saveFileName)
															.getAbsolutePath(),
													saveFileName, null);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} // 保存在相册
								getApplicationContext()
										.sendBroadcast(
												new Intent(
														Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
														Uri.parse("file://"
																+ curentPath))); // 相册更新
							}
						});
				builder.setNegativeButton("否", null);
				builder.show();
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		pageText.setText((position + 1) + "/" + imageUrls.size());
		onClickDowload(position);
	}

	/**
	 * Each position gets its own inflated layout, and that layout is also the key object. This is
	 * why isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// imagePath and zoomImageView are activity fields shared by all pages. Because the
			// pager also builds neighbouring pages, they end up holding whichever page was
			// instantiated last, not the page on screen.
			imagePath = imageUrls.get(position);
			View layout = LayoutInflater.from(ImageShower.this).inflate(
					R.layout.zoom_image_layout, null);
			zoomImageView = (MyImageView) layout
					.findViewById(R.id.zoom_image_view);
			container.addView(layout);
			// This page's own view, for the loader and the layout listener below.
			final MyImageView page = zoomImageView;
			final String path = imagePath;
			// 图片可能要下载，在后台线程取得，再回到界面线程显示
			new Thread() {
				public void run() {
					// A null result from a failed download is passed on to setImageBitmap as is.
					final Bitmap bitmap = getBitMBitmap(path);
					runOnUiThread(new Runnable() {
						public void run() {
							page.setImageBitmap(bitmap);
						}
					});
				}
			}.start();
			ViewTreeObserver viewTreeObserver = page
					.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// The status bar height is the top of the decor view's visible frame.
							// If that top is 0, it is measured again on the next page's layout.
							// For example, a 1920 px display with a 72 px top gives a screen
							// height of 1848.
							if (state_height == 0) {
								// 获取状况栏高度
								Rect frame = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(frame);
								state_height = frame.top;
							}
							// Each page gets the screen size once, on its first layout pass.
							page.setScreen_H(window_height
									- state_height);
							page.setScreen_W(window_width);
							page.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						}
					});
			dialog.dismiss();
			return layout;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			View view = (View) obj;
			container.removeView(view);
		}
	}

	/**
	 * Picks inSampleSize from the size FileUtils.getKbSize reports: up to 500 decodes at full
	 * size, up to 1000 uses 2, up to 2000 uses 3, up to 3500 uses 4, and anything above uses 6. An
	 * 800 KB file that is 4000×3000 therefore decodes at 2000×1500. Any exception is swallowed and
	 * null is returned.
	 */
	public static Bitmap getMap(File file) {
		Bitmap bitmap = null;
		try {
			if (FileUtils.getKbSize(file) <= 500) {
				bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
			} else if (FileUtils.getKbSize(file) > 500
					&& FileUtils.getKbSize(file) <= 1000) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
						null, options);
			} else if (FileUtils.getKbSize(file) > 1000
					&& FileUtils.getKbSize(file) <= 2000) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 3;
				bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
						null, options);
			} else if (FileUtils.getKbSize(file) > 2000
					&& FileUtils.getKbSize(file) <= 3500) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
						null, options);
			} else if (FileUtils.getKbSize(file) > 3500) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 6;
				bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
						null, options);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 5;
				bitmap = BitmapFactory.decodeStream(new FileInputStream(file),
						null, options);
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Cache key is the MD5 of the URL plus ".jpg" under MyApplication.cache. A hit is decoded from
	 * disk; a miss is downloaded into that file first. Returns null, removes the partial file and
	 * shows a toast on any download error. It may download, so call it off the UI thread.
	 */
	public static Bitmap getBitMBitmap(String urlpath) {
		Bitmap map = null;
		File file = new File(MyApplication.cache, MD5.getMD5(urlpath) + ".jpg");
		// Only the file's existence is checked. A file already present is decoded as is, and
		// getMap returns null rather than throwing if it cannot read it.
		if (file.exists()) {
			try {
				map = getMap(file);
			} catch (Exception e) {
				Log.i("ERROR", String.valueOf(e.getMessage()));
			}
		} else {
			try {
				URL url = new URL(urlpath);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream in = conn.getInputStream();
				// This is the same path as file, so the delete in the catch below removes what
				// this stream wrote.
				File file1 = new File(MyApplication.cache, MD5.getMD5(urlpath)
						+ ".jpg");
				try {
					// The createNewFile failure can be ignored because FileOutputStream creates or
					// truncates the file itself.
					file1.createNewFile();
				} catch (IOException e) {
				}
				FileOutputStream out = new FileOutputStream(file1);
				// Copies the body in 1 KB chunks until read returns -1. The whole image is on disk
				// before getMap sizes and decodes it.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				map = getMap(file1);
				in.close();
			} catch (Exception e) {
				// The toast uses the static context set in onCreate.
				ToastUtil.show(context, "网络异常，请检查网络");
				Log.i("ERROR", String.valueOf(e.getMessage()));
				// A download cut short leaves no partial file under the cache name.
				file.delete();
				map = null;
			}
		}
		return map;
	}
}
