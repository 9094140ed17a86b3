/*
 * Shows one school homework item passed in as the serializable "schoolTask" extra: its publisher,
 * class, subject, text with emoticons, image grid, optional voice recording, likes and a paged
 * list of remarks. initView reads the extras and wires every view. Likes, remarks and deletion
 * call the service classes directly from click handlers. Further remark pages load on a worker
 * thread and are merged on the main thread through mHandler. Counts, like state and the remark
 * list are held in fields that change as the user acts, and backData packs them into the result
 * that goback and the back key return to the caller with result code 1000.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.braderio.app.tianwenjiaxiao.adapter.schoolTask.TaskImageListAdapter;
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
import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTask;
import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTaskFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolTaskService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolTaskItemDetailsActivity extends Activity implements
		View.OnClickListener {

	private TextView taskSubject;
	private TextView className;
	private SchoolTask schoolTask;
	private TextView teacher_message;
	private EditText write_comment;// 评论
	private ImageButton ib_praise;// 点赞按钮
	private FaceRelativeLayout comment_layout;// 评论输入布局
	private ListView user_comment_listview;// 评论
	private LinearLayout ll_message_comment;
	private TextView user_nickname;
	private ImageView user_icon;
	private TextView publish_time;
	private ImageButton message_comment_icon;// 评论图标
	private TextView message_comment;// 评论文字
	private TextView praise_number;// 赞的数量
	private TextView secondTitle;
	/**
	 * Starts empty, but initView replaces it with the launching intent; the delete path,
	 * goWebUserInfo and MessageFile then reuse this same object, so intents they send or return
	 * also carry the extras this screen received.
	 */
	Intent intent = new Intent();

	private List<SchoolTaskFile> schoolTaskFileList;
	private List<CommonRemarkItem> commonRemarkItemList;
	private List<CommonRemarkItem> moreRemarkItemList;
	private RemarkListAdapter remarkListAdapter;
	private ProgersssDialog progersssDialog;
	/**
	 * Seeded from the task, raised by one for each remark posted here, and returned to the caller
	 * in backData.
	 */
	private int remarkCount;
	/**
	 * Seeded from the task, raised by one after a successful like, and returned in backData.
	 */
	private int goodCount;
	/**
	 * Publisher's role from StartService, shown after the nickname; "classAdviser" and "teacher"
	 * are replaced by Chinese labels, and any other value is shown as it is.
	 */
	private String role;
	int itemDetailsInto = 5;

	/**
	 * Offset of the last page requested, starting at 0; queryMoreRemark adds pageSize before each
	 * request, so the first load asks from offset pageSize, the next from twice that.
	 */
	public int pageStart = 0;// 开始第几条
	public int pageSize = CommonFile.remarkPageSize;// 每页显示数量
	File cache;
	private int position1;
	private int namespace;
	/**
	 * Creator's user id as a string; parsed to long as the receiving user in the like and remark
	 * calls.
	 */
	private String noticeObject;
	/**
	 * Current user's id from the extras; compared with the creator to show the delete button and
	 * sent as the acting user in every service call.
	 */
	private String userId;
	private long messageId;
	private boolean isBeGood;
	/**
	 * Author id of the remark being replied to, or null for a plain comment; sent with addRemark.
	 */
	String relationUserId = null;
	private Context context;
	private TextView tv_query_comment;
	String relationUserName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Avatar cache directory on external storage, created when missing and handed to
		// AsyncImageTask for the publisher's photo.
		cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		setContentView(R.layout.home_school_task_item_details);
		context=this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 自动隐藏输入法
		initView();
	}

	public void initView() {
		// 标题
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("今日作业-详情");
		user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		user_icon.setOnClickListener(this);
		user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
		user_nickname.setOnClickListener(this);

		publish_time = (TextView) findViewById(R.id.tv_publish_time);
		className = (TextView) findViewById(R.id.className);
		taskSubject = (TextView) findViewById(R.id.task_subject);
		teacher_message = (TextView) findViewById(R.id.tv_teacher_message);
		ib_praise = (ImageButton) findViewById(R.id.ib_praise);
		praise_number = (TextView) findViewById(R.id.tv_praise_number);
		praise_number.setOnClickListener(this);
		comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		ll_message_comment = (LinearLayout) findViewById(R.id.ll_message_comment);
		ll_message_comment.setOnClickListener(this);
		message_comment_icon = (ImageButton) findViewById(R.id.ib_message_comment_icon);
		message_comment_icon.setOnClickListener(this);
		message_comment = (TextView) findViewById(R.id.tv_message_comment_text);// 评论数量
		message_comment.setOnClickListener(this);
		write_comment = (EditText) findViewById(R.id.et_sendmessage);
		user_comment_listview = (ListView) findViewById(R.id.user_comment_listview);

		// 图片/文件gridview
		MyGridView categoryGridView = (MyGridView) findViewById(R.id.categoryGridView);
		// 消息图片/附件监听事件
		MessageFile c_OnItemClickListener = new MessageFile(this);
		// 消息图片/附件监听
		categoryGridView.setOnItemClickListener(c_OnItemClickListener);
		/* 获取传入的数据 */
		intent = getIntent();
		// Precondition: the launching intent must carry "schoolTask"; without it the next line
		// fails before any view is filled.
		schoolTask = (SchoolTask) intent.getSerializableExtra("schoolTask");

		remarkCount = schoolTask.getRemarkCount();
		goodCount = schoolTask.getGoodCount();
		isBeGood = schoolTask.getIsBeGood();

		// Used without a null check below; its size decides whether the load-more label appears.
		commonRemarkItemList = schoolTask.getRemarkList();
		secondRecord = (TextView) findViewById(R.id.second_record);
		Button et_toplay = (Button) findViewById(R.id.et_toplay);
		String recordUrl = null;

		// Splits attachments: "img" files go to the grid list, which is created on first use and
		// stays null when there are none; for "audio" the last one seen wins, and a positive
		// orderNum is shown as its length in seconds.
		if (schoolTask.getFileList() != null) {
			for (SchoolTaskFile schoolTaskFile : schoolTask.getFileList()) {
				if (schoolTaskFile.getFileType().equals("img")) {
					if(schoolTaskFileList==null){
						schoolTaskFileList=new ArrayList<SchoolTaskFile>();
					}
					schoolTaskFileList.add(schoolTaskFile);
				} else if (schoolTaskFile.getFileType().equals("audio")) {
					recordUrl = schoolTaskFile.getFileMaxUrl();
					if (schoolTaskFile.getOrderNum() > 0) {
						secondRecord.setText(schoolTaskFile.getOrderNum()
								+ "秒");
					}
				}
			}
		}

		if (recordUrl != null) {
			// The download result decides the play button; with no local file the button is hidden
			// while the seconds label stays.
			final File recordFile = ImagesDownloaded.downLvyinFile(recordUrl);
			if (recordFile != null) {
				LayoutUtil.showLayout(et_toplay);
				et_toplay.setOnClickListener(new View.OnClickListener() {
					// Per-button play state, flipped by each tap and reset to false when playback
					// completes.
					boolean isPlay = false;

					@Override
					public void onClick(View v) {
						if (isPlay) {
							et_toplay.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay = false;
						} else {
							et_toplay.setBackgroundResource(R.drawable.recording_pause);
							MyRecord.getIntence().playVoice(
									recordFile.getAbsolutePath());
							isPlay = true;
						}
						// Built on the main thread inside onClick, so the completion callback
						// hands off to it to switch the button back to the play image there; a new
						// handler and completion listener are set on each tap.
						Handler recordHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 100) {
									et_toplay
											.setBackgroundResource(R.drawable.recording_play);
									isPlay = false;
								}
							}
						};
						MyRecord.mPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										Message msg = new Message();
										msg.what = 100;
										recordHandler.sendMessage(msg);
									}
								});

					}
				});

			} else {
				LayoutUtil.goneLayout(et_toplay);
			}
		} else {
			LayoutUtil.goneLayout(et_toplay);
			LayoutUtil.goneLayout(secondRecord);
		}


		position1 = intent.getIntExtra("position1", 0);
		messageId = intent.getLongExtra("messageId", 0);
		noticeObject = schoolTask.getCreateOperator();
		namespace = intent.getIntExtra("namespace", 0);
		userId = intent.getStringExtra("userId");
		// Looks up the creator by numeric id, so getCreateOperator must hold a number that
		// Long.parseLong accepts.
		role = StartService
				.getStartBaseUserInfoByUserId(Long.parseLong(schoolTask
						.getCreateOperator())).getRole();
		if (role.equals("classAdviser")) {
			role = "班主任";
		} else if (role.equals("teacher")) {
			role = "任课老师";
		}
		// 发布者才有的权利 删除
		if (schoolTask.getCreateOperator().equals(
				userId)) {
			ImageButton delete_message = (ImageButton) findViewById(R.id.ib_delete_message);
			LayoutUtil.showLayout(delete_message);
			delete_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除作业").setMessage("您是否删除该作业？")
							.setIcon(null);
					 builder.setPositiveButton("是",
					 new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									try {
										long id = schoolTask.getId();
										String lastOperator = StartService
												.getStartBaseUserInfo(context)
												.getUserId().toString();
										int namespace = schoolTask
												.getNamespace();
										// On success the screen returns result 1000 with position1
										// and deleteSucceed set to 7, then finishes; a false
										// result shows the failure toast, and any exception shows
										// the network toast.
										BaseDto result = SchoolTaskService
												.deleteTask(id, lastOperator,
														namespace);
										if (result.getSuccess()) {
											ToastUtil
													.show(context, "删除成功！");
											intent.putExtra("position1",
													position1);
											intent.putExtra("deleteSucceed", 7);
											setResult(1000, intent);
											finish();
										} else {
											ToastUtil
													.show(context, "删除失败");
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
		asyncImageTask.execute(schoolTask.getCreateOperatorPersonMinPhoto());
		user_nickname.setText(schoolTask.getCreateOperatorName()
				+ "(" + role + ")");
		publish_time.setText(intent.getStringExtra("publish_time"));
		className.setText("班级：" + schoolTask.getTaskClassNameGrade());
		taskSubject.setText("科目：" + schoolTask.getTaskSubject());

		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(this);
		SpannableString spannableString = faceConversionUtil.getInstace()
				.getExpressionString(this, schoolTask.getTaskContent());
		teacher_message.setText(spannableString);

		// When the task is already liked, the label reads 已赞 and the like views stop taking focus.
		if (!isBeGood) {
			praise_number.setText("赞(" + goodCount + ")");
		} else {
			praise_number.setText("已赞(" + goodCount + ")");
			praise_number.setFocusable(false);
			ib_praise.setFocusable(false);

		}

		// The label shows the caller's text as given; submitComment later parses it as an integer.
		message_comment.setText(intent.getStringExtra("remarkCountText"));
		// 评论
		remarkListAdapter = new RemarkListAdapter(this,
				commonRemarkItemList, userId, namespace, message_comment,
				remarkCount, itemDetailsInto);
		user_comment_listview.setAdapter(remarkListAdapter);
		user_comment_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a remark makes its author the reply target. relationUserId stays
						// set until another remark is tapped or the plain comment box is opened.
						relationUserId = commonRemarkItemList.get(position)
								.getCreateOperator();
						LayoutUtil.showLayout(comment_layout);
						showInputMethod(write_comment);
						relationUserName = commonRemarkItemList.get(position)
								.getName();
						write_comment.setHint("@" + relationUserName);
					}
				});
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
		// The load-more label is shown and wired only when the task arrived with ten or more
		// remarks; otherwise it is never assigned.
		if(commonRemarkItemList.size()>=10){
			tv_query_comment=(TextView) findViewById(R.id.tv_query_comment);
			LayoutUtil.showLayout(tv_query_comment);
			tv_query_comment.setOnClickListener(this);
		}
		
		// The grid is made visible only when at least one image attachment was found.
		if (schoolTaskFileList != null && schoolTaskFileList.size() > 0) {
			LayoutUtil.showLayout(categoryGridView);
			TaskImageListAdapter taskImageListAdapter = new TaskImageListAdapter(
					this, schoolTaskFileList);

			categoryGridView.setAdapter(taskImageListAdapter);
		}
	}

	/**
	 * Posts a like for the task from userId to the creator. A successful result adds one to
	 * goodCount, updates the label and marks the task liked; an unsuccessful result shows 您已赞过了,
	 * and a null result or an exception shows the network toast.
	 */
	public void dealAddGood() {
		try {
			if (isBeGood) {
				ToastUtil.show(this, "您已赞过了！");
			}
			BaseDto reaultDto = CommonGoodItemService.addGood(schoolTask
					.getId(), userId, Long.parseLong(noticeObject), namespace, "task");
			if (reaultDto != null) {
				if (reaultDto.getSuccess()) {
					goodCount += 1;
					praise_number.setText("已赞(" + goodCount + ")");
					isBeGood = true;
					praise_number.setFocusable(false);
					ToastUtil.show(this, "点赞成功！");
				} else {
					ToastUtil.show(this, "您已赞过了！");
				}
			} else {
				ToastUtil.show(this, "网络异常");
			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 发送评论
	public void submitComment(View v) {

		String commentText = write_comment.getText().toString().trim();

		try {
			BaseDto result = CommonRemarkItemService.addRemark(schoolTask
					.getId(), userId, Long.parseLong(noticeObject), namespace,
					"task", commentText, relationUserId);
			if (result != null) {
				if (result.getSuccess()) {
					CommonRemarkItem object = new CommonRemarkItem();

					object.setCreateOperator(userId);

					object.setObjectId(messageId);
					object.setRemarkType("task");
					object.setContent(commentText);
					if (relationUserId != null) {
						object.setContent("@" + relationUserName + ": "
								+ commentText);
					}
					object.setPageSize(0);
					// The new remark's id comes back as text in the result data; null data leaves
					// the id at 0.
					object.setId(result.getData() == null ? 0 : Integer
							.parseInt(result.getData().toString()));
					object.setPageStart(pageStart);
					// Display name of the logged-in user: the student name when it is not empty,
					// otherwise the teacher name.
					object.setName(StringUtil
							.isEmpty(StartService
									.getStartBaseUserInfo(
											this.getApplicationContext())
									.getStudentName()) ? StartService
							.getStartBaseUserInfo(this.getApplicationContext())
							.getTeachName() : StartService
							.getStartBaseUserInfo(this.getApplicationContext())
							.getStudentName());
					commonRemarkItemList.add(0, object);
					if (remarkListAdapter != null) {
						remarkListAdapter.notifyDataSetChanged();
					}

					ListViewHeightBasedOnChildren
							.setListViewHeightBasedOnChildren(user_comment_listview);
					write_comment.setText("");
					hintKbOne(); // 隐藏键盘
					comment_layout.setVisibility(View.GONE);
					remarkCount += 1;
					// The shown count is read back from the label and increased, e.g. "4" becomes
					// "5"; remarkCount is kept separately for the result.
					message_comment.setText(String.valueOf(Integer
							.parseInt(message_comment.getText().toString()) + 1));

					ToastUtil.show(this, "评论成功！");
				} else {
					ToastUtil.show(this, "网络异常");
				}
			} else {
				ToastUtil.show(this, "网络异常");
			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常");
		}

	}

	/**
	 * Toggles the soft keyboard when the input manager is active; it is called right after
	 * posting, while the keyboard is up, so the toggle hides it.
	 */
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 数据返回
	public void backData() {
		Intent intent = new Intent();
		intent.putExtra("remarkCount", remarkCount);// 保存comment

		intent.putExtra("remarkCountText", message_comment.getText().toString());
		List<CommonRemarkItem> tempRemarkItem = new ArrayList<CommonRemarkItem>();
		int k = 1;
		for (CommonRemarkItem commonRemarkItem : commonRemarkItemList) {
			if (k > 10) {
				break;
			}
			tempRemarkItem.add(commonRemarkItem);
			k++;
		}

		intent.putExtra("commonRemarkItemList", (Serializable) tempRemarkItem);
		intent.putExtra("position1", position1);
		intent.putExtra("goodCount", goodCount);
		intent.putExtra("isBeGood", isBeGood);
		setResult(1000, intent);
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
		case R.id.ib_praise:
			dealAddGood();
			break;
		case R.id.tv_praise_number:
			dealAddGood();
			break;

		// Opening the box from the comment label or row clears any reply target, so the next
		// remark is a plain comment with no hint.
		case R.id.tv_message_comment_text:
			relationUserId = null;
			relationUserName = null;
			LayoutUtil.showLayout(comment_layout);
			showInputMethod(write_comment);
			write_comment.setHint("");
			break;
			
		case R.id.tv_query_comment:
			// Taps on the label are ignored until mHandler has this page.
			tv_query_comment.setEnabled(false);
			tv_query_comment.setText(" ");
			progersssDialog = new ProgersssDialog(this);
			queryMoreRemark();
			break;
			
		case R.id.ll_message_comment:
			relationUserId = null;
			relationUserName = null;
			LayoutUtil.showLayout(comment_layout);
			showInputMethod(write_comment);
			write_comment.setHint("");
			break;
		default:
			break;
		}

	}
	/**
	 * Runs on the main thread and applies what queryMoreRemark reported in msg.what: 0 means a
	 * full page is appended and more may follow; 3 means a shorter page is appended and the end is
	 * reached; 2 means nothing came back; 1 means the request threw. Every case then re-enables
	 * the label, closes the progress dialog and refreshes the adapter.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				commonRemarkItemList.addAll(moreRemarkItemList);
				moreRemarkItemList.clear();
				tv_query_comment.setText("加载更多");
				ListViewHeightBasedOnChildren
				.setListViewHeightBasedOnChildren(user_comment_listview);

			} else if (msg.what == 1) {
				ToastUtil.show(context,"网络异常");
			} else if (msg.what == 2) {
				tv_query_comment.setText("没有更多数据了");
				tv_query_comment.setFocusable(false);
			}
			else if(msg.what==3){
				commonRemarkItemList.addAll(moreRemarkItemList);
				moreRemarkItemList.clear();
				tv_query_comment.setText("没有更多数据了");
				tv_query_comment.setFocusable(false);
				ListViewHeightBasedOnChildren
				.setListViewHeightBasedOnChildren(user_comment_listview);
			}
			tv_query_comment.setEnabled(true);
			progersssDialog.dismiss();
			remarkListAdapter.notifyDataSetChanged();
		}

	};
	/**
	 * Loads the next page on a worker thread after a 700 ms pause, moving pageStart forward by
	 * pageSize first. A page exactly pageSize long reports 0, a non-empty page shorter than 15
	 * reports 3, null or empty data reports 2, and any exception reports 1.
	 */
	public void queryMoreRemark() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				pageStart = pageStart + pageSize;
				Message msg = new Message();
				try {
					Thread.sleep(700);
					CommonRemarkItemDto result = CommonRemarkItemService
							.queryMoreRemark(schoolTask.getId(),
									namespace, pageStart, pageSize, "task");
					// moreRemarkItemList is written here on the worker thread and is only read
					// and cleared by mHandler on the main thread.
					moreRemarkItemList = result.getData();

					if (moreRemarkItemList != null&& moreRemarkItemList.size() == pageSize) {
						msg.what = 0;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
						
					} else if (moreRemarkItemList != null&& moreRemarkItemList.size() > 0&& moreRemarkItemList.size() < 15) {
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
	 * Layout back button: stops any playing voice, stores the result, then finishes.
	 */
	public void goback(View btn) {
		MyRecord.getIntence().stop();
		backData();
		finish();
	}

	/**
	 * Focuses the view first so the keyboard that the toggle opens types into it.
	 */
	public void showInputMethod(View view) {
		view.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyRecord.getIntence().stop();
			backData();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FaceRelativeLayout layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
			if (layout.hideFaceView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the publisher's profile page with the creator's id, the task's namespace and the
	 * current user's id.
	 */
	public void goWebUserInfo() {
		// 跳转到发布者的用户信息页
		intent.setClass(this, WebUserInfoActivity.class);
		intent.putExtra("userId", schoolTask
				.getCreateOperator());
		intent.putExtra("namespace", schoolTask
				.getNamespace());
		intent.putExtra("operatorUserId", StartService
				.getStartBaseUserInfo(this).getUserId());

		startActivity(intent);
	}

	/**
	 * Grid click listener: positions index schoolTaskFileList, which holds only "img" files, and
	 * it sends every image's full-size URL plus the tapped index to ImageShower.
	 */
	class MessageFile implements AdapterView.OnItemClickListener {
		Context context;

		public MessageFile(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SchoolTaskFile schoolTaskFile = schoolTaskFileList.get(position);
			if (schoolTaskFile.getFileType().equals("img")) {
				intent.setClass(context, ImageShower.class);
				// 图片原地址列表
				ArrayList<String> imgUrls = new ArrayList<String>();
				for (SchoolTaskFile imgItem : schoolTaskFileList) {
					imgUrls.add(imgItem.getFileMaxUrl());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imgUrls);
				context.startActivity(intent);
			}
		}

	}
	/**
	 * Recording length label; hidden together with the play button when the task has no audio
	 * attachment.
	 */
	TextView secondRecord;
}
