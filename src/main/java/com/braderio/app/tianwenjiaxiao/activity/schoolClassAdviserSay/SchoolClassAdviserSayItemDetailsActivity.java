/*
 * Shows the detail screen for one class-feed post, which the caller passes in as a serialized
 * object, and lets the viewer play its voice clip, browse its images, like it, comment on it, page
 * in more comments and, if they wrote it, delete it. initView reads the intent extras, sorts the
 * attached files into an image grid and an audio button, and fills the header, like label and
 * comment list. submitComment adds each new remark to the front of commonRemarkItemList.
 * queryMoreRemark fetches the next page on a worker thread and hands the result to mHandler with
 * codes 0 to 3. On leaving, backData returns the counts and up to ten comments to the caller with
 * result code 1000.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolClassAdviserSay;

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
import com.braderio.app.tianwenjiaxiao.adapter.schoolClassAdviserSay.ImageListAdapter;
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
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSay;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSayFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassAdviserSayService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolClassAdviserSayItemDetailsActivity  extends Activity implements View.OnClickListener{
	private LinearLayout ll_message_comment;
	private TextView teacher_message,praise_number,message_comment,publish_time,user_nickname,judge_SMS,tv_query_comment;
	private ImageView user_icon;
	private ImageButton ib_praise,message_comment_icon;
	private ListView user_comment_listview;
	private EditText write_comment;
	private FaceRelativeLayout comment_layout;
	private Context context;
	private ProgersssDialog progersssDialog;
	/**
	 * Row index of this post in the caller's list; it is put back into both the delete result and
	 * the backData result so the caller can update that row.
	 */
	private int position1;
	private long messageId;
	private String role,userId,classAdviserUserId;
	/**
	 * remarkCount and goodCount start from the post's values, and only a successful comment or
	 * like here increments them; backData sends both back.
	 */
	private int namespace,remarkCount,goodCount,classAdviserSayComment;
	private boolean isBeGood;
	private RemarkListAdapter remarkListAdapter;
	private List<CommonRemarkItem> commonRemarkItemList,moreRemarkItemList;
	private SchoolClassAdviserSay schoolClassAdviserSay;
	/**
	 * Offset of the most recently requested comment page; it starts at 0 because the first page
	 * comes with the post itself.
	 */
	public int pageStart = 0;// 当前条目索引
	public int pageSize = CommonFile.remarkPageSize;// 每页包含的条目数
	/**
	 * Replaced in initView by the launching intent, which then also carries the delete result and
	 * is reused by goWebUserInfo and MessageFile to start other screens, so those screens also
	 * receive every launch extra.
	 */
	Intent intent = new Intent();
	private TextView secondTitle;
	private List<SchoolClassAdviserSayFile> schoolClassAdviserSayFileList;
	TextView secondRecord;
	File cache;
	int itemDetailsInto = 5;
	/**
	 * When null, a comment is posted as a top-level remark. Tapping a comment row sets it, and
	 * both comment-opening clicks in onClick clear it.
	 */
	String relationUserId = null;//评论目标userId
	String relationUserName = null;//评论目标userName
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Avatar cache on external storage; it is created up front because the directory is handed
		// to AsyncImageTask for the creator's photo.
		cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		setContentView(R.layout.home_class_adviser_say_item_details);
		context = this;
		//软键盘不默认弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();

	}
	public void initView() {
		intent = getIntent();
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("班级动态-详情");
		user_icon =  (ImageView) findViewById(R.id.iv_user_icon);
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
		message_comment_icon =  (ImageButton) findViewById(R.id.ib_message_comment_icon);
		message_comment_icon.setOnClickListener(this);
		message_comment = (TextView) findViewById(R.id.tv_message_comment_text);
		message_comment.setOnClickListener(this);
		//评论上面的栏
		judge_SMS = (TextView) findViewById(R.id.judge_SMS);
		judge_SMS.setText(intent.getStringExtra("judge_SMS"));
		write_comment = (EditText) findViewById(R.id.et_sendmessage);
		user_comment_listview = (ListView) findViewById(R.id.user_comment_listview);
		//九宫格
		MyGridView categoryGridView = (MyGridView) this.findViewById(R.id.categoryGridView);
		MessageFile gridViewListener = new MessageFile(SchoolClassAdviserSayItemDetailsActivity.this);
		categoryGridView.setOnItemClickListener(gridViewListener);
		// The caller must supply this extra, because every following line reads counts, comments
		// and files from it without a null check.
		schoolClassAdviserSay = (SchoolClassAdviserSay) intent.getSerializableExtra("schoolClassAdviserSay");
		remarkCount = schoolClassAdviserSay.getRemarkCount();
		goodCount = schoolClassAdviserSay.getGoodCount();
		isBeGood = schoolClassAdviserSay.getIsBeGood();
		commonRemarkItemList = schoolClassAdviserSay.getRemarkList();
		secondRecord = (TextView) findViewById(R.id.second_record);
		final Button et_toplay = (Button) findViewById(R.id.et_toplay);
		// Sorts the attachments. Each "img" goes into schoolClassAdviserSayFileList, which is
		// created only on the first image and stays null otherwise. An "audio" entry sets
		// recordUrl, the last one wins if there are several, and other types are ignored.
		List<SchoolClassAdviserSayFile> list = schoolClassAdviserSay.getFileList();
		String recordUrl = null; 
		if(list != null){
			for (SchoolClassAdviserSayFile schoolClassAdviserSayFile : list) {
				if(schoolClassAdviserSayFile.getFileType().equals("img")){
					if(schoolClassAdviserSayFileList == null){
						schoolClassAdviserSayFileList = new ArrayList<SchoolClassAdviserSayFile>();
					}
					schoolClassAdviserSayFileList.add(schoolClassAdviserSayFile);
				}else if(schoolClassAdviserSayFile.getFileType().equals("audio")){
					recordUrl = schoolClassAdviserSayFile.getFileMaxLocation();
					// For audio, orderNum is shown as the clip length in seconds, e.g. 12 gives
					// "12秒"; zero or less leaves the label text unchanged.
					if(schoolClassAdviserSayFile.getOrderNum() > 0){
						secondRecord.setText(schoolClassAdviserSayFile.getOrderNum() + "秒");
					}
				}
			}
		}
		// The play button appears only if the clip file can be obtained; the seconds label is
		// hidden only when the post has no audio at all.
		if(recordUrl != null){
			final File recordFile = ImagesDownloaded.downLvyinFile(recordUrl);
			if(recordFile!=null){
				LayoutUtil.showLayout(et_toplay);
				et_toplay.setOnClickListener(new View.OnClickListener() {
					// Toggle state for this button alone: one tap starts playback and the next tap
					// stops it.
					boolean isPlay = false;
					@Override
					public void onClick(View arg0) {
						if(isPlay){
							et_toplay.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay = false;
						}else{
							et_toplay.setBackgroundResource(R.drawable.recording_pause);
							MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
							isPlay = true;
						}
						// A Handler is made on each tap on the UI thread, so the completion
						// callback can reset the icon and isPlay there by posting message 100. The
						// listener is set again on MyRecord.mPlayer after each play or stop,
						// replacing the earlier one.
						final Handler recordHandler = new Handler(){
							public void handleMessage(android.os.Message msg) {
								if(msg.what == 100){
									et_toplay.setBackgroundResource(R.drawable.recording_play);
									isPlay = false;
								}
							}
						};
						MyRecord.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {   
			                 public void onCompletion(MediaPlayer arg0) {
			                	 //播放结束暂停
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
		}else {
			LayoutUtil.goneLayout(et_toplay);
			LayoutUtil.goneLayout(secondRecord);
		}
		
		position1 = intent.getIntExtra("position1", 0);
		messageId = intent.getLongExtra("messageId", 0);
		classAdviserUserId = intent.getStringExtra("classAdviserUserId");
		namespace = intent.getIntExtra("namespace", 0);
		userId = intent.getStringExtra("userId");
		// getCreateOperator must be a numeric id for the lookup. Only "classAdviser" and "teacher"
		// are turned into display labels; other roles such as "student" keep their raw value,
		// which the delete check below relies on.
		role = StartService.getStartBaseUserInfoByUserId(Long.parseLong(schoolClassAdviserSay.getCreateOperator())).getRole();
		if(role.equals("classAdviser")){
			role = "班主任";
		}else if(role.equals("teacher")){
			role = "任课老师";
		}
		// The delete button is shown only to the post's author, and it is hidden again when the
		// author's role is student.
		if(schoolClassAdviserSay.getCreateOperator().equals(userId)){
			final ImageButton delete_message = (ImageButton) findViewById(R.id.ib_delete_message);
			LayoutUtil.showLayout(delete_message);
			if(role.equals("student")){//如果角色为学生，则不显示
				LayoutUtil.goneLayout(delete_message);
			}
			delete_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除班级动态").setMessage("您是否删除该班级动态？").setIcon(null);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								long id = schoolClassAdviserSay.getId();
								String lastOperator = StartService.getStartBaseUserInfo(context).getUserId().toString();
								int namespace = schoolClassAdviserSay.getNamespace();
								// Deletion runs inside the dialog click. On success the activity
								// returns code 1000 with deleteSucceed=7 and position1 and
								// finishes; a failed result, or any exception, only shows a toast.
								BaseDto baseDto = SchoolClassAdviserSayService.deleteAdviserSay(id,lastOperator,namespace);
								if (baseDto.getSuccess()) {
									ToastUtil.show(context, "删除成功！");
									intent.putExtra("position1", position1);
									intent.putExtra("deleteSucceed", 7);
									setResult(1000, intent);
									finish();
								}else {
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
		
		AsyncImageTask task = new AsyncImageTask(user_icon, cache);
		task.execute(schoolClassAdviserSay.getCreateOperatorPersonMinPhoto());
		user_nickname.setText(schoolClassAdviserSay.getCreateOperatorName() + "(" +  role + ")");
		publish_time.setText(intent.getStringExtra("publish_time"));
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(this);
		SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(this, schoolClassAdviserSay.getSayContent());
		teacher_message.setText(spannableString);

		// When the viewer has already liked the post, the label reads "已赞" and the like controls
		// lose focusability.
		if(!isBeGood){
			praise_number.setText("赞(" + goodCount + ")");
		}else{
			praise_number.setText("已赞(" + goodCount + ")");
			praise_number.setFocusable(false);
			ib_praise.setFocusable(false);
		}
		// The comment counter text comes from the caller rather than from remarkCount;
		// submitComment later parses it as an integer and increments it.
		message_comment.setText(intent.getStringExtra("remarkCountText"));
		remarkListAdapter = new RemarkListAdapter(this, commonRemarkItemList, userId, namespace, message_comment, remarkCount,itemDetailsInto);
		user_comment_listview.setAdapter(remarkListAdapter);
		//点击显示回复内容
		user_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				relationUserId = commonRemarkItemList.get(position).getCreateOperator();
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				relationUserName = commonRemarkItemList.get(position).getName();
				write_comment.setHint("@"+relationUserName);
			}
		});
		// Recomputed after every change to the comment list, here and in mHandler and
		// submitComment.
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
		// The "load more" control is found and shown only when the first batch holds at least 10
		// comments, so tv_query_comment is set only in that case, and only its click can start
		// queryMoreRemark.
		if(commonRemarkItemList.size() >= 10){//说明可能有更多的评论数据
			tv_query_comment =  (TextView) findViewById(R.id.tv_query_comment);
			LayoutUtil.showLayout(tv_query_comment);
			tv_query_comment.setOnClickListener(this);
		}
		if(schoolClassAdviserSayFileList !=null && schoolClassAdviserSayFileList.size() > 0){
			LayoutUtil.showLayout(categoryGridView);
			ImageListAdapter adapter = new ImageListAdapter(SchoolClassAdviserSayItemDetailsActivity.this, schoolClassAdviserSayFileList);
			categoryGridView.setAdapter(adapter);
		}
	}
	/**
	 * Created on the UI thread, so it applies background results safely. Codes: 0 adds a full page
	 * and keeps "load more" active; 3 adds a partial page and marks the end; 2 marks the end with
	 * nothing added; 1 reports a failure. Every code then dismisses the dialog and refreshes the
	 * adapter.
	 */
	Handler mHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				commonRemarkItemList.addAll(moreRemarkItemList);	
				moreRemarkItemList.clear();
				tv_query_comment.setText("加载更多");
				ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
			} else if(msg.what == 1){
				ToastUtil.show(context,"网络异常");
			}else if(msg.what == 2){
				tv_query_comment.setText("没有更多数据了");
				tv_query_comment.setFocusable(false);
			}else if(msg.what == 3){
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
	 * Sends the like request on the calling thread. A successful result bumps goodCount and flips
	 * isBeGood, an unsuccessful result is reported as already liked, and a null result or an
	 * exception is reported as a network error.
	 */
	public void dealAddGood() {
		try {
			BaseDto praiseResult;
			if(isBeGood){
				ToastUtil.show(this,"您已赞过了！");
			}
			// classAdviserUserId must parse as a long; a NumberFormatException ends up in the
			// catch below and shows the network toast.
			praiseResult = CommonGoodItemService.addGood(messageId, userId, Long.parseLong(classAdviserUserId), namespace, "classAdviserSay");
			if (praiseResult != null) {
				if (praiseResult.getSuccess()) {
					goodCount++;
					praise_number.setText("已赞(" + goodCount + ")");
					isBeGood = true;
					praise_number.setFocusable(false);
					ToastUtil.show(this,"点赞成功！");
					
				}else {
					ToastUtil.show(this,"您已赞过了！");
				}
			}else {
				ToastUtil.show(this,"网络异常");
			}
		} catch (Exception e) {
			ToastUtil.show(this,"网络异常");
		}
	}
	
	public void submitComment(View v) {
		String commentText = write_comment.getText().toString().trim();
		try {
			// relationUserId is sent as null for top-level comments, or as the id of the commenter
			// being replied to.
			BaseDto commentResult = CommonRemarkItemService.addRemark(messageId, userId, Long.parseLong(classAdviserUserId), namespace, "classAdviserSay", commentText,relationUserId);
			if (commentResult != null) {
				if(commentResult.getSuccess()){
					CommonRemarkItem object = new CommonRemarkItem();
					object.setCreateOperator(userId);
					object.setObjectId(messageId);
					object.setRemarkType("classAdviserSay");
					object.setContent(commentText);
					if(relationUserId!=null){
						object.setContent("@"+relationUserName+": "+commentText);
					}
					object.setPageSize(0L);
					// The new remark's id is the response data parsed as an int, or 0 when the
					// server returns no data.
					object.setId(commentResult.getData() == null ? 0 : Integer.parseInt(commentResult.getData().toString()));
					object.setPageStart(pageStart);
					// The author name shown is the student name, or the teacher name when the
					// student name is empty.
					object.setName(StringUtil.isEmpty(StartService.getStartBaseUserInfo(getApplicationContext()).getStudentName())?StartService.getStartBaseUserInfo(getApplicationContext()).getTeachName():StartService.getStartBaseUserInfo(getApplicationContext()).getStudentName());
					// Inserted at index 0 so the new comment appears first, without refetching the
					// list.
					commonRemarkItemList.add(0, object);
					if (remarkListAdapter != null) {
						remarkListAdapter.notifyDataSetChanged();
					}
					ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
					write_comment.setText("");
					hintKbOne();
					comment_layout.setVisibility(View.GONE);
					remarkCount++;
					// Increments the displayed counter text, e.g. "3" becomes "4"; text that does
					// not parse throws and lands in the catch.
					message_comment.setText(String.valueOf(Integer.parseInt(message_comment.getText().toString()) + 1));
					ToastUtil.show(this,"评论成功！");
				}else {
					ToastUtil.show(this,"网络异常");
				}
			}else {
				ToastUtil.show(this,"网络异常");
			}
		} catch (Exception e) {
			ToastUtil.show(this,"网络异常");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
	// 隐藏软键盘
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	/**
	 * Sets the result with code 1000 but does not finish. The counter starts at 1 and stops once
	 * it passes 10, so at most the first ten comments return; with 14 in the list, items 0 to 9
	 * are sent.
	 */
	public void backData(){
		Intent intent = new Intent();
		intent.putExtra("remarkCount", remarkCount);
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		List<CommonRemarkItem> returnList = new ArrayList<CommonRemarkItem>();
		int count =1;
		for (CommonRemarkItem commonRemarkItem : commonRemarkItemList) {
			if(count>10){
				break;
			}
			returnList.add(commonRemarkItem);
			count++;
		}
		intent.putExtra("commonRemarkItemList", (Serializable) returnList);
		intent.putExtra("position1", position1);
		intent.putExtra("goodCount", goodCount);
		intent.putExtra("isBeGood", isBeGood);
		setResult(1000,intent);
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
			case R.id.tv_message_comment_text://显示输入框和弹出软键盘
				relationUserId = null;
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				write_comment.setHint("");
				break;
			case R.id.tv_query_comment://查询更多评论
				// The label is blanked and the dialog is created before the worker starts, because
				// mHandler dismisses progersssDialog on every outcome.
				tv_query_comment.setText(" ");
				progersssDialog = new ProgersssDialog(this);
				queryMoreRemark();
				break;
			case R.id.ll_message_comment://显示输入框和弹出软键盘
				relationUserId = null;
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				write_comment.setHint("");
				break;
		}
			
	}

	public void queryMoreRemark() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageStart advances before the request; a failed fetch steps it back in the catch,
				// an empty one still moves it. If pageSize were 10, the first "load more" asks for
				// offset 10, the next for 20.
				pageStart += pageSize;
				Message msg = new Message();
				try {
					// Waits 700 ms before every fetch, including ones that then fail.
					Thread.sleep(700);
					CommonRemarkItemDto commonRemarkItemDto = CommonRemarkItemService.queryMoreRemark(messageId, namespace, pageStart, pageSize,"classAdviserSay");
					moreRemarkItemList = commonRemarkItemDto.getData();
					// A page exactly pageSize long means more may exist (code 0). A non-empty page
					// below 15 that is not a full page ends the list with its items added (code
					// 3). Anything else, including null data, ends it empty (code 2).
					if(moreRemarkItemList!=null && moreRemarkItemList.size() == pageSize){
						msg.what = 0;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					}else if(moreRemarkItemList!=null && moreRemarkItemList.size() > 0 && moreRemarkItemList.size() < 15){
						msg.what = 3;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					}else {
						msg.what = 2;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Steps the offset back so the next tap asks for the same page again.
					pageStart -= pageSize;
					msg.what = 1;
					msg.setTarget(mHandler);
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Stops any playing clip and sets the result before finishing, so the caller sees the updated
	 * counts.
	 */
	public void goback(View btn) {
		MyRecord.getIntence().stop();
		backData();
		finish();
	}
	
	//输入法显示方法
	public void showInputMethod(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 键盘事件监听   
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Every back press stops playback and sets the result first. If the emoji panel was open
        // and hideFaceView returns true, the key is consumed and the screen stays; otherwise the
        // default handling finishes the activity with that result.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	MyRecord.getIntence().stop();
        	backData();
        }
        if(keyCode==KeyEvent.KEYCODE_BACK && ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView()){  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }
	/**
	 * Reuses the shared intent, so the launch extras travel along, and userId is overwritten with
	 * the post's creator.
	 */
	public void goWebUserInfo(){
		intent.setClass(this, WebUserInfoActivity.class);
		intent.putExtra("userId", schoolClassAdviserSay.getCreateOperator());
		intent.putExtra("namespace", schoolClassAdviserSay.getNamespace());
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(this).getUserId());			
		startActivity(intent);	
	}
	/**
	 * Grid click handler. It assumes grid positions match schoolClassAdviserSayFileList, which
	 * holds only images, and opens ImageShower with every image URL plus the tapped index, e.g.
	 * tapping the third tile sends imagePosition 2.
	 */
	class MessageFile implements AdapterView.OnItemClickListener {
		Context context;

		public MessageFile(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SchoolClassAdviserSayFile schoolClassAdviserSayFile = schoolClassAdviserSayFileList.get(position);	
			if(schoolClassAdviserSayFile.getFileType().equals("img")){
				intent.setClass(context, ImageShower.class);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (SchoolClassAdviserSayFile schoolClassAdviserSayFile1 : schoolClassAdviserSayFileList) {
					imageUrls.add(schoolClassAdviserSayFile1.getFileMaxLocation());
				}
				intent.putExtra("imagePosition", position );
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				context.startActivity(intent);
			}
			
		}

	}
	

}
