/*
 * Hosts the screen shared by the writing subclasses. Each subclass supplies the title, file type,
 * validation, insert call and list handler; this class owns the layout, voice recording, image
 * grid and submit sequence. Selected images live in the static Bimp lists, which the grid,
 * PhotoActivity, TestPicActivity and the camera result all edit. The grid only reflects their
 * changes after onRestart reloads it. A subclass's onCreate must call super first, because that is
 * where the view fields and userId/namespace are assigned.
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
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.FileUtils;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 请假、今日食谱、班级动态、评价老师四个写作页面的公共部分（流程同 WriteClassActivityActivity）：
 * 内容框、表情栏、录音、九图网格与选图对话框。提交时先以999、submitResult 2返回列表页，
 * 再在后台插入、上传图片和录音、commitShare，结果（1成功，0失败）发给列表页的 mHandlerSend。
 */
public abstract class WriteBaseActivity extends Activity {
	protected EditText et_content_text;
	protected Spinner spinner;
	protected CheckBox cb;
	protected TextView tv_date;
	protected String userId;
	protected int namespace;
	protected String content;
	private GridAdapter adapter;
	private FaceRelativeLayout comment_layout;
	private Button et_toplay;
	/**
	 * True while MyRecord plays the recording. The play button toggles it, and the player's
	 * completion listener resets it.
	 */
	private boolean isPlay = false;
	private long mStartTime;
	/**
	 * Recording length in whole seconds. It is passed to uploadFile in the argument slot that
	 * carries the image index for pictures.
	 */
	private int second_record;
	/**
	 * Path of the last kept recording. It is null when none was made, or when the last one was too
	 * short or failed; submit uploads audio only when it is set.
	 */
	private String mFileName = null;
	private Handler recordHandler;
	/**
	 * Timestamp base name of the pending camera photo. photo sets it, and onActivityResult uses it
	 * to rebuild the path.
	 */
	private String name;
	/**
	 * Outcome code for the list handler: submit replaces the initial 2 with 1 after a successful
	 * insert, or with 0 on any failure.
	 */
	private int submitResult = 2;
	private Intent intent = new Intent();

	protected abstract String getTitleText();

	/** 上传文件与 commitShare 的类型 */
	protected abstract String getFileType();

	/** 校验输入，不通过时提示并返回false */
	protected abstract boolean check();

	/** 模块的插入服务，data 为新记录id */
	protected abstract BaseDto insert(String hasFile) throws Exception;

	/** 列表页的 mHandlerSend */
	protected abstract Handler getSendHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVoice writes recordings under this directory, so it is created before any recording
		// can start.
		File file = new File("/sdcard/braderio/audio/");
		if (!file.exists()) {
			file.mkdirs();
		}
		setContentView(R.layout.write_selectimg);
		Bundle extras = getIntent().getExtras();
		// A missing userId stays null and is rejected at submit. namespace must be present and
		// numeric, because its string form goes through parseInt, which throws otherwise.
		Object user = extras.get("userId");
		userId = user == null ? null : user.toString();
		namespace = Integer.parseInt(String.valueOf(extras.get("namespace")));
		((TextView) findViewById(R.id.second_title_text)).setText(getTitleText());
		spinner = (Spinner) findViewById(R.id.Spinner01);
		cb = (CheckBox) findViewById(R.id.cb);
		tv_date = (TextView) findViewById(R.id.dinner_date);
		comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		et_content_text = (EditText) findViewById(R.id.et_sendmessage);
		// Any focus change, gained or lost, shows the face bar; the send button hides it again.
		et_content_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				LayoutUtil.showLayout(comment_layout);
			}
		});
		initVoice();
		GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts a background decode of any paths already in Bimp.drr, so selections still held in
		// the shared lists appear at once.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加按钮
				if (position == Bimp.bmp.size()) {
					// The dialog is shown before its width is set to 80% of the display width, for
					// example 864 px on a 1080 px wide screen.
					Dialog dialog = new MyDialog(WriteBaseActivity.this, R.style.custom_dialog);
					dialog.show();
					Display display = getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.width = (int) (display.getWidth() * 0.8);
					dialog.getWindow().setAttributes(lp);
				} else {
					// Any other cell holds an image, and its position is the page PhotoActivity
					// opens on.
					Intent intent = new Intent(WriteBaseActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		TextView second_title_send = (TextView) findViewById(R.id.tv_second_title_right);
		LayoutUtil.showLayout(second_title_send);
		second_title_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comment_layout.setVisibility(View.GONE);
				content = et_content_text.getText().toString();
				if (!check()) {
					return;
				}
				// This runs after the subclass check, so the subclass's own messages appear first.
				if (namespace == 0 || StringUtil.isEmpty(userId)) {
					ToastUtil.show(WriteBaseActivity.this, "您的系统数据异常，不能提交！");
					return;
				}
				// The screen closes before any network work starts, so the user never waits on
				// uploads. The worker thread still reads this activity's fields after finish.
				intent.putExtra("submitResult", 2);
				setResult(999, intent);
				finish();
				new Thread(new Runnable() {
					public void run() {
						submit();
					}
				}).start();
			}
		});
	}

	/** 列表项填入 Spinner01 并显示 */
	protected void showSpinner(List<String> items) {
		ArrayAdapter<String> array = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(array);
		spinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on a worker thread. It inserts the record, uploads each image with its index and then
	 * the recording with its length, all tagged with the new record id, and commits the share only
	 * if every step succeeded. For example, with 3 images and the second failing, the third is
	 * never tried, the recording is still sent, commitShare is skipped and 0 is reported.
	 */
	private void submit() {
		String shareId = null;
		try {
			// The flag tells the server whether files follow. It also decides whether the temp
			// folder and shared lists are cleared afterwards.
			boolean hasFile = !Bimp.bmp.isEmpty();
			BaseDto result = insert(hasFile ? "y" : "n");
			if (result.getSuccess()) {
				// The insert result's data is the new record id. It serves as the share id for
				// every upload and for commitShare.
				shareId = String.valueOf(result.getData());
				submitResult = 1;
				// 第一张上传失败即停止其余图片，录音仍上传
				for (int i = 0; hasFile && submitResult == 1 && i < Bimp.drr.size(); i++) {
					String path = Bimp.drr.get(i);
					new File(WriteFileUtils.SDPATH).mkdirs();
					// The temp name is the text between the last "/" and the last "." plus ".jpg",
					// so /x/a.b.png becomes SDPATH + "a.b.jpg". TestPicActivity only keeps paths
					// where that substring is valid.
					String strOut = WriteFileUtils.SDPATH
							+ path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".jpg";
					// Each upload file is a fresh decode of the original path written through
					// Bimp.saveBitmap2file. It is separate from the ".JPEG" copy the grid loader
					// saved.
					Bimp.saveBitmap2file(Bimp.revitionImageSize(path), strOut);
					if (!"success".equals(UploadUtil.uploadFile(this, new File(strOut),
							CommonUrl.uploadService, i, getFileType(), "img", shareId))) {
						submitResult = 0;
					}
				}
				if (mFileName != null && !"success".equals(UploadUtil.uploadFile(this,
						new File(mFileName), CommonUrl.uploadService, second_record,
						getFileType(), "audio", shareId))) {
					submitResult = 0;
				}
				// Cleanup happens only when images were attached, whether or not their uploads
				// succeeded. A failed insert skips this branch and leaves the selection in place.
				if (hasFile) {
					WriteFileUtils.deleteDir();
				}
			} else {
				submitResult = 0;
			}
		} catch (Exception e) {
			submitResult = 0;
		}
		// commitShare runs only when the insert and every upload reported success. Any exception
		// it throws also turns the result into 0.
		if (submitResult == 1) {
			try {
				if (!CommonService.commitShare(Long.valueOf(shareId), getFileType()).getSuccess()) {
					submitResult = 0;
				}
			} catch (Exception e) {
				submitResult = 0;
			}
		}
		// The handler is reached through a static field on the list activity, so the result is
		// delivered even though this screen has already finished.
		Message m = new Message();
		m.what = submitResult;
		getSendHandler().sendMessage(m);
	}

	private void initVoice() {
		Button et_voice = (Button) findViewById(R.id.et_recording);
		et_toplay = (Button) findViewById(R.id.et_toplay);
		et_toplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap while playing stops playback. With no kept recording, a tap when idle does
				// nothing.
				if (isPlay) {
					MyRecord.getIntence().stop();
					isPlay = false;
					et_toplay.setBackgroundResource(R.drawable.recording_play);
				} else if (mFileName != null) {
					MyRecord.getIntence().playVoice(mFileName);
					isPlay = true;
					et_toplay.setBackgroundResource(R.drawable.recording_pause);
				}
			}
		});
		et_voice.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Each press starts a new uniquely named AMR file and replaces mFileName
						// before the recording has succeeded.
						mFileName = "/sdcard/braderio/audio/" + UUID.randomUUID().toString() + ".amr";
						MyRecord.getIntence().startVoice(mFileName);
						ToastUtil.show(getApplicationContext(), "开始录音");
						mStartTime = System.currentTimeMillis();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						MyRecord.getIntence().stopVoice();
						Long interval = System.currentTimeMillis() - mStartTime;
						// The interval is divided by 1000 at scale 0, so a 4200 ms press gives 4.
						second_record = (int) DateFormatUtil.div(interval.toString(), "1000", 0);
						// 不足1秒的录音丢弃
						if (interval < CommonFile.Min_record_time) {
							ToastUtil.show(getApplicationContext(), "录音太短");
							mFileName = null;
							LayoutUtil.goneLayout(et_toplay);
						} else {
							ToastUtil.show(getApplicationContext(), "停止录音");
							LayoutUtil.showLayout(et_toplay);
						}
					}
				} catch (Exception e) {
					// The recording failed: no file to play or send, and the user is told.
					mFileName = null;
					ToastUtil.show(getApplicationContext(), "录音失败");
				}
				// Returning false leaves the touch unconsumed, so the button's normal press
				// handling still runs.
				return false;
			}
		});
		// The completion listener only posts 100; the icon change back to play happens here.
		recordHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					et_toplay.setBackgroundResource(R.drawable.recording_play);
				}
			}
		};
		// MyRecord.mPlayer is a shared static player, so each writing screen replaces its
		// completion listener with its own.
		MyRecord.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				recordHandler.sendEmptyMessage(100);
				isPlay = false;
			}
		});
	}

	public void goback(View v) {
		finish();
	}

	/** 从选图或拍照返回时解码新加入的图片 */
	protected void onRestart() {
		// update starts a background decode of any new Bimp.drr entries and returns at once. The
		// grid then refreshes as each image finishes.
		adapter.update();
		super.onRestart();
	}

	public void photo() {
		try {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With external storage, the camera writes to tmpCamera/<timestamp>.jpg. Without it,
			// no output path is given and onActivityResult reads the result from the returned
			// intent.
			if (FileUtils.isHasSdcard()) {
				name = DateFormatUtil.formatToStringTimeDetail(new Date());
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/tmpCamera/", name + ".jpg");
				file.getParentFile().mkdirs();
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			}
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(camera, 1);
		} catch (Exception e) {
			ToastUtil.show(getApplicationContext(), "抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
			Log.e("braderio", "拍照上传" + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A camera shot is kept only while fewer than 9 paths are selected; otherwise it is
			// dropped without a message.
			if (resultCode == RESULT_OK && requestCode == 1 && Bimp.drr.size() < 9) {
				String path;
				if (FileUtils.isHasSdcard()) {
					path = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/tmpCamera/" + name + ".jpg";
				} else {
					path = (String) data.getExtras().get("data");
				}
				// Decoding first means an unreadable file throws before its path is added. The
				// bitmap is discarded here and decoded again by the grid loader.
				Bimp.revitionImageSize(path);
				Bimp.drr.add(path);
			}
		} catch (Exception e) {
			ToastUtil.show(getApplicationContext(), "抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
			Log.e("braderio", "拍照上传" + e.getMessage());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 已输入内容时确认退出
			if (et_content_text.getText().length() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("退出").setMessage("是否退出编辑界面？").setIcon(null);
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.setNegativeButton("否", null);
				builder.show();
			} else {
				finish();
			}
			// Back is always consumed. With text present, finishing waits for the dialog's "是".
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Bimp.bmp 的图片加一格添加按钮 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One extra cell holds the add button, so 3 images give 4 cells.
			return Bimp.bmp.size() + 1;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.write_item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position == Bimp.bmp.size()) {
				image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_addpic_unfocused));
				// 已有9张时隐藏添加按钮
				if (position == 9) {
					image.setVisibility(View.GONE);
				}
			} else {
				image.setImageBitmap(Bimp.bmp.get(position));
			}
			return convertView;
		}

		/**
		 * This handler is created along with the adapter on the UI thread, so the loading worker
		 * posts here to touch views. Message 1 refreshes the grid, and 2 reports a dropped image.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					adapter.notifyDataSetChanged();
				} else if (msg.what == 2) {
					ToastUtil.show(WriteBaseActivity.this, "读取图片失败");
				}
			}
		};

		/** 把 Bimp.drr 中尚未解码的路径（从 Bimp.max 起）解码进 Bimp.bmp */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Bimp.max counts the paths already decoded into Bimp.bmp, and the loop runs
					// until it equals Bimp.drr's size. For example, with max 2 and 5 paths it
					// decodes indexes 2, 3 and 4.
					while (Bimp.max != Bimp.drr.size()) {
						try {
							String path = Bimp.drr.get(Bimp.max);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							// Also writes a JPEG copy named after the file's base name into
							// SDPATH; deleteDir removes it after submit.
							WriteFileUtils.saveBitmap(bm, path.substring(path.lastIndexOf("/") + 1,
									path.lastIndexOf(".")));
							// max advances only after both the bitmap and the copy succeed. On
							// failure the index stays put and the next path moves into it.
							Bimp.max++;
							handler.sendEmptyMessage(1);
						} catch (IOException e) {
							// 读不出或存不下的图片从 drr 去掉（已加入 bmp 的位图也去掉），两表下标对齐，循环往下走
							if (Bimp.bmp.size() > Bimp.max) {
								Bimp.bmp.remove(Bimp.max);
							}
							Bimp.drr.remove(Bimp.max);
							handler.sendEmptyMessage(2);
						}
					}
					// A final refresh covers the cases where nothing new was decoded or the last
					// item failed.
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	/** 选图对话框：拍照、从相册选择、取消 */
	public class MyDialog extends Dialog implements View.OnClickListener {

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.custom_dialog);
			findViewById(R.id.btn_take_photos).setOnClickListener(this);
			findViewById(R.id.btn_select_photos).setOnClickListener(this);
			findViewById(R.id.btn_cancel).setOnClickListener(this);
		}

		public void onClick(View v) {
			if (v.getId() == R.id.btn_take_photos) {
				photo();
			} else if (v.getId() == R.id.btn_select_photos) {
				// The picker's Done appends to Bimp.drr, which onRestart then decodes into the
				// grid.
				startActivity(new Intent(WriteBaseActivity.this, TestPicActivity.class));
			}
			dismiss();
		}
	}
}
