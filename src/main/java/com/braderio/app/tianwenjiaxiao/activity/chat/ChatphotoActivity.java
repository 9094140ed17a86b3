/*
 * Shows one image whose Uri arrives in the "photo" intent extra, and offers to save it to the
 * device. onCreate loads the bitmap on a background thread and posts it back to the UI thread. It
 * also wires the "imagedownloaded" text to a confirm dialog. On yes, the dialog names a file after
 * the current time and saves it through ImagesDownloaded. It then inserts that file into the media
 * store and broadcasts a media scan. Two static helpers decode bitmaps from streams, one with a
 * fixed downsampling factor and one with a factor chosen from a target size.
 */
package com.braderio.app.tianwenjiaxiao.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.common.MyImageView;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class ChatphotoActivity extends Activity {

	/**
	 * Set once in onCreate, then read both by the background loader and by the save dialog, so
	 * both work on the same image.
	 */
	private Uri uri;
	/**
	 * Written on the background thread and read in the posted runnable; if loading throws, it
	 * stays null.
	 */
	private Bitmap bm;
	private MyImageView imageview;
	private TextView imagedownloaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.de_ac_photo);

			 uri = getIntent().getParcelableExtra("photo");
			imageview = (MyImageView) findViewById(R.id.imageview);
			// 图片可能要下载，在后台线程取得，再回到界面线程显示
			new Thread() {
				public void run() {
					try {
						// Appending "" turns the Uri into its string form for the loader.
						bm = ImageShower.getBitMBitmap(uri + "");
					} catch (Exception e) {
						ToastUtil.show(getApplicationContext(), e.getMessage());
					}
					// This post runs even after a caught load failure, so the view is then given
					// null.
					runOnUiThread(new Runnable() {
						public void run() {
							imageview.setImageBitmap(bm);
						}
					});
				}
			}.start();
			imagedownloaded = (TextView) findViewById(R.id.imagedownloaded);

			imagedownloaded.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChatphotoActivity.this);
					/* 设置提示框的标题 */
					builder.setTitle("保存图片").setMessage("您是否将图片保存到本地？")
							.setIcon(null);

					/* 保存图片. */
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The file name is the formatted current time plus ".jpg".
									String time = DateFormatUtil
											.formatToStringTimeDetail(new Date());
									String fileName;
									fileName = time + ".jpg";
									// The saved path returned here is shown to the user in a long
									// toast.
									String path = ImagesDownloaded.downFile(
											uri + "", fileName);
									Toast.makeText(ChatphotoActivity.this,
											path, Toast.LENGTH_LONG).show();

									File imageFile;

									try {
										// createFile gets the same name so that insertImage points
										// at the saved file. A FileNotFoundException is only
										// printed, and the scan broadcast below still goes out.
										imageFile = ImagesDownloaded
												.createFile(fileName);
										MediaStore.Images.Media
												.insertImage(
														getApplicationContext()
																.getContentResolver(),
														imageFile.getAbsolutePath(),
														fileName, null);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}

									Intent intent = new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.parse("file://" + uri));

									getApplicationContext().sendBroadcast(
											intent);
								}
							});
					/* 取消按钮. */
					builder.setNegativeButton("否", null);
					// The 否 button has a null listener, so choosing it only closes the dialog.
					builder.show();
				}
			});

		} catch (Exception e) {
			// Covers layout inflation, view lookups and listener wiring; the failure message is
			// shown as a toast.
			ToastUtil.show(getApplicationContext(), e.getMessage());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Session tracking for analytics is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	
	 /**
	  * Fetches the URL and decodes the response at inSampleSize 5. Android rounds this down to a
	  * power of two, so 5 acts as 4: a 1000x800 image decodes to about 250x200. An IOException is
	  * printed and null is returned.
	  */
	 public static Bitmap getBitMBitmap(String urlpath) {  
	        Bitmap map = null;  
	 
	        try {  
	            URL url = new URL(urlpath);  
	            URLConnection conn = url.openConnection();  
	            conn.connect();  
	            InputStream in;  
	            in = conn.getInputStream();  
	            BitmapFactory.Options options = new BitmapFactory.Options();  
	            options.inJustDecodeBounds = false;  
	            options.inSampleSize = 5;// 按5倍采样缩小  
	            map = BitmapFactory.decodeStream(in, null, options);  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        return map;  
	    }  
	
	 public static Bitmap safeDecodeStream(InputStream is, int width, int height)
		        throws IOException {
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    if (width > 0 || height > 0) {
		        // Bounds-only pass: this fills outWidth and outHeight without allocating pixels. It
		        // reads from the stream, so the stream is marked and reset for the decode below.
		        opts.inJustDecodeBounds = true;

		        BufferedInputStream bis = new BufferedInputStream(is, 16 * 1024);
		        // Marking with Integer.MAX_VALUE lets reset rewind past however many bytes the
		        // bounds pass consumed.
		        bis.mark(Integer.MAX_VALUE);
		        BitmapFactory.decodeStream(bis, null, opts);
		        bis.reset();
		        is = bis;

		        int ow = opts.outWidth;
		        int oh = opts.outHeight;
		        int scale = 1;

		        // 宽高都不小于目标的两倍时才继续减半
		        while ((width <= 0 || ow / 2 >= width)
		                && (height <= 0 || oh / 2 >= height)) {
		            ow /= 2;
		            oh /= 2;
		            scale *= 2;
		        }

		        // With bounds-only mode off, the decode below allocates pixels at the chosen
		        // sample size.
		        opts.inJustDecodeBounds = false;
		        opts.inSampleSize = scale;
		    } else {
		        opts.inSampleSize = 1;
		    }

		    // In the sized path this wraps the already reset buffered stream.
		    BufferedInputStream bis = new BufferedInputStream(is, 16 * 1024);
		    return BitmapFactory.decodeStream(bis, null, opts);
		}
	
}
