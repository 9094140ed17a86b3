/*
 * Shows one leave request handed over as the "schoolHoliday" extra: the author's avatar and name,
 * the reason with face expressions, any image attachments in a grid, an optional audio clip, and a
 * comment list. A new comment is posted synchronously, then inserted locally at the top of the
 * list. Tapping a row makes the new comment a reply to that row's author. Further comment pages
 * load on a worker thread that reports back through mHandler, and the request's creator can delete
 * it. Leaving by goback or the back key calls backData, which hands the updated comment count and
 * up to ten comments back to the caller with result code 1000.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolHoliday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebUserInfoActivity;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.schoolHoliday.ImageListAdapter;
import com.braderio.app.tianwenjiaxiao.common.CommonFile;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyGridView;
import com.braderio.app.tianwenjiaxiao.common.ProgersssDialog;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItemDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHoliday;
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHolidayFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolHolidayService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolHolidayItemDetailsActivity extends Activity implements
		OnClickListener {
	/**
	 * Directory on external storage that AsyncImageTask is given when loading the author's avatar.
	 */
	File cache;
	private FaceRelativeLayout comment_layout;
	private LinearLayout ll_message_comment;
	private ImageButton message_comment_icon;
	private TextView message_comment;
	private EditText write_comment;
	/**
	 * Holds the latest page fetched by the worker thread in queryMoreRemark; mHandler appends it
	 * to commonRemarkItemList and then clears it.
	 */
	private List<CommonRemarkItem> moreRemarkItemList;
	private RemarkListAdapter remarkListAdapter;
	private ListView user_comment_listview;
	/**
	 * The same list object is passed to RemarkListAdapter and is changed in place, by an insert at
	 * index 0 or by addAll, before notifyDataSetChanged is called.
	 */
	private List<CommonRemarkItem> commonRemarkItemList;
	private SchoolHoliday schoolHoliday;
	private List<SchoolHolidayFile> schoolHolidayFileList;
	/**
	 * Offset of the last comment page requested; queryMoreRemark adds pageSize to it before each
	 * query.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.remarkPageSize;
	private TextView user_nickname;
	private ImageView user_icon;
	private TextView publish_time;
	private TextView secondTitle;
	private TextView teacher_message;
	private long messageId;
	private int namespace;
	private int remarkCount;
	private String userId;
	private boolean isBeGood;
	private int goodCount;
	private TextView tv_query_comment;
	/**
	 * Index of this item in the caller's list, copied unchanged into every result intent so the
	 * caller can find the row.
	 */
	private int position1;
	private ProgersssDialog progersssDialog;
	private Context context;
	private String noticeObject;
	TextView secondRecord;
	/**
	 * Replaced by getIntent() in initView and then reused for the delete result and for launching
	 * the user-info and image screens, so extras pile up on it.
	 */
	Intent intent = new Intent();
	int itemDetailsInto = 5;
	String relationUserId = null;
	String relationUserName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cache directory is created before AsyncImageTask in initView writes into it.
		cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		// 缓存路径是否存在，不存在则创建
		if (!cache.exists()) {
			cache.mkdirs();
		}
		setContentView(R.layout.home_holiday_item_details);
		context = this;
		// Keeps the keyboard closed on entry; it only opens when showInputMethod is called.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	public void initView() {
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("请假管理-详情");
		user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		user_icon.setOnClickListener(this);
		user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
		user_nickname.setOnClickListener(this);
		publish_time = (TextView) findViewById(R.id.tv_publish_time);
		teacher_message = (TextView) findViewById(R.id.tv_teacher_message);
		comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		ll_message_comment = (LinearLayout) findViewById(R.id.ll_message_comment);
		ll_message_comment.setOnClickListener(this);
		message_comment_icon = (ImageButton) findViewById(R.id.ib_message_comment_icon);
		message_comment_icon.setOnClickListener(this);
		message_comment = (TextView) findViewById(R.id.tv_message_comment_text);
		message_comment.setOnClickListener(this);
		write_comment = (EditText) findViewById(R.id.et_sendmessage);
		user_comment_listview = (ListView) findViewById(R.id.user_comment_listview);

		MyGridView categoryGridView = (MyGridView) findViewById(R.id.categoryGridView);
		MessageFile gridViewListener = new MessageFile(this);
		categoryGridView.setOnItemClickListener(gridViewListener);

		intent = getIntent();
		// The extra must be present: the remark count, remark list, files and creator are all read
		// from it without a null check.
		schoolHoliday = (SchoolHoliday) intent.getSerializableExtra("schoolHoliday");
		remarkCount = schoolHoliday.getRemarkCount();
		commonRemarkItemList = schoolHoliday.getRemarkList();

		secondRecord = (TextView) findViewById(R.id.second_record);
		final Button et_toplay = (Button) findViewById(R.id.et_toplay);
		List<SchoolHolidayFile> list = schoolHoliday.getFileList();
		String recordUrl = null;
		// Files are sorted by type. "img" entries go into schoolHolidayFileList, which is created
		// lazily and stays null when there are no images. For "audio", the last entry wins and its
		// orderNum is shown as the clip length in seconds when it is positive.
		if (list != null) {
			for (SchoolHolidayFile schoolHolidayFile : list) {
				if (schoolHolidayFile.getFileType().equals("img")) {
					if (schoolHolidayFileList == null) {
						schoolHolidayFileList = new ArrayList<SchoolHolidayFile>();
					}
					schoolHolidayFileList.add(schoolHolidayFile);
				} else if (schoolHolidayFile.getFileType().equals("audio")) {
					recordUrl = schoolHolidayFile.getFileMaxUrl();
					if (schoolHolidayFile.getOrderNum()>0) {
						secondRecord.setText(schoolHolidayFile.getOrderNum()+"秒");
					}
				}
			}
		}
		// The play button is shown only when the audio file is downloaded. With no audio URL, both
		// the button and the seconds label are hidden.
		if(recordUrl!=null){
			final File recordFile = ImagesDownloaded.downLvyinFile(recordUrl);
			if(recordFile!=null){
				LayoutUtil.showLayout(et_toplay);
				et_toplay.setOnClickListener(new OnClickListener() {
					// Kept in the anonymous listener, so each click flips between starting and
					// stopping playback.
					boolean isPlay = false;
					@Override
					public void onClick(View arg0) {
						if (isPlay) {
							et_toplay.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay = false;
						} else {
							et_toplay.setBackgroundResource(R.drawable.recording_pause);
							
							MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
							isPlay = true;
						}
						// A new Handler is created on the UI thread on every click. The completion
						// listener is set after playVoice, on MyRecord.mPlayer as it is at that
						// moment. When playback ends it posts what=100, which restores the play
						// icon and resets isPlay.
						final Handler recordHandler = new Handler() {
							public void handleMessage(Message msg) {
								if (msg.what == 100) {
									et_toplay.setBackgroundResource(R.drawable.recording_play);
									isPlay=false;
								}
							}
						};
						MyRecord.mPlayer.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer arg0) {
								Message msg = new Message();
								msg.what = 100;
								recordHandler.sendMessage(msg);
							}
						});
					}
				});
			}else {
				LayoutUtil.goneLayout(et_toplay);
			}
		} else {
			LayoutUtil.goneLayout(et_toplay);
			LayoutUtil.goneLayout(secondRecord);
		}
		
		// Missing extras default to 0, or to null for userId.
		position1 = intent.getIntExtra("position1", 0);
		messageId = intent.getLongExtra("messageId", 0);
		namespace = intent.getIntExtra("namespace", 0);
		userId = intent.getStringExtra("userId");
		noticeObject = schoolHoliday.getCreateOperator();

		// The delete button is shown only when the request's creator matches the userId extra.
		if (schoolHoliday.getCreateOperator().equals(userId)) {
			ImageButton delete_message = (ImageButton) findViewById(R.id.ib_delete_message);
			LayoutUtil.showLayout(delete_message);
			delete_message.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除请假")
							.setMessage("您是否删除该请假？").setIcon(null);
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// deleteHoliday runs on the UI thread inside the dialog
									// callback. On success the result 1000 carries deleteSucceed=7
									// and position1 before finish. Any exception is shown as a
									// network error.
									try {
										long holidayId = schoolHoliday.getId();
										String lastOperator = StartService.getStartBaseUserInfo(
												context).getUserId()
												.toString();
										int namespace = schoolHoliday.getNamespace();
										if (SchoolHolidayService
												.deleteHoliday(holidayId,
														lastOperator, namespace)
												.getSuccess()) {
											ToastUtil.show(context, "删除成功！");
											intent.putExtra("position1",position1);
											intent.putExtra("deleteSucceed", 7);
											setResult(1000, intent);
											finish();
										} else {
											ToastUtil.show(context, "删除失败");
										}
									} catch (Exception e) {
										ToastUtil.show(context, "网络异常");
									}

								}

							});
					builder.setNegativeButton("否", null);
					builder.show();
				}
			});
		}
		AsyncImageTask asyncImageTask = new AsyncImageTask(user_icon, cache);
		asyncImageTask.execute(new String[] { schoolHoliday.getCreateOperatorPersonMinPhoto() });
		user_nickname.setText(schoolHoliday.getCreateOperatorName()+"(学生)");
		publish_time.setText(intent.getStringExtra("publish_time"));

		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(this);
		SpannableString spannableString = faceConversionUtil
				.getInstace().getExpressionString(this, schoolHoliday.getReason());
		teacher_message.setText(spannableString);

		// The caller's count text is shown as is. submitComment later parses it with
		// Integer.parseInt and adds one, so it must be a plain number.
		message_comment.setText(intent.getStringExtra("remarkCountText"));
		remarkListAdapter = new RemarkListAdapter(this, commonRemarkItemList,
				userId, namespace, message_comment, remarkCount,
				itemDetailsInto);
		user_comment_listview.setAdapter(remarkListAdapter);
		// Tapping a comment opens the input bar, focuses the editor and sets the reply target and
		// its "@name" hint.
		user_comment_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				relationUserId = commonRemarkItemList.get(position)
						.getCreateOperator();
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				relationUserName = commonRemarkItemList.get(position).getName();
				write_comment.setHint("@" + relationUserName);
			}
		});
		// The list height is recalculated from its children here and again after every change to
		// the list.
		ListViewHeightBasedOnChildren
				.setListViewHeightBasedOnChildren(user_comment_listview);
		// "Load more" is offered only when the first page already has at least 10 comments.
		if (commonRemarkItemList.size() >= 10) {
			tv_query_comment = (TextView) findViewById(R.id.tv_query_comment);
			LayoutUtil.showLayout(tv_query_comment);
			tv_query_comment.setOnClickListener(this);
		}
		
		if (schoolHolidayFileList != null && schoolHolidayFileList.size()>0) {
			LayoutUtil.showLayout(categoryGridView);
			ImageListAdapter imageListAdapter = new ImageListAdapter(this,
					schoolHolidayFileList);
			categoryGridView.setAdapter(imageListAdapter);
		}
	}
	
	
	// 配置页面好时跟踪
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 暂停时跟踪
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Called from the layout with the clicked view. userId is re-read from the stored
	 * "private.txt" value and noticeObject, the creator id, is parsed as a long. Any parse or
	 * network exception ends in the same "网络异常" toast.
	 */
	public void submitComment(View v) {
		String commentText = write_comment.getText().toString().trim();
		try {
			userId = RememberUserIdService.getUserId(getApplicationContext(),
					"private.txt");
			BaseDto submitCommentResult = CommonRemarkItemService.addRemark(
					messageId, userId, Long.parseLong(noticeObject),
					namespace, "holiday", commentText,
					relationUserId);// 上传DB，并且返回ID

			// A null result and a result with success false are reported the same way as an
			// exception.
			if (submitCommentResult != null) {
				if (submitCommentResult.getSuccess()) {
					CommonRemarkItem commonRemarkItem = new CommonRemarkItem();
					commonRemarkItem.setCreateOperator(userId);
					commonRemarkItem.setObjectId(messageId);
					commonRemarkItem.setRemarkType("classActivity");
					commonRemarkItem
							.setContent(commentText);
					// A reply is stored locally as "@name: text", while addRemark received only
					// the bare text and relationUserId.
					if (relationUserId != null) {
						commonRemarkItem
								.setContent("@" + relationUserName + ": " + commentText);
					}
					commonRemarkItem.setPageSize(0L);
					// The new row's id comes from the server's data field; when data is null it is
					// 0.
					commonRemarkItem
							.setId(submitCommentResult.getData() == null ? 0
									: Integer.parseInt(submitCommentResult
											.getData().toString()));
					commonRemarkItem.setPageStart(pageStart);
					// The display name is the student name, or the teacher name when the student
					// name is empty.
					commonRemarkItem
							.setName(StringUtil.isEmpty(StartService
									.getStartBaseUserInfo(
											getApplicationContext())
									.getStudentName()) ? StartService
									.getStartBaseUserInfo(
											getApplicationContext())
									.getTeachName()
									: StartService.getStartBaseUserInfo(
											getApplicationContext())
											.getStudentName());
					// Inserted at index 0 so the newest comment shows first.
					commonRemarkItemList.add(0, commonRemarkItem);
					if (remarkListAdapter != null) {
						remarkListAdapter.notifyDataSetChanged();
					}
					ListViewHeightBasedOnChildren
							.setListViewHeightBasedOnChildren(user_comment_listview);
					write_comment.setText("");
					hintKbOne();
					comment_layout.setVisibility(View.GONE);
					// The numeric counter sent back by backData and the visible count text are
					// both incremented, keeping them in step.
					remarkCount++;
					message_comment.setText(String.valueOf(Integer
							.parseInt(message_comment.getText().toString()) + 1));
					ToastUtil.show(this, "评论成功！");
				} else {
					ToastUtil.show(SchoolHolidayItemDetailsActivity.this, "网络异常");
				}
			} else {
				ToastUtil.show(SchoolHolidayItemDetailsActivity.this, "网络异常");
			}

		} catch (Exception e) {
			ToastUtil.show(SchoolHolidayItemDetailsActivity.this, "网络异常");
		}

	}

	/** 隐藏虚拟键盘 */
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {

			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 隐藏软键盘
		}
	}

	/**
	 * Builds the result for the caller. The comment list is capped at ten items: count starts at 1
	 * and the loop breaks once it passes 10, so 25 comments give 10 and 4 give 4.
	 */
	public void backData() {
		Intent intent2 = new Intent();
		intent2.putExtra("remarkCount", remarkCount);
		
		intent2.putExtra("remarkCountText", message_comment.getText().toString());
		List<CommonRemarkItem> list = new ArrayList<CommonRemarkItem>();
		int count=1;
		for (CommonRemarkItem commonRemarkItem : commonRemarkItemList) {
			if (count>10) {
				break;
			}
			list.add(commonRemarkItem);
			count++;
		}
		intent2.putExtra("commonRemarkItemList",
				(Serializable) list);
		intent2.putExtra("position1", position1);
		intent2.putExtra("goodCount", goodCount);
		intent2.putExtra("isBeGood", isBeGood);
		setResult(1000, intent2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_icon:
			goWebUserInfo();
			break;
		case R.id.tv_user_nickname:
			goWebUserInfo();
			break;
		// The link text is blanked while loading. mHandler dismisses the dialog created here once
		// any reply arrives.
		case R.id.tv_query_comment:
			tv_query_comment.setText(" ");
			progersssDialog = new ProgersssDialog(this);
			queryMoreRemark();
			break;
		// Opens the input bar for a top-level comment, so the reply hint is cleared.
		case R.id.ll_message_comment:
			LayoutUtil.showLayout(comment_layout);
			showInputMethod(write_comment);
			write_comment.setHint("");
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. Codes: 0 means a full
	 * page with more possible, 3 a last partial page, 2 nothing returned, 1 an exception. Every
	 * branch ends by dismissing the dialog and refreshing the adapter.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The appended items come after the existing ones, because older pages follow the
				// newest-first list.
				commonRemarkItemList.addAll(moreRemarkItemList);
				moreRemarkItemList.clear();
				tv_query_comment.setText("加载更多");
				ListViewHeightBasedOnChildren
						.setListViewHeightBasedOnChildren(user_comment_listview);
			} else if (msg.what == 1) {
				ToastUtil.show(context, "网络异常");
			} else if (msg.what == 2) {
				tv_query_comment.setText("没有更多数据了");
				// Once the end is reached the link is marked not focusable and its text says there
				// is no more data.
				tv_query_comment.setFocusable(false);
			} else if (msg.what == 3) {
				commonRemarkItemList.addAll(moreRemarkItemList);
				moreRemarkItemList.clear();
				tv_query_comment.setText("没有更多数据了");
				tv_query_comment.setFocusable(false);
				ListViewHeightBasedOnChildren
						.setListViewHeightBasedOnChildren(user_comment_listview);
			}
			progersssDialog.dismiss();
			remarkListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs the query on a new thread after a 700 ms sleep. pageStart advances first, so with
	 * pageSize 10 the first tap asks for offset 10, since the first page came with the intent.
	 * Exactly pageSize results give 0. Fewer, from 1 up to 14, give 3. An empty or null page, or
	 * any other size, gives 2.
	 */
	public void queryMoreRemark() {
		new Thread(new Runnable() {
			public void run() {
				pageStart += pageSize;
				Message msg = new Message();
				try {
					Thread.sleep(700);
					CommonRemarkItemDto queryResult = CommonRemarkItemService
							.queryMoreRemark(messageId, namespace,
									pageStart, pageSize, "holiday");
					moreRemarkItemList = queryResult.getData();
					if (moreRemarkItemList != null
							&& moreRemarkItemList.size() == pageSize) {
						msg.what = 0;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);

					} else if (moreRemarkItemList != null
							&& moreRemarkItemList.size() > 0
							&& moreRemarkItemList.size() < 15) {
						msg.what = 3;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					} else {
						msg.what = 2;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 1;
					msg.setTarget(mHandler);
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Stops any playing audio and stores the result before finishing, so the caller gets the
	 * latest comment state.
	 */
	public void goback(View btn) {
		MyRecord.getIntence().stop();
		backData();
		finish();
	}

	/**
	 * Focuses the view first so the toggled keyboard types into it.
	 */
	public void showInputMethod(View view) {
		view.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Back always stops audio and sets the result. If hideFaceView reports that it closed the
	 * emoji panel, the key is consumed and the screen stays open; otherwise the default handling
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyRecord.getIntence().stop();
			backData();
		}
		return (keyCode == KeyEvent.KEYCODE_BACK && ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout))
				.hideFaceView()) ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the creator's profile, passing the viewer's own id as operatorUserId.
	 */
	public void goWebUserInfo() {
		intent.setClass(this, WebUserInfoActivity.class);
		intent.putExtra("userId", schoolHoliday.getCreateOperator());
		intent.putExtra("namespace", schoolHoliday.getNamespace());
		intent.putExtra("operatorUserId",StartService.getStartBaseUserInfo(this).getUserId());
		startActivity(intent);
	}
	/**
	 * Grid click listener. The position indexes schoolHolidayFileList, the same list given to
	 * ImageListAdapter. The image viewer gets the full URLs of every image and the tapped index.
	 */
	class MessageFile implements OnItemClickListener {
		Context context;

		public MessageFile(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SchoolHolidayFile schoolHolidayFile = schoolHolidayFileList
					.get(position);
			if (schoolHolidayFile.getFileType().equals("img")) {
				intent.setClass(context, ImageShower.class);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (SchoolHolidayFile file : schoolHolidayFileList) {
					imageUrls.add(file.getFileMaxUrl());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				context.startActivity(intent);
			}
		}
	}

}
