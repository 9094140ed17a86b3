/*
 * Shows one class-activity post passed in through the launching Intent: author, publish time,
 * title, expression-rendered text, an image grid, an optional audio clip, a like count and a paged
 * comment list. initView reads the serialized SchoolClassActivity and the Intent extras into
 * fields that the like, comment, delete and load-more handlers then share. Likes, new comments and
 * deletion call their services synchronously on the UI thread. Further comment pages are fetched
 * on a worker thread and handed back through mHandler. On back, backData returns counts, like
 * state and up to ten comments with result code 1000; a successful delete returns position1 with a
 * deleteSucceed extra instead.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolClassActivity;

import android.annotation.SuppressLint;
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
import com.braderio.app.tianwenjiaxiao.adapter.schoolClassActivity.ImageListAdapter;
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
import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivity;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivityFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolClassActivityService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the avatar, nickname, like label, comment bar and load-more link
 * all share one onClick dispatch.
 */
public class SchoolClassActivityItemDetailsActivity extends Activity implements OnClickListener {
	// 用户信息
	private ImageView user_icon;
	private TextView user_nickname;
	// 发布时间
	private TextView publish_time;
	// 班级活动标题
	private TextView activity_title;
	// 教师寄语内容
	private TextView teacher_message;
	// 点赞
	private ImageButton ib_praise;
	// 点赞个数显示
	private TextView  praise_number;
	// 评论标题
	private TextView   message_comment;
	// 评论图标
	private ImageButton message_comment_icon;
	// 查询更多评论
	private TextView   tv_query_comment;
	// 写评论内容
	private EditText   write_comment;
	// 评论个数
	private int remarkCount;
	// 点赞个数
	private int  goodCount;
	// 评论条信息
	private List<CommonRemarkItem> commonRemarkItemList;
	// 加载更多时查询到的评论
	private  List<CommonRemarkItem> moreRemarkItemList;
	// 当前消息Id
	private  long messageId;
	/**
	 * Index of this post in the caller's list, read from the Intent and echoed back in both the
	 * delete result and backData, so the caller knows which row changed.
	 */
	private int position1;
	/**
	 * Namespace from the Intent, sent with like, comment and paging requests; delete and
	 * goWebUserInfo use the post's own namespace instead.
	 */
	private int namespace;
	/**
	 * Seeded from the post, set true after a successful like, and returned to the caller by
	 * backData.
	 */
	private boolean isBeGood;
	/**
	 * Viewer id from the Intent; compared with the post's creator to decide whether the delete
	 * button is wired up.
	 */
	private String userId;
	/**
	 * Creator id of the comment being replied to, or null for a top-level comment. A tapped
	 * comment row sets it, a tap on the comment bar clears it, and submitComment passes it to
	 * addRemark.
	 */
	String relationUserId=null;
	/**
	 * Name shown after @ in the input hint and prefixed to the locally added reply text.
	 */
	String relationUserName=null;
	private long classId;
	/**
	 * Passed unchanged to RemarkListAdapter as its last argument.
	 */
	int itemDetailsInto=5;
	private Context context;
	private ProgersssDialog progersssDialog;//正在加载的ProgressDialog

	private RemarkListAdapter remarkListAdapter;
	/**
	 * Offset of the last requested comment page; queryMoreRemark adds pageSize before each
	 * request, so with a page size of 10 the first tap asks for offset 10 and the second for 20.
	 */
	public int pageStart=0;
	public  int pageSize= CommonFile.remarkPageSize;
	/**
	 * Replaced in initView by the launching Intent; the delete handler, goWebUserInfo and
	 * MessageFile then reuse and modify this same object.
	 */
	Intent intent=new Intent();
	
	private SchoolClassActivity schoolClassActivity;
	private List<SchoolClassActivityFile> schoolClassActivityFileList;

	
	/**
	 * External-storage cache directory handed to AsyncImageTask when the author photo is loaded.
	 */
	File cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView runs, because initView passes this directory to the avatar
		// loader.
		cache=new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if(!cache.exists()){
			cache.mkdirs();
		}
		setContentView(R.layout.home_class_activity_item_details);
		context=this;
		// Keeps the keyboard hidden on entry; it is raised only through showInputMethod when the
		// comment bar or a comment row is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		initView();
	}

	private TextView  secondTitle;


	private FaceRelativeLayout comment_layout;
	private FaceConversionUtil faceConversionUtil;
	private LinearLayout ll_message_comment;
	TextView secondRecord;

	/**
	 * Binds the views, then fills every field from the SchoolClassActivity extra, so that extra
	 * and its remark list must be present: their getters and size() are called without null
	 * checks.
	 */
	public void initView(){
		secondTitle=(TextView)findViewById(R.id.second_title_text);
		secondTitle.setText("班级活动-详情");
		user_icon=(ImageView)findViewById(R.id.iv_user_icon);
		user_icon.setOnClickListener(this);
		user_nickname=(TextView)findViewById(R.id.tv_user_nickname);
		user_nickname.setOnClickListener(this);
		publish_time=(TextView)findViewById(R.id.tv_publish_time);
		activity_title=(TextView)findViewById(R.id.activity_title);
		teacher_message=(TextView)findViewById(R.id.tv_teacher_message);
		ib_praise=(ImageButton)findViewById(R.id.ib_praise);
		praise_number=(TextView)findViewById(R.id.tv_praise_number);
		praise_number.setOnClickListener(this);
		comment_layout =(FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
		ll_message_comment=(LinearLayout)findViewById(R.id.ll_message_comment);
		ll_message_comment.setOnClickListener(this);

		message_comment_icon=(ImageButton)findViewById(R.id.ib_message_comment_icon);
		message_comment_icon.setOnClickListener(this);
		message_comment=(TextView)findViewById(R.id.tv_message_comment_text);
		message_comment.setOnClickListener(this);
		write_comment=(EditText)findViewById(R.id.et_sendmessage);
		user_comment_listview=(ListView)findViewById(R.id.user_comment_listview);

		// The image grid stays hidden unless at least one img attachment is found below; its
		// clicks go to MessageFile.
		MyGridView categoryGridView = (MyGridView) this.findViewById(R.id.categoryGridView);
		//设置item的单击事件
		MessageFile messageFile = new MessageFile(this);
		categoryGridView.setOnItemClickListener(messageFile);
		
		intent=getIntent();
		
		schoolClassActivity=(SchoolClassActivity) intent.getSerializableExtra("schoolClassActivity");
		remarkCount=schoolClassActivity.getRemarkCount();
		goodCount=schoolClassActivity.getGoodCount();
		isBeGood=schoolClassActivity.getIsBeGood();
		classId=schoolClassActivity.getClassId();
		commonRemarkItemList=schoolClassActivity.getRemarkList();
		
		secondRecord=(TextView)findViewById(R.id.second_record);
		final Button et_toplay=(Button)findViewById(R.id.et_toplay);
		// Splits attachments by type: each img entry is added to schoolClassActivityFileList for
		// the grid. For audio, the last matching entry wins; it keeps the file location, and
		// getOrderNum is shown as a seconds label when it is positive.
		List<SchoolClassActivityFile> fileList=schoolClassActivity.getFileList();
		String fileLocation=null;
		if(fileList!=null){
			for (SchoolClassActivityFile file1:fileList) {
				if (file1.getFileType().equals("img")) {
					if (schoolClassActivityFileList == null) {
						schoolClassActivityFileList = new ArrayList<SchoolClassActivityFile>();
					}
					schoolClassActivityFileList.add(file1);
				} else if (file1.getFileType().equals("audio")) {
					fileLocation = file1.getFileMaxLocation();
					if (file1.getOrderNum() > 0) {
						secondRecord.setText(file1.getOrderNum() + "秒");
					}
				}
			}
		}
		// The play button shows only when an audio entry exists and ImagesDownloaded returns a
		// local file; with no audio entry, the seconds label is hidden too.
		if(fileLocation!=null){
			final File recordFile=ImagesDownloaded.downLvyinFile(fileLocation);
			if(recordFile!=null){
				LayoutUtil.showLayout(et_toplay);
				et_toplay.setOnClickListener(new OnClickListener() {
					// Per-button toggle: a tap either stops MyRecord or starts playing the local
					// file, and swaps the play and pause backgrounds to match.
					boolean isPlay=false;
					@Override
					public void onClick(View v) {
						if(isPlay){
							et_toplay.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay=false;
						}else{
							et_toplay.setBackgroundResource(R.drawable.recording_pause);
							MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
							isPlay=true;
						}
						// The completion listener below posts what=100 to this Handler, so the
						// button's reset to the play image and isPlay=false run on the main
						// thread; a new Handler and listener are set on every tap.
						@SuppressLint("HandlerLeak") final Handler recordHandler=new Handler(){
							@Override
							public void handleMessage(Message msg) {
								if(msg.what==100){
									et_toplay.setBackgroundResource(R.drawable.recording_play);
									isPlay=false;
								}
							}
						};
						MyRecord.mPlayer.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								Message msg=new Message();
								msg.what=100;
								recordHandler.sendMessage(msg);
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
		
		position1=intent.getIntExtra("position1", 0);
		messageId=intent.getLongExtra("messageId", 0);
		namespace=intent.getIntExtra("namespace", 0);
		userId=intent.getStringExtra("userId");
		// Only the post's creator gets the delete listener, and the button is made visible only
		// when the Identi extra is null or empty.
		if(schoolClassActivity.getCreateOperator().equals(userId)){
			ImageButton delete_Message=(ImageButton)findViewById(R.id.ib_delete_message);
			if(intent.getStringExtra("Identi")==null || intent.getStringExtra("Identi").equals("")){
				LayoutUtil.showLayout(delete_Message);
			}	
			delete_Message.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除班级活动")
					.setMessage("您是否删除该班级活动？")
					.setIcon(null);
					builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Deletion runs synchronously on the UI thread; any exception,
								// including a null BaseDto, ends in the network-error toast.
								long id=schoolClassActivity.getId();
								String lastOperator=StartService.getStartBaseUserInfo(context).getUserId().toString();
								int namespace=schoolClassActivity.getNamespace();
								BaseDto baseDto=SchoolClassActivityService.deleteClassActivity(id, lastOperator, namespace);
								if(baseDto.getSuccess()){
									ToastUtil.show(context, "删除成功！");
									// The shared Intent carries position1 and deleteSucceed=7 with
									// result code 1000, which lets the caller tell this result
									// apart from the one backData builds.
									intent.putExtra("position1", position1);
									intent.putExtra("deleteSucceed", 7);
									setResult(1000, intent);
									finish();
								}else{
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
		//添加图标
		AsyncImageTask mAsyncImageTask=new AsyncImageTask(user_icon, this.cache);
		// Loads the author's small photo into user_icon asynchronously, using the cache directory.
		mAsyncImageTask.execute(new String[]{schoolClassActivity.getCreateOperatorPersonMinPhoto()});
		user_nickname.setText(schoolClassActivity.getCreateOperatorName()+"(班主任)");
		publish_time.setText(intent.getStringExtra("publish_time"));
		activity_title.setText(schoolClassActivity.getTitle());
		faceConversionUtil=new FaceConversionUtil(this);
		// The detail text is turned into a SpannableString by FaceConversionUtil before display,
		// so expression markup in it renders inside teacher_message.
		SpannableString spannableString = faceConversionUtil.getInstace().
				getExpressionString(this,schoolClassActivity.getDetail());
		teacher_message.setText(spannableString);
		// When the post is already liked, the label switches to the liked wording and both the
		// label and the button are made non-focusable.
		if(!isBeGood){
			praise_number.setText("赞("+goodCount+")");
		}else{
			praise_number.setText("已赞("+goodCount+")");
			praise_number.setFocusable(false);
			ib_praise.setFocusable(false);
		}
		// The comment-count label comes as text from the caller; submitComment later parses it as
		// an integer to bump it.
		message_comment.setText(intent.getStringExtra("remarkCountText"));

		// The adapter receives this same list instance, so inserts and page appends made here show
		// up after notifyDataSetChanged.
		remarkListAdapter=new RemarkListAdapter(this,commonRemarkItemList,userId,namespace,message_comment,remarkCount,itemDetailsInto);
		user_comment_listview.setAdapter(remarkListAdapter);
		// Tapping a comment prepares a reply: its author becomes relationUserId, the input panel
		// opens, and the hint shows @name.
		user_comment_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				relationUserId=commonRemarkItemList.get(position).getCreateOperator();
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				relationUserName=commonRemarkItemList.get(position).getName();
				write_comment.setHint("@"+relationUserName);

			}
		});
		// The list height is recomputed from its current rows here and again after each insert or
		// page append.
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
		//设置是否查看更多按钮
		if(commonRemarkItemList.size()>=10){
			tv_query_comment=(TextView)findViewById(R.id.tv_query_comment);
			LayoutUtil.showLayout(tv_query_comment);
			tv_query_comment.setOnClickListener(this);
		}
		if(schoolClassActivityFileList != null && schoolClassActivityFileList.size()>0){
			LayoutUtil.showLayout(categoryGridView);
			ImageListAdapter adapter = new ImageListAdapter(this, schoolClassActivityFileList);
			categoryGridView.setAdapter(adapter);
		}
	}
	/**
	 * 点赞总功能
	 */
	public void dealAddGood(){
		// Calls addGood synchronously. Success bumps goodCount and marks the post liked; an
		// unsuccessful reply is reported as already liked. A null reply or any exception, such as
		// parseLong failing on the creator id, shows the network-error toast.
		try {
			if(isBeGood){
				ToastUtil.show(this,"您已赞过了！");
			}
			BaseDto baseDto=CommonGoodItemService.addGood(messageId, userId, Long.parseLong(schoolClassActivity.getCreateOperator()), namespace,"classActivity");
			if(baseDto!=null){
				if(baseDto.getSuccess()){
					// Example: a count of 4 becomes 5, and the label switches to the liked form
					// showing 5.
					goodCount++;
					praise_number.setText("已赞("+goodCount+")");
					isBeGood=true;
					praise_number.setFocusable(false);
					ToastUtil.show(this,"点赞成功！");
				}else{
					ToastUtil.show(this, "您已赞过了！");
				}
			}else{
				ToastUtil.show(this, "网络异常");
			}
		} catch (Exception e) {
			ToastUtil.show(this, "网络异常");
		}
	}
	
	/**
	 * 提交评论
	 */
	public void submitComment(View view){
		// Sends the trimmed text through addRemark on the UI thread, along with relationUserId,
		// which is null for a top-level comment.
		String content=write_comment.getText().toString().trim();
		try{
			BaseDto baseDto=CommonRemarkItemService.addRemark(messageId, userId,Long.parseLong(schoolClassActivity.getCreateOperator()), namespace, "classActivity", content, relationUserId);
			if(baseDto!=null){
				if(baseDto.getSuccess()){
					// On success the new comment is built locally instead of being reloaded. Its
					// id comes from the reply's data (0 when that is null), its text gets an @name
					// prefix when it is a reply, and its name is the student name or, if that is
					// empty, the teacher name.
					CommonRemarkItem remarkItem=new CommonRemarkItem();
					remarkItem.setCreateOperator(userId);
					remarkItem.setObjectId(messageId);
					remarkItem.setRemarkType("classActivity");
					remarkItem.setContent(content);
					if(relationUserId!=null){
						remarkItem.setContent("@"+relationUserName+": "+content);
					}
					remarkItem.setPageSize(0L);
					remarkItem.setId(null==baseDto.getData()?0:Integer.parseInt(baseDto.getData().toString()));
					remarkItem.setPageStart(pageStart);
					remarkItem.setName(StringUtil.isEmpty(StartService.getStartBaseUserInfo(this.getApplicationContext()).getStudentName())?StartService.getStartBaseUserInfo(this.getApplicationContext()).getTeachName():StartService.getStartBaseUserInfo(this.getApplicationContext()).getStudentName());

					// Inserted at index 0 so the newest comment shows first in the shared list.
					commonRemarkItemList.add(0, remarkItem);
					if(remarkListAdapter!=null){
						remarkListAdapter.notifyDataSetChanged();
					}
					ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
					write_comment.setText("");
					hintKbOne();
					comment_layout.setVisibility(View.GONE);
					remarkCount++;
					// Bumps the displayed number by parsing the label, so 12 becomes 13; a label
					// that is not a plain integer throws, and the catch below shows the network
					// toast.
					message_comment.setText(String.valueOf(Integer.parseInt(message_comment.getText().toString())+1));
					ToastUtil.show(this,"评论成功！");
				}else{
					ToastUtil.show(this, "网络异常");
				}
			}else{
				ToastUtil.show(this, "网络异常");
			}
		}catch(Exception e){
			ToastUtil.show(this, "网络异常");
		}
	}
	/**
	 * Hides the keyboard after sending by toggling it, but only while the input manager reports
	 * itself active.
	 */
	private void hintKbOne() {  
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(imm.isActive()){  
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,InputMethodManager.HIDE_NOT_ALWAYS);  
		}  

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent; the calls are paired across onResume
		// and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private ListView user_comment_listview;
	/**
	 * 处理查询更多评论的结果
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler()
	{
		// Runs on the main thread with queryMoreRemark's outcome. A value of 0 appends a full page
		// and keeps the link; 3 appends a short final page and disables it; 2 only disables it; 1
		// shows a network error. In every case the progress dialog is then dismissed and the
		// adapter refreshed.
		public void handleMessage(android.os.Message msg)
		{
			if(msg.what==0){
				// The list is shared with the adapter, so appending here is what makes the new
				// rows appear; the page buffer is cleared once copied.
				commonRemarkItemList.addAll(moreRemarkItemList);
				moreRemarkItemList.clear();
				tv_query_comment.setText("加载更多");
				ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
			}else if(msg.what==1){
				ToastUtil.show(context, "网络异常");
			}else if(msg.what==2){
				tv_query_comment.setText("没有更多数据了");
				tv_query_comment.setFocusable(false);
			}else if(msg.what==3){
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
	 * 返回评论数、前10条评论和点赞信息
	 */
	public void backData(){
		// Sets the result for the caller without finishing: comment count and label, like count
		// and state, position1, and at most the first ten comments, so with 23 loaded only items 0
		// to 9 are sent.
		Intent data=new Intent();
		data.putExtra("remarkCount", remarkCount);
		data.putExtra("remarkCountText", message_comment.getText().toString());
		List<CommonRemarkItem> list = new ArrayList<CommonRemarkItem>();
		// i starts at 1, so the loop breaks before an eleventh item is added.
		int i=1;
		for (CommonRemarkItem commonRemarkItem:commonRemarkItemList) {
			if(i>10)
				break;
			list.add(commonRemarkItem);
			i++;
		}
		// Cast to Serializable so the ArrayList of comment items can travel as an Intent extra.
		data.putExtra("commonRemarkItemList", (Serializable) list);
		data.putExtra("position1", position1);
		data.putExtra("goodCount", goodCount);
		data.putExtra("isBeGood", isBeGood);
		setResult(1000, data);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.iv_user_icon:
				goWebUserInfo();
				break;
			case R.id.tv_user_nickname:
				goWebUserInfo();
				break;
			case R.id.ib_praise://点赞
				dealAddGood();
				break;
			case R.id.tv_praise_number://点赞
				dealAddGood();
				break;
			case R.id.tv_query_comment://查询更多评论
				// Blanks the link text while loading and creates the dialog that mHandler
				// dismisses when the result arrives.
				tv_query_comment.setText(" ");
				progersssDialog= new ProgersssDialog(this);
				queryMoreRemark();
				break;
			case R.id.ll_message_comment://点击对话 显示输入框
				// Tapping the comment bar starts a top-level comment, so any reply target left by
				// a tapped row is cleared.
				relationUserId=null;
				LayoutUtil.showLayout(comment_layout);
				showInputMethod(write_comment);
				write_comment.setHint("");
				break;
		}
	}
	/**
	 * Fetches the next page on a worker thread: pageStart advances by pageSize first, and the size
	 * of the returned list decides which message goes to mHandler.
	 */
	public void queryMoreRemark(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				pageStart+=pageSize;
				Message msg=new Message();
				try {
					// Sleeps 700 ms before sending the request.
					Thread.sleep(700);
					CommonRemarkItemDto commonRemarkItemDto=CommonRemarkItemService.queryMoreRemark(messageId, namespace, pageStart, pageSize,"classActivity");
					moreRemarkItemList= commonRemarkItemDto.getData();
					// A page of exactly pageSize sends 0, meaning more may follow. A non-empty
					// shorter page under 15 items sends 3, and anything else, including a null
					// list, sends 2. With pageSize 10, 10 items give 0 and 4 give 3; a null dto
					// throws and goes to the catch.
					if(moreRemarkItemList!=null && moreRemarkItemList.size()==pageSize){
						msg.what=0;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);	
					}else if(moreRemarkItemList!=null && moreRemarkItemList.size()>0 && moreRemarkItemList.size()<15){
						msg.what=3;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);	
					}else{
						msg.what=2;
						msg.setTarget(mHandler);
						mHandler.sendMessage(msg);		
					}
				} catch (Exception e) {
					// A failed request steps the offset back, so the next tap asks for the same page.
					pageStart-=pageSize;
					msg.what=1;
					msg.setTarget(mHandler);
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 点击返回时触发
	 */
	public void goback(View v){
		// Back button handler: stops any audio, sets the result through backData, then finishes.
		MyRecord.getIntence().stop();
		backData();
		finish();

	}
	/**
	 * 显示输入法
	 * 
	 * @param v
	 */
	public void showInputMethod(View v) {
		// Focuses the given field first, then toggles the soft keyboard so it opens for that
		// field.
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/*
	 * 屏幕的按键监听
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press stops playback and sets the result before anything else, including a
		// press that the check below consumes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyRecord.getIntence().stop();
			backData();
		}
		// When hideFaceView returns true, the press is consumed and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public  void goWebUserInfo(){
		// Reuses the shared Intent, so any extras already on it travel to WebUserInfoActivity
		// along with userId, namespace and operatorUserId.
		intent.setClass(this,WebUserInfoActivity.class);
		intent.putExtra("userId", schoolClassActivity.getCreateOperator());
		intent.putExtra("namespace", schoolClassActivity.getNamespace());
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(this).getUserId());
		startActivity(intent);
	}
	/**
	 * Grid click listener that opens ImageShower with every image URL and the tapped index; grid
	 * positions match schoolClassActivityFileList because the grid adapter is built from that same
	 * list.
	 */
	class MessageFile implements OnItemClickListener {

		Context context;
		public MessageFile(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Only img entries are ever added to this list, so the type check passes for each of
			// them; tapping the third of five images sends imagePosition 2 and five URLs, again on
			// the shared Intent.
			SchoolClassActivityFile file = schoolClassActivityFileList.get(position);
			if(file.getFileType().equals("img")){
				intent.setClass(this.context,ImageShower.class);
				ArrayList<String > imageUrls = new ArrayList<String >();
				for (SchoolClassActivityFile file1 : schoolClassActivityFileList) {
					imageUrls.add(file1.getFileMaxLocation());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				this.context.startActivity(intent);
			}
		}
	}
}
