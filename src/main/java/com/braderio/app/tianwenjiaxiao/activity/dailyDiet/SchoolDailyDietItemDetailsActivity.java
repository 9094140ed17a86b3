/*
 * Shows one daily-diet entry passed in the launching intent and lets the viewer like it, comment
 * on it, reply to a comment, page through older comments, play its voice clip, view its images,
 * and delete it if they posted it. initView reads the SchoolDailyDiet extra and builds every view
 * from it, sorting attached files into an image grid and a single audio clip. Likes, comments and
 * deletes call their services on the UI thread. Older comments are fetched on a worker thread that
 * writes moreRemarkItemList and pageStart and then posts a status code to mHandler, which merges
 * the page on the UI thread. Leaving through goback or the back key calls backData, which returns
 * the updated counts and first comments with result code 1000.
 */
package com.braderio.app.tianwenjiaxiao.activity.dailyDiet;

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

import com.braderio.app.tianwenjiaxiao.MyRecord;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebUserInfoActivity;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.adapter.dailyDiet.ImageListAdapter;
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
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDiet;
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDietFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolDailyDietService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 今日食谱详情界面
 */
public class SchoolDailyDietItemDetailsActivity extends Activity implements View.OnClickListener {

	private TextView secondTitle, publish_time, user_nickname, praise_number, teacher_message, message_comment, tv_query_comment;
	private ImageView user_icon;
	private ImageButton ib_praise, message_comment_icon;
	private FaceRelativeLayout comment_layout;
	private LinearLayout ll_message_comment;
	private EditText write_comment;
	/**
	 * commonRemarkItemList starts as the diet's remark list. submitComment inserts at index 0 and
	 * mHandler appends loaded pages, each time before notifying remarkListAdapter, which was built
	 * with this list. moreRemarkItemList is written only by the worker in queryMoreRemark and
	 * drained in mHandler.
	 */
	private List<CommonRemarkItem> commonRemarkItemList, moreRemarkItemList;
	private ListView user_comment_listview;
	/**
	 * Row index supplied by the caller and echoed back in every result, so the caller can update
	 * that row.
	 */
	private int position1;
	/**
	 * Creator id as a string; dealAddGood and submitComment pass it through Long.parseLong, so a
	 * non-numeric value throws and ends in the "网络异常" toast.
	 */
	private String noticeObject;
	private long messageId;// 消息Id
	private ProgersssDialog progersssDialog;// 页面Dialog
	private RemarkListAdapter remarkListAdapter;
	private FaceConversionUtil faceConversionUtil;
	/**
	 * Both counts start from the diet, are bumped locally after a successful like or comment, and
	 * are returned by backData.
	 */
	private int remarkCount, goodCount;
	private boolean isBeGood;
	private int namespace;
	private String userId;
	private Context context;
	private SchoolDailyDiet schoolDailyDiet;
	private List<SchoolDailyDietFile> schoolDailyDietFileList;
	File cache;

	/**
	 * Offset of the last requested comment page. queryMoreRemark adds pageSize before each
	 * request, so the first request asks from offset pageSize. The first page is the list that
	 * came in the intent.
	 */
	public int pageStart = 0;
	public int pageSize = CommonFile.remarkPageSize;
	/**
	 * Replaced by getIntent() in initView, so the delete result and goWebUserInfo reuse the
	 * launching intent and its extras. MessageFile replaces it with an ImageShower intent.
	 */
	Intent intent = new Intent();
	int itemDetailsInto = 5;
	String relationUserId = null;
	String relationUserName = null;


    TextView secondRecord;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The avatar loader in initView writes into this directory, so it is created first.
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if (!cache.exists())
			cache.mkdirs();
		setContentView(R.layout.home_school_expression_item_details);
		context = SchoolDailyDietItemDetailsActivity.this;
		// The keyboard stays hidden on entry; it is only raised through showInputMethod when a
		// comment box is opened.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	/**
	 * 初始化组件
	 */
    public void initView() {

		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("今日食谱--详情");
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
		user_comment_listview = (ListView) findViewById(R.id.user_comment_listview);

		MyGridView categoryGridView = (MyGridView) findViewById(R.id.categoryGridView);
		MessageFile messageFile = new MessageFile(this);
		categoryGridView.setOnItemClickListener(messageFile);


		intent = getIntent();
		// The "schoolDailyDiet" extra is required; every later step reads from it, starting with
		// the counts on the next lines.
		schoolDailyDiet = (SchoolDailyDiet) intent.getSerializableExtra("schoolDailyDiet");
		remarkCount = schoolDailyDiet.getRemarkCount();
		goodCount = schoolDailyDiet.getGoodCount();
		isBeGood = schoolDailyDiet.getIsBeGood();
		// This list must be non-null, because its size is checked below and items are inserted
		// into it later.
		commonRemarkItemList = schoolDailyDiet.getRemarkList();


        secondRecord = (TextView) findViewById(R.id.second_record);
        final Button et_toplay = (Button) findViewById(R.id.et_toplay);

        // If several audio files are attached, the last one in list order wins; files whose type
        // is neither "img" nor "audio" are ignored.
        String fileUrl = null;
        List<SchoolDailyDietFile> fileList = schoolDailyDiet.getFileList();
        if(fileList != null){
            for(SchoolDailyDietFile f : fileList){
                if(f.getFileType().equals("img")){
                    // The list stays null when there are no images; the grid check tests for that.
                    if(schoolDailyDietFileList == null){
                        schoolDailyDietFileList = new ArrayList<SchoolDailyDietFile>();
                    }
                    schoolDailyDietFileList.add(f);
                }else if(f.getFileType().equals("audio")){
                   fileUrl = f.getImgMaxPath();
                    // For audio, orderNum is shown as a duration in seconds; when it is 0 or less
                    // the label keeps its layout text.
                    if(f.getOrderNum() > 0){
                        secondRecord.setText(f.getOrderNum()+"秒");
                    }
                }
            }
        }

        if(fileUrl != null){
            // When the download returns null, only the play button is hidden and the duration
            // label stays visible; without any audio both are hidden.
            final File file = ImagesDownloaded.downLvyinFile(fileUrl);
            if(file != null){
                LayoutUtil.showLayout(et_toplay);
                et_toplay.setOnClickListener(new View.OnClickListener() {
                    // Per-button play state: each tap flips between stopping and starting playback
                    // and swaps the play/pause image.
                    boolean isPlay = false;

                    @Override
                    public void onClick(View arg0) {
                        if (isPlay) {
                            et_toplay.setBackgroundResource(R.drawable.recording_play);
                            MyRecord.getIntence().stop();
                            isPlay = false;
                        } else {
                            et_toplay.setBackgroundResource(R.drawable.recording_pause);
                            MyRecord.getIntence().playVoice(file.getAbsolutePath());
                            isPlay = true;
                        }

                        // Playback completion may not arrive on the UI thread, so the listener
                        // posts code 100 to this handler, which resets the button image and isPlay
                        // there. The listener is set on MyRecord.mPlayer after every tap, not only
                        // after starting.
                        Handler handler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 100) {
                                    et_toplay.setBackgroundResource(R.drawable.recording_play);
                                    isPlay = false;
                                }

                            }
                        };
                        MyRecord.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                Message message = new Message();
                                message.what = 100;
                                handler.sendMessage(message);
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
		noticeObject = schoolDailyDiet.getCreateOperator();
		namespace = intent.getIntExtra("namespace", 0);
		userId = intent.getStringExtra("userId");
		// Every role other than "student" may see the delete button, but only after the name check
		// below.
		if (!RememberUserIdService.getLocalRole(this).equals("student")) {//读取身份信息，只有老师才有删除功能
			String teachName = "";
			// The viewer's teacher name is the head-teacher name when that is non-empty, otherwise
			// the teach name.
			if (StringUtil.isEmpty(StartService.getStartBaseUserInfo(this).getHeadteacherName())) {
				teachName = StartService.getStartBaseUserInfo(this).getTeachName();
			} else {
				teachName = StartService.getStartBaseUserInfo(this).getHeadteacherName();
			}
			// Ownership is decided by comparing display names, not ids, so two teachers with the
			// same name would both get the button.
			if (schoolDailyDiet.getCreateOperatorName().equals(teachName)) {// 如果发布者姓名和老师姓名相同，则显示删除按钮
				ImageButton delete_message = (ImageButton) findViewById(R.id.ib_delete_message);
				LayoutUtil.showLayout(delete_message);
				delete_message.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("删除今日食谱").setMessage("您是否删除该食谱？").setIcon(null);
						builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The delete request runs synchronously inside the dialog
								// callback; any exception, including network failure, shows
								// "网络异常".
								try {
									long dailyDietId = schoolDailyDiet.getId();
									String lastOperator = RememberUserIdService.getUserId(SchoolDailyDietItemDetailsActivity.this, "private.txt");
									int namespace = schoolDailyDiet.getNamespace();
									if (SchoolDailyDietService.deleteDailyDiet(dailyDietId, lastOperator, namespace).getSuccess()) {
										ToastUtil.show(context, "删除成功！");
										// This uses the same result code 1000 as backData, so the
										// caller tells a deletion apart by the deleteSucceed
										// extra.
										intent.putExtra("position1", position1);
										intent.putExtra("deleteSucceed", 7);
										SchoolDailyDietItemDetailsActivity.this.setResult(1000, intent);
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
		}

		AsyncImageTask asyncImageTask = new AsyncImageTask(user_icon, cache);// 異步圖片加載獲取班主任圖像
		asyncImageTask.execute(schoolDailyDiet.getCreateOperatorPersonMinPhoto());
		user_nickname.setText(schoolDailyDiet.getCreateOperatorName() + "(班主任)");// 班主任名称
		publish_time.setText(intent.getStringExtra("publish_time"));// 发布时间
		faceConversionUtil = new FaceConversionUtil(this);// 表情解析

		SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(this, schoolDailyDiet.getContent());// 消息内容进行表情转换
		teacher_message.setText(spannableString);// 消息内容
		// Once liked, the like label and button lose focusability and the label reads "已赞(n)",
		// e.g. "已赞(3)" for goodCount 3.
		if (!isBeGood) {
			praise_number.setText("赞(" + goodCount + ")");
		} else {
			praise_number.setText("已赞(" + goodCount + ")");
			praise_number.setFocusable(false);
			ib_praise.setFocusable(false);
		}
		// The comment-count label takes the caller's text, not remarkCount; submitComment later
		// parses this text as an integer.
		message_comment.setText(intent.getStringExtra("remarkCountText"));// 评论数
		remarkListAdapter = new RemarkListAdapter(this, commonRemarkItemList, userId, namespace, message_comment, remarkCount, itemDetailsInto);// 评论列表内容适配器
		user_comment_listview.setAdapter(remarkListAdapter);// 将适配器设置到评论列表
		user_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 评论列表的点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The reply target stays set for later submissions until another row is tapped or
				// the plain comment box is opened, which clears it.
				relationUserId = commonRemarkItemList.get(position).getCreateOperator();
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				// The name is read here and used both for the "@name" hint and for the prefix in
				// the locally added comment.
				relationUserName = commonRemarkItemList.get(position).getName();
				write_comment.setHint("@" + relationUserName);
			}
		});
		// The list height is recomputed after every change to its items here, in submitComment and
		// in mHandler.
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);// ListView自适应高度显示
		// The "load more" label appears only when the first page has at least 10 comments; with 9
		// it stays hidden and no paging is possible.
		if (commonRemarkItemList.size() >= 10) {
			tv_query_comment = (TextView) findViewById(R.id.tv_query_comment);
			LayoutUtil.showLayout(tv_query_comment);
			tv_query_comment.setOnClickListener(this);
		}
		// The grid is shown only when at least one "img" file was found; the list is null
		// otherwise.
		if(schoolDailyDietFileList != null && schoolDailyDietFileList.size()>0){
            LayoutUtil.showLayout(categoryGridView);
            ImageListAdapter adapter = new ImageListAdapter(this, schoolDailyDietFileList);
            categoryGridView.setAdapter(adapter);
        }

	}

	/**
	 * 点赞
	 */
	public void dealAddGood() {
		try {
			// 判断是否点过赞
			if (isBeGood) {// 已赞
				ToastUtil.show(this, "您已赞过了！");
			}
			// Runs on the UI thread. A successful reply increments the count locally;
			// success=false is treated as already liked, and a null reply or any exception as a
			// network error.
			BaseDto baseDto = CommonGoodItemService.addGood(messageId, userId, Long.parseLong(noticeObject), namespace, "dailyDiet");
			if (baseDto != null) {
				if (baseDto.getSuccess()) {
					goodCount++;
					praise_number.setText("已赞(" + goodCount + ")");
					isBeGood = true;
					praise_number.setFocusable(false);
					ToastUtil.show(this, "点赞成功！");
				} else {// 点赞失败
					ToastUtil.show(this, "您已赞过了！");
				}
			} else {// 数据返回为空，网络异常
				ToastUtil.show(this, "网络异常");
			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常");
		}
	}

	/**
	 * 发表评论
	 * 
	 */
	public void submitComment(View v) {
		// The trimmed text is sent as is; relationUserId is null for a plain comment and the
		// tapped author's id for a reply.
		String commentText = write_comment.getText().toString().trim();
		try {
			BaseDto baseDto = CommonRemarkItemService.addRemark(messageId, userId, Long.parseLong(noticeObject), namespace, "dailyDiet", commentText, relationUserId);
			if (baseDto != null) {
				if (baseDto.getSuccess()) {
					CommonRemarkItem commonRemarkItem = new CommonRemarkItem();
					commonRemarkItem.setCreateOperator(userId);
					commonRemarkItem.setObjectId(messageId);
					commonRemarkItem.setRemarkType("dailyDiet");
					commonRemarkItem.setContent(commentText);
					// Only the local copy gets the "@name: " prefix so the list shows the reply at
					// once; the server receives the raw text plus relationUserId.
					if(relationUserId != null){
						commonRemarkItem.setContent("@"+ relationUserName +": "+commentText);
					}
					commonRemarkItem.setPageSize(0L);

					// The new remark id comes from the reply data as a string; a null data field
					// gives id 0.
					commonRemarkItem.setId(baseDto.getData() == null ? 0 : Integer.parseInt(baseDto.getData().toString()));
					commonRemarkItem.setPageStart(pageStart);
					// The shown author is the student name when present, otherwise the teacher
					// name.
					commonRemarkItem.setName(StringUtil.isEmpty(StartService.getStartBaseUserInfo(getApplicationContext()).getStudentName()) ? StartService.getStartBaseUserInfo(
							getApplicationContext()).getTeachName() : StartService.getStartBaseUserInfo(getApplicationContext()).getStudentName());
					// New comments go to the top, so backData's first ten include them.
					commonRemarkItemList.add(0, commonRemarkItem);

					// 新添加的信息刷新回列表
					if (remarkListAdapter != null) {
						remarkListAdapter.notifyDataSetChanged();
					}
					ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
					write_comment.setText("");
					hintKbOne();
					comment_layout.setVisibility(View.GONE);
					remarkCount++;
					// The label must hold a plain integer; "4" becomes "5". Any other text makes
					// parseInt throw after the list was already updated, which ends in the error
					// toast.
					message_comment.setText(String.valueOf(Integer.parseInt(message_comment.getText().toString()) + 1));
					ToastUtil.show(this, "评论成功！");
				} else {// 评论失败
					ToastUtil.show(this, "网络异常");
				}
			} else {// 数据返回为空，网络异常
				ToastUtil.show(this, "网络异常");
			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常");
		}
	}

	// 隐藏软键盘
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// toggleSoftInput flips the current keyboard state, and isActive only checks that the
			// input method is in use, so this hides the keyboard in the usual case where it was
			// just shown.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 页面返回数据
	 */
	public void backData() {
		Intent intent = new Intent();
		intent.putExtra("remarkCount", remarkCount);
		intent.putExtra("remarkCountText", message_comment.getText().toString());// 返回消息的评论数
		List<CommonRemarkItem> firstRemarkItemList = new ArrayList<CommonRemarkItem>();
		// Only the first ten comments are returned; with 25 in the list, counts runs 1 to 10 and
		// the eleventh stops the loop.
		int counts = 1;
		for (CommonRemarkItem commonRemarkItem : commonRemarkItemList) {
			if (counts > 10)
				break;
			firstRemarkItemList.add(commonRemarkItem);
			counts++;
		}
		intent.putExtra("commonRemarkItemList", (Serializable) firstRemarkItemList);// 返回消息的评论列表
		intent.putExtra("position1", position1);// 返回列表消息所处位置
		intent.putExtra("goodCount", goodCount);// 返回赞数
		intent.putExtra("isBeGood", isBeGood);// 返回是否赞过
		// Sets the result without finishing; the callers goback and onKeyDown handle leaving.
		setResult(1000, intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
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
			case R.id.tv_message_comment_text:
				// A plain comment clears any earlier reply target and its hint before opening the
				// box.
				relationUserId = null;
				relationUserName = null;
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				write_comment.setHint("");
				break;
			case R.id.tv_query_comment:// 查看更多评论
				// Taps on the label are ignored until mHandler has this page.
				tv_query_comment.setEnabled(false);
				tv_query_comment.setText(" ");
				// The dialog is created before the worker starts, so mHandler can always dismiss
				// it.
				progersssDialog = new ProgersssDialog(this);
				queryMoreRemark();
				write_comment.setHint("");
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

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Codes from queryMoreRemark: 0 means a full page (more may follow), 3 means a last
			// partial page, 2 means nothing more, and 1 means an error.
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
			// These steps run for every code: the label is enabled again, the dialog closes and
			// the adapter refreshes.
			tv_query_comment.setEnabled(true);
			progersssDialog.dismiss();
			remarkListAdapter.notifyDataSetChanged();
		};

	};

	/**
	 * 加载更多评论
	 */
	public void queryMoreRemark() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// pageStart is advanced on the worker thread before the request and stays advanced
				// even when the request fails.
				pageStart += pageSize;
				Message msg = new Message();
				try {
					Thread.sleep(700);
					CommonRemarkItemDto commonRemarkItemDto = CommonRemarkItemService.queryMoreRemark(messageId, namespace, pageStart, pageSize, "dailyDiet");
					moreRemarkItemList = commonRemarkItemDto.getData();
					// A page exactly pageSize long is treated as full. Otherwise a non-empty list
					// smaller than 15 gives code 3, and any other result, null or empty included,
					// gives code 2.
					if (moreRemarkItemList != null && moreRemarkItemList.size() == pageSize) {
						msg.what = 0;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					} else if (moreRemarkItemList != null && moreRemarkItemList.size() > 0 && moreRemarkItemList.size() < 15) {
						msg.what = 3;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					} else {
						msg.what = 2;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					// An exception, including a null DTO from the service, is reported as code 1.
					msg.what = 1;
					msg.setTarget(mHandler);
					mHandler.sendMessage(msg);
				}
			}

		}

		).start();
	}

	/**
	 * 返回
	 * 
	 * @param btn
	 */
	public void goback(View btn) {
        // Voice playback is stopped before the result is set and the screen closes.
        MyRecord.getIntence().stop();
		backData();
		finish();
	}

	/**
	 * 显示输入法：如果输入法是打开的就关闭，如果输入法是关闭的就打开。
	 */
	public void showInputMethod(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// backData runs on every back press, even one that only closes the emoji panel.
			backData();
		}
		// When hideFaceView returns true the press is consumed and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 跳转到发布者的用户信息页面
	 */
	public void goWebUserInfo() {
		// The launching intent is reused with a new target class, so its original extras go along,
		// with userId and namespace overwritten.
		intent.setClass(this, WebUserInfoActivity.class);
		intent.putExtra("userId", schoolDailyDiet.getCreateOperator());
		intent.putExtra("namespace", schoolDailyDiet.getNamespace());
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(this).getUserId());
		startActivity(intent);
	}
	
	/**
	 * Opens ImageShower for a tapped grid cell, passing every image URL and the tapped index.
	 */
	class MessageFile implements AdapterView.OnItemClickListener{

		Context context;
		public MessageFile(Context context){
			this.context = context;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes schoolDailyDietFileList, the same list ImageListAdapter was
			// built from, so it matches the tapped cell.
			SchoolDailyDietFile schoolDailyDietFile = schoolDailyDietFileList.get(position);
			if(schoolDailyDietFile.getFileType().equals("img")){
				// This replaces the field intent, so goWebUserInfo afterwards builds on this
				// intent's extras.
				intent = new Intent(context,ImageShower.class);
				ArrayList<String> images = new ArrayList<String>();
				for(SchoolDailyDietFile file : schoolDailyDietFileList){
					images.add(file.getImgMaxPath());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", images);
				context.startActivity(intent);
			}
		}
		
	}

}
