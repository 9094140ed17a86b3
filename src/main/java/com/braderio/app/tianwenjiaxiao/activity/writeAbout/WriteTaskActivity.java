/*
 * Builds a screen for composing a homework entry with a subject, content, an optional voice
 * recording and pictures, and submits it to a class chosen from a spinner. onCreate reads the
 * namespace and user id and fills the spinner from CommonService.queryClass, mapping each
 * grade-plus-class label to its class id; Init then wires the widgets. Pictures pass through the
 * shared Bimp lists: drr holds added paths, GridAdapter.loading decodes them into bmp, and
 * submission re-reads drr to compress and upload each one. Confirming a submission finishes the
 * activity and then runs the network calls on a background thread, which reports 1 or 0 to
 * SchoolTaskActivity.mHandlerSend.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.schoolTask.SchoolTaskActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassInfo;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolTaskService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.FileUtils;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 写作业
 */
public class WriteTaskActivity extends Activity {
	private GridView noScrollgridview;
	private GridAdapter adapter;

	private Button et_toplay;
	private Button et_voice;
	/**
	 * True while a recording is playing; the play button toggles it, and the player's completion
	 * listener clears it.
	 */
	private boolean isPlay = false;
	/**
	 * Set when the record button is pressed and subtracted from the release time to measure the
	 * recording length in milliseconds.
	 */
	public long mStartTime;

	private EditText et_title_text, et_subject_text, et_content_text;

	public Handler recordHandler;
	/**
	 * Recording length in whole seconds. It is passed as the numeric argument of the audio upload.
	 */
	public int second_record;

	private TextView second_title_send;

	private Spinner spinner;
	private ArrayAdapter<String> arrayClass;
	private int namespace;
	private String userId;
	private String path = "";

	String className;
	
	private FaceRelativeLayout comment_layout;
	private CheckBox cb;

	/** 创建 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 录音文件保存目录，与录音时使用的路径一致
		File file = new File("/sdcard/braderio/audio/");
		if (!file.exists()) {
			file.mkdirs();
		}
		setContentView(R.layout.write_task_selectimg);
		spinner = (Spinner) findViewById(R.id.Spinner01);
		// Starts out as it is in the layout, and onCreate passes it to LayoutUtil.showLayout only
		// when at least one class came back.
		second_title_send = (TextView) findViewById(R.id.tv_second_title_right);
		namespace = StartService.getStartBaseUserInfo(getApplicationContext())
				.getNamespace();
		// Either early return here or below skips the spinner setup and Init, so adapter and
		// et_content_text stay null; onRestart and onKeyDown check for that.
		try {
			userId = RememberUserIdService.getUserId(getApplicationContext(),
					"private.txt");
		} catch (Exception e) {
			// 用户ID获取失败系统数据异常
			ToastUtil.show(this, "您的系统数据异常，不能提交！");
			return;
		}

		try {
			// 获取可以发送作业的班级
			SchoolClassDto schoolClassDto = CommonService.queryClass(userId,
					namespace);
			// When the query reports failure, classNames stays empty and the spinner gets no
			// items.
			if (schoolClassDto.getSuccess()) {
				ArrayList<SchoolClassInfo> infos = schoolClassDto.getData();
				if (infos != null && infos.size() != 0) {
					for (SchoolClassInfo info : infos) {
						// Labels join grade and class name. If two classes give the same label,
						// classNames lists it twice but map keeps only the id put last.
						String key = info.getGrade() + info.getClassName();
						map.put(key, info.getId());
						classNames.add(key);
					}
					// 有可发送的班级时显示发送按钮
					LayoutUtil.showLayout(second_title_send);
				} else {
					// This placeholder label has no entry in map, and the send button is not shown
					// on this path.
					classNames.add("您没有可以发送的班级");
				}
			}
		} catch (Exception e) {
			// 系统异常
			ToastUtil.show(this, "系统数据异常！");
			return;
		}
		arrayClass = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, classNames);
		arrayClass
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayClass);
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
		Init();
	}

	/**
	 * Path of the last kept recording, or null when none was made, it was too short, or it failed
	 * to start. Playback and both upload branches check it.
	 */
	private String mFileName = null;

	public void Init() {
		TextView second_title = (TextView) findViewById(R.id.second_title_text);
		second_title.setText("今日作业");
		et_subject_text = (EditText) findViewById(R.id.et_subject);
		et_content_text = (EditText) findViewById(R.id.et_sendmessage);
		// The listener ignores whether focus was gained or lost and shows comment_layout either
		// way. That field is assigned at the end of Init, before any user focus change.
		et_content_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View arg0, boolean arg1) {
				LayoutUtil.showLayout(comment_layout);
				
			}
		});
		et_voice = (Button) findViewById(R.id.et_recording);
		et_toplay = (Button) findViewById(R.id.et_toplay);
		et_toplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPlay) {
					MyRecord.getIntence().stop();
					isPlay = false;
					et_toplay
							.setBackgroundResource(R.drawable.recording_play);
				} else if(mFileName != null) {
					MyRecord.getIntence().playVoice(mFileName);
					isPlay = true;
					et_toplay
							.setBackgroundResource(R.drawable.recording_pause);
				}
			}
		});
		// Pressing starts recording and releasing stops it. Returning false leaves the event to
		// the button's normal handling.
		et_voice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						// Each press uses a fresh UUID file name, so only the most recent
						// recording is referenced.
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
						Long new_endTime = System.currentTimeMillis();
						Long new_diff = new_endTime - mStartTime;
						// Converts the millisecond difference to seconds with scale 0. For
						// example, 5000 ms becomes 5.
						second_record = (int) DateFormatUtil.div(
								new_diff.toString(), "1000", 0);
						// Compared in milliseconds, because new_diff has not been divided.
						if (new_diff < CommonFile.Min_record_time) {
							// 录音太短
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
				}
				return false;
			}
		});
		
		// The listener is set on the shared player and does not touch the button directly. It
		// posts what=100 so that recordHandler changes the icon.
		MyRecord.mPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Message msg = new Message();
						msg.what = 100;
						recordHandler.sendMessage(msg);
						isPlay = false;
					}

				});

		// Created during Init, on the thread that runs onCreate, so handleMessage runs there. It
		// is assigned before any playback can complete.
		recordHandler = new Handler() {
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
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extra cell after the last bitmap is the add cell and opens the photo-source
				// dialog. For example, with 3 bitmaps, positions 0 to 2 open PhotoActivity with
				// that index as "ID", and position 3 opens the dialog.
				if (position == Bimp.bmp.size()) {
					Dialog dialog = new MyDialog(WriteTaskActivity.this,
							R.style.custom_dialog);
					dialog.show();
					WindowManager manager = getWindowManager();
					Display d = manager.getDefaultDisplay();
					WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
					// The dialog takes 80% of the display width. For example, a display 1080 px
					// wide gives 864 px.
					p.width = (int) (d.getWidth() * 0.8);
					dialog.getWindow().setAttributes(p);
				} else {
					Intent intent = new Intent(WriteTaskActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		/** 发表 */
		second_title_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting needs a confirmation. Only the positive button runs the validation
				// and upload.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WriteTaskActivity.this);// 创建一个AlertDialog对象
				builder.setTitle("提交今日作业").setMessage("您是否提交该作业？")// 初始化并设置
						.setIcon(null);
				builder.setPositiveButton("是",// 设置肯按钮以及其监听事件
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Namespace and userId are read again, so the check below uses
								// current values and not only those from onCreate.
								comment_layout.setVisibility(View.GONE);
								namespace = StartService.getStartBaseUserInfo(
										getApplicationContext()).getNamespace();
								try {
									userId = RememberUserIdService.getUserId(
											getApplicationContext(),
											"private.txt");
								} catch (Exception e) {
									// 用户ID获取失败系统数据异常
									ToastUtil.show(WriteTaskActivity.this,
											"您的系统数据异常，不能提交！");
									return;
								}

								String contentA = et_content_text.getText()
										.toString();
								String subjectA = et_subject_text.getText()
										.toString();
								// The checks run in order: subject, content, then a nonzero
								// namespace and a non-empty userId. Only the first failing check
								// shows its toast.
								if (StringUtil.isEmpty(subjectA)) {
									// 内容为空提示
									ToastUtil.show(WriteTaskActivity.this,
											"作业科目不能为空");
								} else if (StringUtil.isEmpty(contentA)) {
									// 内容为空提示
									ToastUtil.show(WriteTaskActivity.this,
											"作业内容不能为空");
								} else if (namespace != 0
										&& !StringUtil.isEmpty(userId)) {
									// 通过intent向前面的activity传送参数，用于提交作业
									intent.putExtra("submitResult", 2);
									// The caller gets result code 999 with submitResult 2 at once.
									// The real outcome arrives later through
									// SchoolTaskActivity.mHandlerSend.
									setResult(999, intent);
									WriteTaskActivity.this.finish();
									// The thread reads the fields, checkbox and spinner as they
									// stood when the user confirmed, then runs the insert, uploads
									// and commit.
									new Thread(new Runnable() {
										private String subject, content;

										@Override
										public void run() {
											String shareId = null;
											cb = (CheckBox) findViewById(R.id.cb);
											if (cb.isChecked()) {
												isSmsNotice = "y";
											} else {
												isSmsNotice = "n";
											}
											try {
												subject = et_subject_text
														.getText().toString();
												content = et_content_text
														.getText().toString();
												className = spinner
														.getSelectedItem()
														.toString();
												// Unboxing a label with no map entry throws. The
												// catch below then sets submitResult to 0.
												long classId = map
														.get(className);
												// With pictures, the task is inserted with "y", and
												// its returned data becomes the shareId used for
												// every upload and for the final commit.
												if (Bimp.bmp.size() > 0
														&& !Bimp.bmp.isEmpty()) {
													// 有图片
													BaseDto baseDto = SchoolTaskService
															.insertTask(
																	namespace,
																	content,
																	subject,
																	"y", userId,
																	classId,
																	isSmsNotice);
													if (baseDto.getSuccess()) {
														shareId = String
																.valueOf(baseDto
																		.getData());
														boolean isUpload = true;// 是否全部上传成功
														for (int i = 0; i < Bimp.drr
																.size(); i++) {
															// Keeps the file name between the last slash and the
															// last dot. For example, "/x/y/photo.jpg" gives
															// "photo".
															String fileName = Bimp.drr
																	.get(i)
																	.substring(
																			Bimp.drr
																					.get(i)
																					.lastIndexOf(
																							"/") + 1,
																			Bimp.drr
																					.get(i)
																					.lastIndexOf(
																							"."));
															if (!new File(
																	WriteFileUtils.SDPATH)
																	.exists()) {
																new File(
																		WriteFileUtils.SDPATH)
																		.mkdirs();
															}
															String filenameDir = WriteFileUtils.SDPATH
																	+ fileName
																	+ ".jpg";
															// Each picture is resized and written as a jpg under
															// WriteFileUtils.SDPATH before it is uploaded.
															Bimp.saveBitmap2file(
																	Bimp.revitionImageSize(Bimp.drr
																			.get(i)),
																	filenameDir);
															// The loop index serves as the picture's ordinal.
															// The first failed upload stops the loop and marks
															// the submission as failed.
															String uploadResult = UploadUtil
																	.uploadFile(
																			WriteTaskActivity.this,
																			new File(
																					filenameDir),
																			CommonUrl.uploadService,
																			i,
																			"task",
																			"img",
																			shareId);
															if (!uploadResult
																	.equals("success")) {
																isUpload = false;
																break;
															}
														}
														// The audio is uploaded even after a picture
														// failure, with the length in seconds in place of
														// the ordinal.
														if (mFileName != null) {
															String result = UploadUtil
																	.uploadFile(
																			WriteTaskActivity.this,
																			new File(
																					mFileName),
																			CommonUrl.uploadService,
																			second_record,
																			"task",
																			"audio",
																			shareId);
															if (!result
																	.equals("success")) {
																isUpload = false;
															}
														}
														if (isUpload) {
															submitResult = 1;
														} else {
															submitResult = 0;
														}
														// The working directory is deleted after the
														// uploads, whether or not they succeeded.
														WriteFileUtils
																.deleteDir();
													} else {
														submitResult = 0;
													}
												} else {
													// Without pictures the insert uses "n". The insert
													// result decides submitResult first, and an audio
													// failure can still change it to 0.
													BaseDto baseDto = SchoolTaskService
															.insertTask(
																	namespace,
																	content,
																	subject,
																	"n", userId,
																	classId,
																	isSmsNotice);
													if (baseDto.getSuccess()) {
														submitResult = 1;
													} else {
														submitResult = 0;
													}
													// 没图片
													if (mFileName != null) {
														String result = UploadUtil
																.uploadFile(
																		WriteTaskActivity.this,
																		new File(
																				mFileName),
																		CommonUrl.uploadService,
																		second_record,
																		"task",
																		"audio",
																		baseDto.getData()
																				.toString());
														if (!result
																.equals("success")) {
															submitResult = 0;
														}
													}
													// Set last in this branch, so any exception above
													// leaves shareId null. submitResult is 0 in that
													// case anyway.
													shareId = baseDto.getData()
															.toString();
												}
											} catch (Exception e) {
												// Any failure in the steps above reports 0.
												submitResult = 0;
											} finally {
												// The share is committed only after everything else
												// succeeded. A failed parse of shareId or a commit
												// that reports failure also turns the result into 0.
												if (submitResult == 1) {
													boolean isTrue = false;
													try {
														isTrue = CommonService
																.commitShare(
																		Long.valueOf(shareId),
																		"task")
																.getSuccess();
													} catch (Exception e) {
														submitResult = 0;
													}
													if (!isTrue) {
														submitResult = 0;
													}
												}
												// Sends the final status to SchoolTaskActivity: 1
												// for success, 0 for failure.
												Message message = new Message();
												message.what = submitResult;
												SchoolTaskActivity.mHandlerSend
														.sendMessage(message);
											}
										}
									}).start();
								} else {
									ToastUtil.show(WriteTaskActivity.this,
											"您的系统数据异常，不能提交！");
								}
							}

						});
				builder.setNegativeButton("否", null);// 设置否按钮
				builder.show();// 显示

			}
		});
		comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);

	}

	/** 返回 */
	public void goback(View b) {
		// Closes the screen without the confirmation that onKeyDown shows when there is content.
		this.finish();
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Shows one cell per decoded bitmap in Bimp.bmp plus a trailing add cell. getView reads Bimp
	 * directly, not getItem.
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

		/**
		 * For example, 2 bitmaps give 3 cells: two pictures and the add cell.
		 */
		public int getCount() {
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
			ViewHolder holder = null;
			// Recycled cells keep their ViewHolder in the tag, so findViewById runs only when a
			// view is inflated.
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

			// With 9 pictures the add cell sits at position 9 and its image is hidden, so no
			// further picture can be added from the grid.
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
		 * Created on the thread that builds the adapter, which is where Init runs. what=1
		 * refreshes the grid and what=2 reports an unreadable picture.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 2:
					ToastUtil.show(WriteTaskActivity.this, "读取图片失败");
					break;
				}
			}
		};

		/**
		 * Bimp.max counts the paths already decoded. The thread decodes drr[max], appends the
		 * bitmap to bmp, saves a copy, increments max and posts a refresh, until max equals
		 * drr.size(). For example, with 3 paths and max 1 it decodes indices 1 and 2 and then
		 * exits.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								if (!Bimp.drr.isEmpty()) {
									String path = Bimp.drr.get(Bimp.max);
									Bitmap bm = Bimp.revitionImageSize(path);
									Bimp.bmp.add(bm);
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.lastIndexOf("."));
									WriteFileUtils.saveBitmap(bm, newStr);
									Bimp.max += 1;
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
					}
				}
			}).start();
		}
	}

	/**
	 * Returning from the picker or camera reruns loading, so newly added paths get decoded into
	 * the grid. After an early return from onCreate there is no grid (Init never ran).
	 */
	protected void onRestart() {
		if (adapter != null) {
			adapter.update();
		}
		super.onRestart();
	}

	/************* 拍照************/
	String name;

	/**
	 * Request code 1 is the code that onActivityResult handles. When an SD card is present, the
	 * camera writes to tmpCamera/<name>.jpg, and name must still hold the same timestamp when the
	 * result arrives.
	 */
	public void photo() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (FileUtils.isHasSdcard()) {
				// 利用系统当前时间给图片命名
				name = DateFormatUtil.formatToStringTimeDetail(new Date());
				// 将拍照结果保存至SD卡的tmpCamera目录下
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/tmpCamera/", name + ".jpg");

				// Creates the tmpCamera directory so the camera can write into it.
				if (!file.exists()) { //判断指定的文件是否存在
					File path = file.getParentFile(); //返回此抽象路径名父目录的抽象路径名
					path.mkdirs(); //创建除当前目录外的其他目录
				}

				Uri uri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}
			startActivityForResult(openCameraIntent, 1);
		} catch (Exception e) {
			ToastUtil.show(getApplicationContext(),
					"抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
			Log.e("braderio", "拍照上传" + e.getMessage());
		}
	}

	/**
	 * Only RESULT_OK for request 1 adds a path. The photo is only registered in drr here; loading
	 * decodes it after onRestart.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
				case 1:
					// No path is added once 9 are held, which matches the grid's limit of nine
					// pictures.
					if (Bimp.drr.size() < 9) {
						String ImgPath = null;
						if (FileUtils.isHasSdcard()) {
							ImgPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/tmpCamera/" + name + ".jpg";
							// Built the same way as in photo(), so it points at the file the
							// camera wrote.
							Bimp.revitionImageSize(ImgPath);
						} else {
							Bundle extras = data.getExtras();
							ImgPath = (String) (extras.get("data"));
						try {
							Bimp.revitionImageSize(ImgPath);
						} catch (IOException e) {
						}
					}
					// Appended after the existing paths, so loading continues from index Bimp.max.
					Bimp.drr.add(ImgPath);
				}
				break;
			}
			case RESULT_CANCELED:
			break;
			}
		} catch (Exception e) {
			ToastUtil.show(getApplicationContext(),
					"抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
			Log.e("braderio", "拍照上传" + e.getMessage());
		}
		// The superclass is called after the handling above, including when it threw.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Offers the two photo sources plus cancel. Each button also dismisses the dialog.
	 */
	public class MyDialog extends Dialog implements android.view.View.OnClickListener {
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
			setContentView(R.layout.custom_dialog);
			take_photos = (Button) findViewById(R.id.btn_take_photos);
			take_photos.setOnClickListener(this);
			select_photos = (Button) findViewById(R.id.btn_select_photos);
			select_photos.setOnClickListener(this);
			cancel = (Button) findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photos:
				photo();
				dismiss();
				break;
			case R.id.btn_select_photos:
				// Opens the picture picker. Returning from it triggers onRestart, which reruns
				// loading.
				Intent intent = new Intent(
						WriteTaskActivity.this,TestPicActivity.class);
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks for confirmation only when the content field has text; otherwise it finishes
		// at once. After an early return from onCreate the field was never set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (et_content_text != null && et_content_text.getText().toString() != null
					&& et_content_text.getText().toString().length() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WriteTaskActivity.this);// 创建一个AlertDialog对象
				builder.setTitle("退出").setMessage("是否退出编辑界面？")// 初始化并设置
						.setIcon(null);
				builder.setPositiveButton("是",// 设置肯按钮以及其监听事件
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}

						});
				builder.setNegativeButton("否", null);// 设置否按钮
				builder.show();// 显示
			} else {
				finish();
			}
			// Returning true consumes back, so the only way it closes the screen is through
			// finish.
			return true;
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Set to "y" or "n" from the checkbox by the submit thread just before the insert.
	 */
	private String isSmsNotice;
	/**
	 * The result intent given to setResult when a submission is confirmed.
	 */
	Intent intent = new Intent();
	/**
	 * Starts at 2. The submit thread sets it to 1 or 0 and sends the final value.
	 */
	int submitResult = 2;
	/**
	 * Spinner labels, in the order the class query returned them.
	 */
	List<String> classNames = new ArrayList<String>();
	/**
	 * Maps each spinner label to its class id. The submit thread looks up the label selected in
	 * the spinner here.
	 */
	Map<String, Long> map = new HashMap<String, Long>();
	
	/**
	 * Both callbacks do nothing. The selection is read from the spinner only at submit time.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
