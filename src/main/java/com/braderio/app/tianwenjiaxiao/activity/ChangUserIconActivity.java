/*
 * Lets the user pick and crop a new picture for one of three targets chosen by the "type" extra: a
 * class, the school, or (for any other value) the user's own avatar. onCreate shows the current
 * picture. The select button opens a picker (request 2), whose result is passed to the system crop
 * (request 3), and setPicToView keeps the cropped bitmap in photo. Tapping complete returns that
 * bitmap with result code 1, finishes the screen and uploads on a background thread. The outcome
 * (1 success, 0 failure) is then posted to the static handler of the screen that matches the type.
 */
package com.braderio.app.tianwenjiaxiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.mainFind.Addclassmanagement;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebSchoolInfoActivity;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.BimpChangePersonPhoto;
import com.braderio.app.tianwenjiaxiao.activity.writeAbout.WriteFileUtils;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.Date;

/**
 * 更改头像界面  
 */

@SuppressWarnings("deprecation")
public class ChangUserIconActivity extends Activity implements View.OnClickListener {

	private ImageView iv_my_icon;
	private TextView tv_complete,cancel;
	private Drawable drawable;
	private Bitmap photo;
	private Bundle extras;
	private Intent intent;
	private String intent_type;
	/**
	 * Outcome sent to the calling screen: starts at 2 and becomes 1 after a successful upload or 0
	 * after any failure.
	 */
	int submitResult =2;
	/**
	 * type and id name the upload target. id is set in onCreate for class and school, and forced
	 * to "0" for a personal photo.
	 */
	private String type = null;
	private String id = null;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
        intent_type = intent.getStringExtra("type");
        
        try {
        	setContentView(R.layout.chang_user_icon);
            TextView second_title_text = (TextView) (findViewById(R.id.second_title_text));
            ImageButton ib_back = (ImageButton) (findViewById(R.id.ib_second_title_left));
            LayoutUtil.goneLayout(ib_back);
            tv_complete = (TextView) (findViewById(R.id.tv_second_title_left));
            tv_complete.setOnClickListener(this);
            tv_complete.setText("完成");
            LayoutUtil.showLayout(tv_complete);
            cancel = (TextView) (findViewById(R.id.tv_second_title_right));
            cancel.setOnClickListener(this);
            cancel.setText("取消");
            LayoutUtil.showLayout(cancel);
            iv_my_icon = (ImageView) (findViewById(R.id.iv_my_icon));
            // Cache directory under external storage for AsyncImageTask, created if missing; only
            // the personal-avatar branch actually runs the task.
            File cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
            if (!cache.exists()) {
                    cache.mkdirs();
            }
            AsyncImageTask asyncImageTask = new AsyncImageTask(iv_my_icon, cache); 
            // Class and school pictures are fetched synchronously by id through
            // StartService.getbitmap, the class at max size and the school at min size.
            if (intent_type.equals("class")) {
            	second_title_text.setText("修改班级头像");
            	id = intent.getStringExtra("classAdviserHaveClassId");
            	Bitmap bit = StartService.getbitmap("http://school-contacts.example//imgService?imgSize=max&type=classPhoto&id="+id); 
        		iv_my_icon.setImageBitmap(bit);
            } else if (intent_type.equals("school")) {
            	second_title_text.setText("修改学校头像");
            	id = RememberUserIdService.getLocalNamespace(ChangUserIconActivity.this);
            	Bitmap bit = StartService.getbitmap("http://school-contacts.example//imgService?imgSize=min&type=schoolPhoto&id="+id); 
        		iv_my_icon.setImageBitmap(bit);
            } else {
            	second_title_text.setText("修改头像");
            	StartBaseUserInfo baseUserInfo = StartService.getStartBaseUserInfo(ChangUserIconActivity.this);
            	asyncImageTask.execute(baseUserInfo.getPersonalPhotoMin());
            }
            Button btn_select_photos = (Button) findViewById(R.id.btn_select_photos);
            btn_select_photos.setOnClickListener(this);
		} catch (Exception e) {
			// Any failure during setup, including these image fetches, only shows a toast; the
			// screen stays open with whatever was already set up.
			ToastUtil.show(ChangUserIconActivity.this, "网络不给力");
		}
	}

	@Override
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		switch (v.getId()) {
		case R.id.tv_second_title_left:
			// With no cropped photo yet, complete just finishes without setting a result.
			if (photo != null) {
				resultIntent.putExtra("photo", photo);
				resultIntent.putExtra("submitResult", 2);
				// The result is set before the upload starts, so the caller gets the bitmap at
				// once and learns the upload outcome later through its handler.
				setResult(1, resultIntent);
				// 点击更改头像时启动一个线程上传
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The bitmap is first written as a JPEG under WriteFileUtils.SDPATH,
							// named from the current time plus "_2.jpg", and that file is what
							// gets uploaded.
							File file = new File(WriteFileUtils.SDPATH);
							if (!file.exists()) {
								file.mkdirs();
							}
							// 生成图片名字（时间（到秒）+ 类型 + 后缀名）
							String filenameDir = WriteFileUtils.SDPATH
									+ DateFormatUtil.formatToStringTimeDetail(new Date())
									+ "_2.jpg";
							// 复制图片文件
							BimpChangePersonPhoto.saveBitmap2file(photo,filenameDir);
							String result = "";
							boolean imgUpload = true;
							// class maps to classPhoto, FileTypePersonPhoto to personPhoto with id
							// "0", and school to schoolPhoto; only a reply of exactly "success"
							// counts as uploaded.
							if (intent_type.equals("class")) {
								type = "classPhoto";
							} else if (intent_type.equals("FileTypePersonPhoto")) {
								id = "0";
								type = "personPhoto";
							} else if (intent_type.equals("school")) {
								type = "schoolPhoto";
							}
							result = UploadUtil.uploadFile(ChangUserIconActivity.this, new File(filenameDir), CommonUrl.uploadService, 0, type, "img", id);
							
							if(result.equals("success")){
								imgUpload = true;
							}else{
								imgUpload = false;
							}
							
							// On success the local user info is fetched again by user id and
							// saved, then RongIM's cache is refreshed with the student name, or
							// the teacher name when none is set, plus the photo URI, so chats show
							// the new avatar.
							if(imgUpload){
								submitResult=1;
								// 更新本地的基本用户信息里面的个人头像信息
								StartBaseUserInfo baseUserInfo = StartService.getStartBaseUserInfo(ChangUserIconActivity.this);
								StartService.setStartBaseUserInfo(StartService.getStartBaseUserInfoByUserId(baseUserInfo.getUserId()));
								
								// 更新融云头像信息
								Uri uri = Uri.parse(baseUserInfo.getPersonalPhotoMin());
								String name = "";
								if (baseUserInfo.getStudentName() == null) {
									name = baseUserInfo.getTeachName();
								} else {
									name = baseUserInfo.getStudentName();
								}
								String userId = String.valueOf(baseUserInfo.getUserId());
								UserInfo userInfo = new UserInfo(userId, name, uri);
								RongIM.getInstance().refreshUserInfoCache(userInfo);
							} else {
								submitResult=0;
							}
						} catch (Exception e) {
							submitResult=0;
						}
						// The outcome goes to Addclassmanagement for class, WebSchoolInfoActivity
						// for school and ActivityMe otherwise; these handlers are static, so they
						// still receive it after this activity has finished.
						Message message=new Message();
						message.what=submitResult;
						if (intent_type.equals("class")) {
							Addclassmanagement.mHandlerSend.sendMessage(message);
						} else if (intent_type.equals("school")) {
							WebSchoolInfoActivity.mHandlerSend.sendMessage(message); 
						} else {
							ActivityMe.mHandlerSend.sendMessage(message);
						}
					}
				}).start();
			}
			finish();
			break;
		case R.id.tv_second_title_right:
			finish();
			break;
		case R.id.btn_select_photos:
			// Request code 2 brings the chosen image back to onActivityResult, which passes it on
			// to cropping.
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/jpg");
			startActivityForResult(pickIntent, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request 1 crops the fixed file xiaoma.jpg at the root of external storage.
			File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 2:
			// A cancelled pick or crop comes back with null data and is ignored.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// The crop is fixed at a 1:1 aspect and 350x350 output; return-data true makes the cropped
		// bitmap come back in the "data" extra, handled as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出图片的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);// 输出图片的大小
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		// The "data" extra holds the cropped Bitmap, which is shown at once as a preview and kept
		// in photo for the complete button.
		extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			drawable = new BitmapDrawable(photo);
			iv_my_icon.setImageDrawable(drawable);
		}
	}
	
}
