/*
 * Shows one school notice passed in the "schoolNotice" intent extra: its emoticon text, the
 * poster's avatar and name, an image grid, an optional audio clip, the like count and the comment
 * list. onCreate prepares a cache folder and hands off to initView, which fills every view from
 * the notice and the other extras and wires the listeners. Liking, commenting and the admin-only
 * delete call their services straight from click handlers on the UI thread, while "load more"
 * comments run on a worker thread that reports back to mHandler with codes 0 to 3. On leaving by
 * goback or the back key, backData returns the updated counts, like state and first ten comments
 * with result code 1000.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolNotice;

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
import com.braderio.app.tianwenjiaxiao.adapter.schoolNotice.ImageListAdapter;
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
import com.braderio.app.tianwenjiaxiao.dto.schoolNotice.SchoolNotice;
import com.braderio.app.tianwenjiaxiao.dto.schoolNotice.SchoolNoticeFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolNoticeService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick, switching on the view id, serves the avatar, nickname, like, "load more" and
 * comment-bar views registered in initView.
 */
public class SchoolNoticeItemDetailsActivity extends Activity implements View.OnClickListener {
	private static final Context Context = null;
	private Context context;
	private TextView secondTitle;
	private ImageView user_icon;
	private TextView user_nickname;
	private TextView publish_time;
	private TextView praise_number;
	private TextView message_comment;
	private TextView teacher_message;
	/**
	 * Read from the "messageId" extra, defaulting to 0; it is the object id sent with every like,
	 * comment and comment-page request.
	 */
	private long messageId;
	/**
	 * Parsed with Long.parseLong in dealAddGood and submitComment, so a null or non-numeric
	 * creator id throws there and ends in the "网络异常" toast.
	 */
	private String noticeObject;// 通知发布者id
	private EditText write_comment;
	private ImageButton message_comment_icon, ib_praise;
	private LinearLayout ll_message_comment;
	private TextView tv_query_comment, judge_SMS;

	/**
	 * Sent back untouched in both the delete result and backData so the calling list can find the
	 * row it opened.
	 */
	private int position1;
	private int goodCount; // 点赞数量
	private boolean isBeGood; // 当前是否点赞过了
	/**
	 * Starts from the notice, rises by one per posted comment and is returned by backData.
	 */
	private int remarkCount;
	private int namespace;
	private String userId;
	/**
	 * The same list object is handed to RemarkListAdapter, so inserts and addAll calls here show
	 * up once notifyDataSetChanged runs.
	 */
	private List<CommonRemarkItem> commonRemarkItemList; // 评论list
	/**
	 * Filled by the worker thread in queryMoreRemark and emptied by mHandler after it is appended.
	 */
	private List<CommonRemarkItem> moreRemarkItemList; // 加载评论上的list
	private RemarkListAdapter remarkListAdapter;
	private ListView user_comment_listview;
	private ProgersssDialog progersssDialog;
	private List<SchoolNoticeFile> schoolNoticeFileList; // 照片list
	/**
	 * Folder on external storage given to AsyncImageTask for the poster's avatar.
	 */
	File cache;
	TextView secondRecord;
	private SchoolNotice schoolNotice;
	private FaceRelativeLayout comment_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folder is created before any view is built; the mkdirs result is not checked.
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		setContentView(R.layout.home_school_notice_item_details);

		context = this;
		// Keeps the keyboard closed on entry; showInputMethod opens it only when the comment bar
		// is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	public void initView() {
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("学校通知-详情");
		user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		user_icon.setOnClickListener(this);

		user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
		user_nickname.setOnClickListener(this);
		publish_time = (TextView) findViewById(R.id.tv_publish_time);
		teacher_message = (TextView) findViewById(R.id.tv_teacher_message);
		ib_praise = (ImageButton) findViewById(R.id.ib_praise);

		praise_number = (TextView) findViewById(R.id.tv_praise_number);
		praise_number.setOnClickListener(this);
		comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		ll_message_comment = (LinearLayout) findViewById(R.id.ll_message_comment);
		ll_message_comment.setOnClickListener(this);
		message_comment_icon = (ImageButton) findViewById(R.id.ib_message_comment_icon);
		message_comment_icon.setOnClickListener(this);
		message_comment = (TextView) findViewById(R.id.tv_message_comment_text);
		message_comment.setOnClickListener(this);
		write_comment = (EditText) findViewById(R.id.et_sendmessage);
		judge_SMS = (TextView) findViewById(R.id.judge_SMS);
		user_comment_listview = (ListView) findViewById(R.id.user_comment_listview);
	     
		MyGridView categoryGridView = (MyGridView) findViewById(R.id.categoryGridView);

		MessageFile gridViewListener = new MessageFile(this);
		categoryGridView.setOnItemClickListener(gridViewListener);

		// Replaces the field's initial empty Intent with the launching intent, so the delete
		// result, MessageFile and goWebUserInfo all reuse and add extras to this same object.
		intent = getIntent();
		schoolNotice = (SchoolNotice) intent.getSerializableExtra("schoolNotice");
		// The "schoolNotice" extra must be present; a null here makes every following getter
		// throw.
		remarkCount=schoolNotice.getRemarkCount();
		goodCount=schoolNotice.getGoodCount();
		isBeGood=schoolNotice.getIsBeGood();
		noticeObject = schoolNotice.getCreateOperator();

		commonRemarkItemList = schoolNotice.getRemarkList();
		secondRecord = (TextView) findViewById(R.id.second_record);
		final Button et_toplay = (Button) findViewById(R.id.et_toplay);
		List<SchoolNoticeFile> list = schoolNotice.getFileList();

		// Files are split by type: "img" entries go into schoolNoticeFileList, which is created
		// lazily and stays null with no images, and each "audio" entry overwrites url, so the last
		// clip wins. getFileType must not be null, since equals is called on it.
		String url = null;
		if (list != null) {
			for (SchoolNoticeFile schoolNoticeFile : list) {
				if (schoolNoticeFile.getFileType().equals("img")) {
					if (schoolNoticeFileList == null) {
						schoolNoticeFileList = new ArrayList<SchoolNoticeFile>();
					}
					schoolNoticeFileList.add(schoolNoticeFile);
				} else if (schoolNoticeFile.getFileType().equals("audio")) {
					url=schoolNoticeFile.getFileMaxUrl();
					// orderNum holds the clip length in seconds, shown as "N秒" only when positive.
					if (schoolNoticeFile.getOrderNum().intValue() > 0) {
						secondRecord.setText(schoolNoticeFile.getOrderNum() + "秒");
					}
				}
			}

		}
		if (url != null) {
			// The play button appears only when a local file comes back; with no audio at all both
			// the button and the seconds label are hidden.
			final File file = ImagesDownloaded.downLvyinFile(url);
			if(file!=null){
				LayoutUtil.showLayout(et_toplay);
				et_toplay.setOnClickListener(new View.OnClickListener() {
					// Play state lives inside this listener and starts false, so each tap flips
					// between pause and play icons.
					boolean isPlay = false;
					@Override
					public void onClick(View v) {
						if (isPlay) {
							et_toplay.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay = false;
						} else {
							et_toplay.setBackgroundResource(R.drawable.recording_pause);
							MyRecord.getIntence().playVoice(file.getAbsolutePath());
							isPlay = true;
						}
						// Created inside the click on the UI thread, this Handler carries the
						// player's completion signal (what = 100) back to the main thread, where
						// it resets the icon and isPlay for the next tap.
						final Handler handler = new Handler() {
							public void handleMessage(Message msg) {
								if (msg.what == 100) {
									et_toplay.setBackgroundResource(R.drawable.recording_play);
									isPlay = false;
								}
							}
						};

						MyRecord.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
							}
						});
					}
				});
				
			}else{
				LayoutUtil.goneLayout(et_toplay);
			}
		}else{
			LayoutUtil.goneLayout(et_toplay);
			LayoutUtil.goneLayout(secondRecord);
		}

		position1 = intent.getIntExtra("position1", 0);
		messageId = intent.getLongExtra("messageId", 0);
		namespace = intent.getIntExtra("namespace", 0); // 该消息的用户角色
		userId = intent.getStringExtra("userId"); // 该条消息对应的用户ID
		String publish_time_str = intent.getStringExtra("publish_time"); // 消息的发送时间
		String judge_SMS_str = intent.getStringExtra("judge_SMS");
		judge_SMS.setText(judge_SMS_str);

		// Only the "admin" role gets the delete button; the role string must not be null.
		String role = RememberUserIdService.getLocalRole(context);
		if (role.equals("admin")) {
			ImageButton delete_message = (ImageButton) findViewById(R.id.ib_delete_message);
			LayoutUtil.showLayout(delete_message);
			delete_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除学校通知").setMessage("您是否删除该通知？").setIcon(null);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Sends the notice id, the current user's id and the notice
								// namespace. On success the result carries "deleteSucceed" = 7
								// plus position1 under code 1000 before finishing; any thrown
								// exception shows the network toast and leaves the screen open.
								BaseDto dto = SchoolNoticeService.deleteNotice(schoolNotice.getId(), StartService.getStartBaseUserInfo(context).getUserId().toString(),
										schoolNotice.getNamespace());
								if (dto.getSuccess()) {
									ToastUtil.show(context, "删除成功！");
									intent.putExtra("position1", position1);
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

		// The avatar loads asynchronously into user_icon using the cache folder.
		AsyncImageTask asyncImageTask = new AsyncImageTask(user_icon, cache);
		asyncImageTask.execute(new String[] { schoolNotice.getCreateOperatorPersonMinPhoto() });
		user_nickname.setText(schoolNotice.getCreateOperatorName() + "(管理员)");
		publish_time.setText(publish_time_str);
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(this);
		SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(this, schoolNotice.getNoticeContent());
		teacher_message.setText(spannableString); // 发送信息

		// A liked notice shows "已赞(n)" and drops focus from both like views; otherwise it shows
		// "赞(n)".
		if (isBeGood == false) {
			praise_number.setText("赞(" + goodCount + ")");
		} else {
			praise_number.setText("已赞(" + goodCount + ")");
			praise_number.setFocusable(false);
			ib_praise.setFocusable(false);
		}
		// The count label is copied from the caller's "remarkCountText", not from remarkCount;
		// submitComment later parses this text as an integer.
		message_comment.setText(intent.getStringExtra("remarkCountText"));
		// The adapter receives the count label, the count and itemDetailsInto (5) alongside the
		// shared comment list.
		remarkListAdapter = new RemarkListAdapter(this, commonRemarkItemList, userId, namespace, message_comment, remarkCount, itemDetailsInto);
		user_comment_listview.setAdapter(remarkListAdapter);
		user_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击评论以回复该评论的用户

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Tapping a comment makes its author the reply target, so the next
						// submitComment sends relationUserId and prefixes the text with "@name: ".
						relationUserId = commonRemarkItemList.get(position).getCreateOperator();
						LayoutUtil.showLayout(comment_layout);
						showInputMethod(write_comment);
						relationUserName = commonRemarkItemList.get(position).getName();
						write_comment.setHint("@" + relationUserName);
					}
				});
		// The list height is recomputed here and again in submitComment and mHandler whenever rows
		// are added.
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
		// 当评论数量达到10条时，显示“加载更多”按钮，并设置“加载更多”按钮的监听事件
		if (commonRemarkItemList.size() >= 10) {
			tv_query_comment = (TextView) findViewById(R.id.tv_query_comment);
			LayoutUtil.showLayout(tv_query_comment);
			tv_query_comment.setOnClickListener(this);
		}

		// The grid stays hidden unless at least one image was found.
		if (schoolNoticeFileList != null && schoolNoticeFileList.size() > 0) {
			LayoutUtil.showLayout(categoryGridView);
			ImageListAdapter gridViewAdapter = new ImageListAdapter(this, schoolNoticeFileList);
			categoryGridView.setAdapter(gridViewAdapter);
		}
	}

	Intent intent = new Intent();
	int itemDetailsInto = 5; // 5：学校通知详情

	/**
	 * Sends messageId, userId, the notice creator id, namespace and "notice" to the like service.
	 * Only a successful reply changes local state, e.g. goodCount 3 becomes "已赞(4)" and isBeGood
	 * true. An unsuccessful reply shows "您已赞过了！", while a null reply or any exception shows
	 * "网络异常".
	 */
	public void dealAddGood() {
		try {
			BaseDto baseDto = null;
			if (isBeGood == true) {
				ToastUtil.show(this, "您已赞过了！");
			}

			baseDto = CommonGoodItemService.addGood(messageId, userId, Long.parseLong(noticeObject), namespace, "notice"); // 向后台添加点赞情况
			if (baseDto != null) {
				if (baseDto.getSuccess()) {
					goodCount++;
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

	/**
	 * Reply target for the next comment; null means a plain comment. Set by tapping a comment and
	 * cleared by the comment bar.
	 */
	String relationUserId = null;
	String relationUserName = null;

	/**
	 * On a successful addRemark the new comment is built locally instead of reloading the list.
	 * Its id is the reply data parsed as an int, or 0 when there is none. Its name is the student
	 * name, falling back to the teacher name when that is empty.
	 */
	public void submitComment(View v) {

		String commentText = write_comment.getText().toString().trim();
		try {
			BaseDto baseDto = null;
			baseDto = CommonRemarkItemService.addRemark(messageId, userId, Long.parseLong(noticeObject), namespace, "notice", commentText, relationUserId);
			if (baseDto != null) {
				if (baseDto.getSuccess()) {
					CommonRemarkItem item = new CommonRemarkItem();
					item.setCreateOperator(userId);
					item.setObjectId(messageId);
					item.setRemarkType("classActivity");
					item.setContent(commentText);
					if (relationUserId != null) {
						item.setContent("@" + relationUserName + ": " + commentText);
					}
					item.setPageSize(0);
					if (baseDto.getData() == null) {
						item.setId(0);
					} else {
						item.setId(Integer.parseInt(baseDto.getData().toString()));
					}
					item.setPageStart(pageStart);
					item.setName(StringUtil.isEmpty(StartService.getStartBaseUserInfo(getApplicationContext()).getStudentName()) ? StartService
							.getStartBaseUserInfo(getApplicationContext()).getTeachName() : StartService.getStartBaseUserInfo(getApplicationContext())
							.getStudentName());
					// Inserting at index 0 puts the newest comment at the top, matching a list
					// that shows newest first.
					commonRemarkItemList.add(0, item);// 将生成的评论加到集合中
					if (remarkListAdapter != null) {
						remarkListAdapter.notifyDataSetChanged();
					}
					ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
					// 恢复默认值
					write_comment.setText("");
					// Clearing the text, closing the keyboard and hiding the bar return the screen
					// to its resting state.
					hintKbOne();
					comment_layout.setVisibility(View.GONE);
					remarkCount++;
					// Increments the label text itself, e.g. "4" becomes "5", which needs the text
					// to be a plain integer.
					message_comment.setText(String.valueOf(Integer.parseInt(message_comment.getText().toString()) + 1));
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
	 * 隐藏虚拟键盘
	 */
	private void hintKbOne() {
		// toggleSoftInput flips the keyboard state, and it runs only while the manager reports an
		// active input.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics timing is paired: every onResume call here has a matching onPause below.
		MobclickAgent.onResume(this);
		MobclickAgent.onResume(Context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPause(Context);
	}

	// 最多只能返回10条数据给前面的页面
	public void backData() {
		// Builds a fresh Intent rather than reusing the field. The counter keeps at most the first
		// ten comments, e.g. 25 comments return indexes 0 to 9. It only sets the result; goback
		// and the back-key default path do the finishing.
		Intent intent = new Intent();
		intent.putExtra("remarkCount", remarkCount);
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		List<CommonRemarkItem> returnList = new ArrayList<CommonRemarkItem>();
		int i = 1;
		for (CommonRemarkItem commonRemarkItem : commonRemarkItemList) {
			if (i > 10) {
				break;
			}
			returnList.add(commonRemarkItem);
			i++;
		}
		// The cast works because returnList is an ArrayList, which is Serializable.
		intent.putExtra("commonRemarkItemList", (Serializable) returnList);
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
		case R.id.tv_query_comment:
			// The "load more" label is blanked while a page loads; mHandler restores or replaces
			// it and dismisses this dialog.
			tv_query_comment.setText(" ");
			progersssDialog = new ProgersssDialog(this);
			queryMoreRemark();
			break;
		case R.id.ll_message_comment:
			// Opening the bar from here makes a plain comment: the reply target and the "@" hint
			// are cleared.
			relationUserId = null;
			// Showing the bar and the keyboard together lets the user type at once.
			LayoutUtil.showLayout(comment_layout);
			showInputMethod(write_comment);
			write_comment.setHint(""); // 弹出评论框时去掉@的提示
			break;
		}
	}

	/**
	 * Built on the UI thread, so messages from the worker are handled on the main thread. Code 0
	 * (full page) appends and keeps "加载更多", code 3 (short page) appends and shows the end label,
	 * code 2 shows the end label only, and code 1 shows the network toast. Every code dismisses
	 * the dialog and refreshes the adapter.
	 */
	Handler mHandler = new Handler() {
		// 该方法重写父类方法
		// 用以更新UI线程显示加载更多的数据
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				commonRemarkItemList.addAll(moreRemarkItemList);
				moreRemarkItemList.clear();
				tv_query_comment.setText("加载更多");
				ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
			} else if (msg.what == 1) {
				ToastUtil.show(context, "网络异常");
			} else if (msg.what == 2) {
				tv_query_comment.setText("没有更多数据了");
				tv_query_comment.setFocusable(false);
			} else if (msg.what == 3) {
				commonRemarkItemList.addAll(moreRemarkItemList);
				moreRemarkItemList.clear();
				tv_query_comment.setText("没有更多数据了");
				tv_query_comment.setFocusable(false);
				ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
			}
			progersssDialog.dismiss();
			remarkListAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Offset of the last requested comment page; submitComment also copies it into each new local
	 * comment.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.remarkPageSize;

	public void queryMoreRemark() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The offset moves forward before the request. With a page size of 10, the first
				// tap asks from 10, the second from 20.
				pageStart += pageSize;
				Message msg = new Message();
				try {
					Thread.sleep(700);
					CommonRemarkItemDto dto = null;
					dto = CommonRemarkItemService.queryMoreRemark(messageId, namespace, pageStart, pageSize, "notice");
					moreRemarkItemList = dto.getData();
					// A page exactly pageSize long may have more behind it (code 0); 1 to 14 rows
					// means a short last page (code 3); null, empty or any other size ends paging
					// (code 2). With pageSize 10, 10 rows give 0 and 4 rows give 3.
					if ((moreRemarkItemList != null) && (moreRemarkItemList.size() == pageSize)) {
						msg.what = 0;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					} else if ((moreRemarkItemList != null) && (moreRemarkItemList.size() > 0) && (moreRemarkItemList.size() < 15)) {
						msg.what = 3;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					} else {
						msg.what = 2;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A failed request steps the offset back, so the next tap asks for the same
					// page.
					pageStart -= pageSize;
					msg.what = 1;
					msg.setTarget(mHandler);
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	public void goback(View btn) {
		// Audio is stopped and the result set before finishing, so the caller sees the latest
		// counts.
		MyRecord.getIntence().stop();
		backData();
		finish();
	}

	/**
	 * Focus goes to the view first so the keyboard opened by the toggle targets it.
	 */
	public void showInputMethod(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 按返回键时
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set on every back press, even one that only closes the emoticon panel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyRecord.getIntence().stop();
			backData();
		}
		// When hideFaceView reports it closed the panel, the key is consumed and the screen stays;
		// otherwise default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView()) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Opens ImageShower with all image URLs and the tapped position. Positions match
	 * schoolNoticeFileList because the grid adapter is built from that same list, and setClass
	 * retargets the shared intent field.
	 */
	class MessageFile implements AdapterView.OnItemClickListener {
		Context context;

		public MessageFile(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SchoolNoticeFile schoolNoticeFile = schoolNoticeFileList.get(position);
			if (schoolNoticeFile.getFileType().equals("img")) {
				intent.setClass(context, ImageShower.class);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (SchoolNoticeFile imageFile : schoolNoticeFileList) {
					imageUrls.add(imageFile.getFileMaxUrl());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Opens the profile of the notice creator, passing the notice namespace and the current user's
	 * id on the shared intent.
	 */
	public void goWebUserInfo() {
		intent.setClass(this, WebUserInfoActivity.class);
		intent.putExtra("userId", schoolNotice.getCreateOperator());
		intent.putExtra("namespace", schoolNotice.getNamespace()); // 角色
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(SchoolNoticeItemDetailsActivity.this).getUserId());
		startActivity(intent);
	}
}
