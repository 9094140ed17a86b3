/*
 * Lets a class adviser write a class activity with a title, body text, an optional press-and-hold
 * voice recording and up to nine photos, then send it. Photo paths live in Bimp.drr and their
 * decoded bitmaps in Bimp.bmp, with Bimp.max counting how many paths are decoded so far;
 * GridAdapter.loading() fills bmp from drr on a background thread and the grid shows bmp plus one
 * add cell. Sending finishes the screen at once with result code 999, then a worker thread inserts
 * the record, uploads images and audio against the returned id and commits the share. The outcome,
 * 1 or 0, is posted to SchoolClassActivityActivity.mHandlerSend.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.schoolClassActivity.SchoolClassActivityActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassActivityService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.FileUtils;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class WriteClassActivityActivity extends Activity {
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private TextView second_title_send;
	private FaceRelativeLayout comment_layout;
	private EditText et_content_text;
	private EditText et_title_text;
	private Button et_voice;
	private Button et_toplay;
	private long classId;
	private int namespace;
	private String userId;
	private String path = "";
	/**
	 * True while the recording plays; the play button uses it to choose between stop and play and
	 * to swap its icon.
	 */
	private boolean isPlay = false;
	public long mStartTime;
	/**
	 * Whole seconds of the last recording, passed to uploadFile in the same argument position the
	 * image loop uses for the image index.
	 */
	public int second_record;
	/**
	 * Null means there is no usable recording, so both playback and the audio upload are skipped.
	 */
	private String mFileName = null;
	public Handler recordHandler;
	/**
	 * Result intent returned to the caller with submitResult 2 just before this screen finishes.
	 */
	Intent intent = new Intent();
	/**
	 * Starts at 2; the upload worker sets it to 1 or 0 and sends that value as the message code.
	 */
	int submitResult = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folder that recordings are written to (mFileName).
		File audioDir = new File("/sdcard/braderio/audio/");
		if (!audioDir.exists()) {
			audioDir.mkdirs();
		}

		setContentView(R.layout.write_activity_selectimg);
		Init();
	}

	public void Init() {
		second_title_send = (TextView) findViewById(R.id.tv_second_title_right);
		LayoutUtil.showLayout(second_title_send);
		TextView second_title_text = (TextView) findViewById(R.id.second_title_text);

		// Takes the element after the first dash of the adviser's class string, e.g. "3-ClassA"
		// gives "ClassA", and shows it in the title.
		String className = StartService
				.getStartBaseUserInfo(this.getApplicationContext())
				.getCalssAdviserHaveClass().split("-")[1];
		second_title_text.setText("班级活动" + "(" + className + ")");

		et_content_text = (EditText) findViewById(R.id.et_sendmessage);
		// Focus on either text field shows the face panel; comment_layout is only assigned at the
		// end of Init, which is fine because focus changes arrive later.
		et_content_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						LayoutUtil.showLayout(comment_layout);
					}
				});

		et_title_text = (EditText) findViewById(R.id.et_title);
		et_title_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						LayoutUtil.showLayout(comment_layout);
					}
				});

		et_voice = (Button) findViewById(R.id.et_recording);
		et_toplay = (Button) findViewById(R.id.et_toplay);
		// Toggles playback: stop if playing, else play the current recording if one exists,
		// swapping the button icon each time.
		et_toplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isPlay) {
					MyRecord.getIntence().stop();
					isPlay = false;
					et_toplay
							.setBackgroundResource(R.drawable.recording_play);
				} else if (mFileName != null) {
					MyRecord.getIntence().playVoice(mFileName);
					isPlay = true;
					et_toplay
							.setBackgroundResource(R.drawable.recording_pause);
				}
			}
		});

		// Press starts a new recording under a random UUID file name and notes the start time;
		// release stops it and checks its length. Returning false lets the button keep its normal
		// touch handling.
		et_voice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						mFileName = "/sdcard/braderio/audio/"
								+ UUID.randomUUID().toString() + ".amr";
						MyRecord.getIntence().startVoice(mFileName);
						ToastUtil.show(getApplicationContext(), "开始录音");
						mStartTime = System.currentTimeMillis();
					} catch (Exception e) {
						// The recording did not start: no file to play or send, and the user is told.
						mFileName = null;
						ToastUtil.show(getApplicationContext(), "录音失败");
					}
					break;
				case MotionEvent.ACTION_UP:
					try {
						MyRecord.getIntence().stopVoice();
						// Duration in milliseconds, converted to seconds with no decimals for
						// second_record.
						Long interval = System.currentTimeMillis() - mStartTime;
						second_record = (int) DateFormatUtil.div(interval.toString(),
								"1000", 0);
						// A recording shorter than the minimum is discarded by clearing mFileName
						// and hiding the play button.
						if (interval < CommonFile.Min_record_time) {
							ToastUtil.show(getApplicationContext(), "录音太短");
							mFileName = null;
							LayoutUtil.goneLayout(et_toplay);
						} else {
							ToastUtil.show(getApplicationContext(), "停止录音");
							LayoutUtil.showLayout(et_toplay);
						}
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Playback end resets the icon through recordHandler; that handler is created just below
		// in Init, before any playback can finish.
		MyRecord.mPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						Message msg = new Message();
						msg.what = 100;
						recordHandler.sendMessage(msg);
						isPlay = false;
					}
				});

		// Created on the UI thread here, so message 100 from the completion listener changes the
		// button icon on that thread.
		recordHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					et_toplay
							.setBackgroundResource(R.drawable.recording_play);
				}
			}
		};

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The cell whose index equals the bitmap count is the add cell, so it
						// opens the photo-source dialog; any other cell opens PhotoActivity with
						// its index as "ID".
						if (position == Bimp.bmp.size()) {
							Dialog dialog = new MyDialog(
									WriteClassActivityActivity.this,
									R.style.custom_dialog);
							dialog.show();
							WindowManager windowManager = getWindowManager();
							Display display = windowManager.getDefaultDisplay();

							WindowManager.LayoutParams lp = dialog.getWindow()
									.getAttributes();
							// Dialog is 80% of the screen width, e.g. 1080 px gives 864 px.
							lp.width = (int) (display.getWidth() * 0.8);
							dialog.getWindow().setAttributes(lp);
						} else {
							Intent intent = new Intent(
									WriteClassActivityActivity.this,
									PhotoActivity.class);
							intent.putExtra("ID", position);
							startActivity(intent);
						}
					}
				});

		// Send: hides the face panel, reads class id, namespace and user id, then checks content,
		// then title, then the ids, stopping at the first failure with a toast.
		second_title_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comment_layout.setVisibility(View.GONE);
				classId = StartService.getStartBaseUserInfo(getApplicationContext()).getClassId();
				namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
				try {
					userId = RememberUserIdService.getUserId(
							getApplicationContext(), "private.txt");
				} catch (Exception e) {
					ToastUtil.show(WriteClassActivityActivity.this,
							"您的系统数据异常，不能提交！");
					return;
				}
				String contentA = et_content_text.getText().toString();
				String titleA = et_title_text.getText().toString();
				if (StringUtil.isEmpty(contentA)) {
					ToastUtil.show(WriteClassActivityActivity.this, "活动内容不能为空");
				} else if (StringUtil.isEmpty(titleA)) {
					ToastUtil.show(WriteClassActivityActivity.this, "活动标题不能为空");
				} else if (classId != 0 && namespace != 0 && !StringUtil.isEmpty(userId)) {
					// The caller gets code 999 and submitResult 2 before any upload starts; the
					// real outcome reaches the list screen later through mHandlerSend.
					intent.putExtra("submitResult", 2);
					setResult(999, intent);
					finish();
					// Upload in the background and report the result to the activity list screen
					new Thread(new Runnable() {
						private String title;
						private String detail;

						@Override
						public void run() {
							String shareId = null;
							try {
								// Text is read again on the worker thread after finish(); the
								// views still hold what the user typed.
								title = et_title_text.getText().toString();
								detail = et_content_text.getText().toString();
								// No photos: the record is inserted with flag "n", and its data
								// value becomes the id the audio is attached to and the share id.
								if (Bimp.bmp.size() <= 0 || Bimp.bmp.isEmpty()) {
									BaseDto result = SchoolClassActivityService.insertClassActivity(
											userId, namespace, title, detail, "n",
											classId);
									if (result.getSuccess()) {
										submitResult = 1;
									} else {
										submitResult = 0;
									}
									if (mFileName != null) {
										String reslut2 = UploadUtil
												.uploadFile(
														WriteClassActivityActivity.this,
														new File(mFileName),
														CommonUrl.uploadService,
														second_record,
														"classActivity",
														"audio", result
																.getData()
																.toString());
										// A failed audio upload marks the submission as failed
										// even when the insert succeeded.
										if (!reslut2.equals("success")) {
											submitResult = 0;
										}
									}

									shareId = result.getData().toString();
								} else {
									// With photos the flag is "y"; if the insert fails, return
									// skips all uploads but the finally block still posts 0.
									BaseDto result = SchoolClassActivityService.insertClassActivity(
											userId, namespace, title, detail, "y",
											classId);
									if (result.getSuccess()) {
										shareId = String.valueOf(result.getData());
									} else {
										submitResult = 0;
										return;
									}
									boolean isSuccess = true;
									try {
										for (int i = 0; i < Bimp.drr.size(); i++) {
											// Base name between the last "/" and the last ".",
											// e.g. "/sdcard/DCIM/img01.jpg" gives "img01", which
											// is resized and written as SDPATH + "img01.jpg"
											// before upload.
											String fileName = Bimp.drr
													.get(i)
													.substring(
															Bimp.drr.get(i)
																	.lastIndexOf("/") + 1,
															Bimp.drr.get(i)
																	.lastIndexOf("."));
											if (!new File(WriteFileUtils.SDPATH)
													.exists()) {
												new File(WriteFileUtils.SDPATH)
														.mkdirs();
											}
											String strOut = WriteFileUtils.SDPATH
													+ fileName + ".jpg";
											Bitmap b = Bimp
													.revitionImageSize(Bimp.drr
															.get(i));
											Bimp.saveBitmap2file(b, strOut);
											String reslut = UploadUtil
													.uploadFile(
															WriteClassActivityActivity.this,
															new File(strOut),
															CommonUrl.uploadService,
															i,
															"classActivity",
															"img", shareId);
											// The first failed image upload stops the loop, so
											// later images are not sent.
											if (!reslut.equals("success")) {
												isSuccess = false;
												break;
											}
										}
										
										// The recording is uploaded even after an image failed;
										// either failure makes the result 0.
										if(mFileName != null){
											String reslut2 = UploadUtil.uploadFile(WriteClassActivityActivity.this, new File(mFileName),
													CommonUrl.uploadService, second_record, "classActivity", "audio", shareId);
											if (!reslut2.equals("success")) {
												isSuccess = false;
											} 									
										}

										if (isSuccess) {
											submitResult = 1;
										} else {
											submitResult = 0;
										}

										// The resized copies are removed once uploads finish; an
										// exception above skips this.
										WriteFileUtils.deleteDir();
									} catch (Exception e) {
										submitResult = 0;
									}
								}
							} catch (Exception e) {
								submitResult = 0;
							} finally {
								// Runs on every path, including the early return. The share is
								// committed only after all uploads succeeded; a false or throwing
								// commit, such as a null shareId failing Long.valueOf, turns the
								// result to 0, so the message code is always 1 or 0.
								if (submitResult == 1) {
									boolean isTrue = false;
									try {
										isTrue = CommonService.commitShare(
												Long.valueOf(shareId),
												"classActivity").getSuccess();
									} catch (Exception e) {
										submitResult = 0;
									}

									if (!isTrue)
										submitResult = 0;
								}

								Message m = new Message();
								m.what = submitResult;
								SchoolClassActivityActivity.mHandlerSend.sendMessage(m);
							}
						}
					}).start();
				} else {
					ToastUtil.show(WriteClassActivityActivity.this,
							"您的系统数据异常，不能提交！");
				}
			}
		});
		comment_layout=(FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
	}
	
	/**
	 * Finishes without the confirmation the back key shows.
	 */
	public void goback(View btn) {
		finish();
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Rebuilds the grid when the screen comes back from the picker, camera or PhotoActivity, since
	 * Bimp.drr may have grown.
	 */
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	/**
	 * Timestamp base name of the last camera file, shared by photo() and onActivityResult so both
	 * build the same path.
	 */
	String name;

	/**
	 * With an SD card the camera is told to write to /tmpCamera/<timestamp>.jpg; without one no
	 * output file is given. Request code 1 marks the result in onActivityResult. Any exception
	 * shows a toast and is logged.
	 */
	public void photo() {
		try {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (FileUtils.isHasSdcard()) {

				name = DateFormatUtil.formatToStringTimeDetail(new Date());
				File dir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/tmpCamera/");
				File file = new File(dir, name + ".jpg");
				if (!file.exists()) {
					File path = file.getParentFile();
					path.mkdirs();
				}
				Uri u = Uri.fromFile(file);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, u);
			}
			startActivityForResult(camera, 1);
		} catch (Exception e) {
			ToastUtil.show(this.getApplicationContext(),
					"抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
			Log.e("braderio", "拍照上传" + e.getMessage());
		}

	}
 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK && requestCode == 1) {
				// Adds a path only while fewer than nine are held; revitionImageSize runs first,
				// so a picture it cannot read throws and is not added. Decoding into bmp is left
				// to loading().
				if (Bimp.drr.size() < 9) {
					String path;
					if (FileUtils.isHasSdcard()) {
						path = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/tmpCamera/"
								+ name + ".jpg";
						Bimp.revitionImageSize(path);
					} else {
						Bundle bundle = data.getExtras();
						path = (String) bundle.get("data");
						Bimp.revitionImageSize(path);
					}
					Bimp.drr.add(path);
				}
			}
		} catch (Exception e) {
			ToastUtil.show(this.getApplicationContext(),
					"抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
			Log.e("braderio", "拍照上传" + e.getMessage());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter over the shared Bimp.bmp list: one cell per decoded bitmap plus a trailing add cell.
	 * Cells reuse their view through a ViewHolder tag.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// The extra cell is the add button, e.g. three photos give four cells.
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.write_item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// At nine photos the add cell sits at position 9 and is hidden, so no tenth photo can
			// be requested from the grid.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created with the adapter on the UI thread; code 1 refreshes the grid and code 2 reports
		 * an unreadable picture.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 2:
					ToastUtil.show(WriteClassActivityActivity.this,
							"读取图片失败");
					break;
				}
			}
		};

		/**
		 * Decodes drr entries from index Bimp.max until max equals the drr size. Each success
		 * appends the bitmap to bmp, saves a copy under the file's base name, advances max and
		 * refreshes the grid; e.g. with three paths and max at 1, indexes 1 and 2 are decoded and
		 * max ends at 3.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							break;
						}
						try {
							if (!Bimp.drr.isEmpty()) {
								String path = Bimp.drr.get(Bimp.max);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								WriteFileUtils.saveBitmap(bm, newStr);
								Bimp.max++;
							}
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							// A picture that cannot be read or saved leaves drr (and bmp, if already added), so the
							// two lists stay index-aligned and the loop moves on to the next path.
							if (Bimp.bmp.size() > Bimp.max) {
								Bimp.bmp.remove(Bimp.max);
							}
							Bimp.drr.remove(Bimp.max);
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						}
					}
					// One last refresh after the loop, also when there was nothing new to decode.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation only when the body text is non-empty; a title alone does not.
		// The key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(et_content_text.getText().toString()!=null&&et_content_text.getText().toString().length()>0){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("退出").setMessage("是否退出编辑界面？").setIcon(null);
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WriteClassActivityActivity.this.finish();					
					}
				});
				builder.setNegativeButton("否", null);		
				builder.show();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Photo-source dialog: take a photo through photo(), pick from the album through
	 * TestPicActivity, or cancel. Each choice dismisses it.
	 */
	public class MyDialog extends Dialog implements
			android.view.View.OnClickListener {
		private Button take_photos;
		private Button select_photos;
		private Button cancel;
		Context context;

		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		public MyDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.custom_dialog);

			take_photos = (Button) findViewById(R.id.btn_take_photos);
			take_photos.setOnClickListener(this);

			select_photos = (Button) findViewById(R.id.btn_select_photos);
			select_photos.setOnClickListener(this);

			cancel = (Button) findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(this);
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photos:
				photo();
				dismiss();
				break;
			case R.id.btn_select_photos:
				Intent intent = new Intent(WriteClassActivityActivity.this,
						TestPicActivity.class);
				startActivity(intent);
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	}
}
