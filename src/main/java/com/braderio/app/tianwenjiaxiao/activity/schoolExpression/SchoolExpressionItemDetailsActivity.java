/*
 * Shows one school-performance post passed in through the launching Intent as a serialized
 * SchoolExpression: author, time, text with emoticons, images, an optional voice clip, the like
 * count and the first comments. The user can like it, comment or reply to a commenter, page in
 * more comments, delete their own post, open the author's profile or view images full size. Like,
 * comment and delete call their services directly inside click handlers, while loading more
 * comments runs on a worker thread and hands results back through mHandler. Leaving through goback
 * or the Back key calls backData, which returns the updated counts and first comments with result
 * code 1000 so the caller can refresh its row at position1.
 */
package com.braderio.app.tianwenjiaxiao.activity.schoolExpression;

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
import com.braderio.app.tianwenjiaxiao.adapter.schoolExpression.ImageListAdapter;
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
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpression;
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpressionFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolExpressionService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolExpressionItemDetailsActivity extends Activity implements View.OnClickListener{
	
    private Context context;
	
	private ImageView user_icon ;
	
	private TextView  user_nickname;
	
	private TextView  publish_time;
	
	private TextView  teacher_message;
	
	private ImageButton ib_praise;
	
	private TextView praise_number ;
	
	private FaceRelativeLayout  comment_layout;
	
	private LinearLayout  ll_message_comment;
	
	private ImageButton message_comment_icon; 
	
	private TextView message_comment;
	
	private EditText  write_comment;
	
	private TextView tv_query_comment;
	
	private TextView secondTitle;
	
	private SchoolExpression schoolExpression;
	
	private ListView  user_comment_listview;
	
	private List<CommonRemarkItem> commonRemarkItemList;
	
	/**
	 * Filled by the worker thread in queryMoreRemark, then appended to commonRemarkItemList and
	 * cleared by mHandler.
	 */
	private List<CommonRemarkItem> moreRemarkItemList;
	
	private ProgersssDialog progersssDialog;
	
	private RemarkListAdapter remarkListAdapter;
	
	/**
	 * Offset of the last requested comment page; queryMoreRemark advances it by pageSize before
	 * each request.
	 */
	public int pageStart = 0;
	
	public int pageSize = CommonFile.remarkPageSize;
	
	/**
	 * Index of this post in the calling screen's list, echoed back in every result Intent.
	 */
	private int position1;
	
	private long messageId;
	
	TextView secondRecord;
	
	private int namespace;
	
	private String userId;
	
	/**
	 * One shared Intent: initView replaces it with the launching Intent, which is then reused for
	 * the delete result, the profile screen and the image viewer, so the earlier extras travel
	 * along.
	 */
	Intent intent=new Intent();

	private List<SchoolExpressionFile> schoolExpressionFileList;
	
	/**
	 * Author's user id as a string; dealAddGood and submitComment parse it with Long.parseLong, so
	 * it must hold a number.
	 */
	private String noticeObject;
	
	int itemDetailsInto = 5;
	
	private int remarkCount;
	private int goodCount;
	private boolean isBeGood;
	File cache;
	
	String relationUserId = null;
	String relationUserName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Image cache directory on external storage for AsyncImageTask; mkdirs also creates any
		// missing parent folders.
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if(!cache.exists()){
			cache.mkdirs();
		}
		setContentView(R.layout.home_school_expression_item_details);
		context=this;
		
		// Keeps the keyboard hidden when the screen opens; it appears only through
		// showInputMethod.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 initView();
		
	}
	
	public void initView(){
		secondTitle = (TextView) findViewById(R.id.second_title_text);
		secondTitle.setText("在校表现--详情");
		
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
		
		write_comment = (EditText)findViewById(R.id.et_sendmessage);
		
		user_comment_listview = (ListView) findViewById(R.id.user_comment_listview);

		MyGridView categoryGridView = (MyGridView)findViewById(R.id.categoryGridView);
		MessageFile gridViewListener = new MessageFile(this);
		categoryGridView.setOnItemClickListener(gridViewListener);
		
		
		intent=getIntent();

		// The caller must supply this extra; its counts, like flag and remark list seed the local
		// state, and the remark list must be non-null because later code reads its size and adds
		// to it.
		schoolExpression= (SchoolExpression) intent.getSerializableExtra("schoolExpression");
		
		remarkCount = schoolExpression.getRemarkCount();
		goodCount = schoolExpression.getGoodCount();
		isBeGood = schoolExpression.getIsBeGood();
		
		commonRemarkItemList = schoolExpression.getRemarkList();
		secondRecord = (TextView)this.findViewById(R.id.second_record);
		final Button et_toplay = (Button)this.findViewById(R.id.et_toplay);
		String recordUrl = null;

		// Sorts attachments: "img" entries go into schoolExpressionFileList, created lazily so it
		// stays null without images, and an "audio" entry supplies recordUrl, the last one
		// winning. The audio orderNum is shown as seconds, e.g. 12 gives "12秒".
		List<SchoolExpressionFile> list = schoolExpression.getFileList();
		if(list != null){
			for (SchoolExpressionFile schoolExpressionFile : list) {
				if(schoolExpressionFile.getFileType().equals("img")){
					if(schoolExpressionFileList == null){
						schoolExpressionFileList = new ArrayList<SchoolExpressionFile>();
			        }
			        schoolExpressionFileList.add(schoolExpressionFile);
				}else if(schoolExpressionFile.getFileType().equals("audio")){
					recordUrl = schoolExpressionFile.getFileMaxUrl();
					
					if(schoolExpressionFile.getOrderNum().intValue() > 0){
						secondRecord.setText(schoolExpressionFile.getOrderNum()+"秒");
					}
				}
			}
		}
		if(recordUrl != null){
			// The voice file is downloaded before the play button is shown; a null result hides
			// the button.
			final File recordFile = ImagesDownloaded.downLvyinFile(recordUrl);
			if(recordFile != null){
				LayoutUtil.showLayout(et_toplay);
				et_toplay.setOnClickListener(new View.OnClickListener() {
					// Play state lives in this listener, so each tap flips between starting and
					// stopping MyRecord.
					boolean isPlay = false;
					@Override
					public void onClick(View v) {
						if(isPlay){
							et_toplay.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay = false;
						}else{
							et_toplay.setBackgroundResource(R.drawable.recording_pause);
							MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
							isPlay = true;
						}
						
						// Built inside onClick on the UI thread, so the completion message is
						// handled there and can reset the button. A new handler and completion
						// listener are attached to MyRecord.mPlayer on every tap.
						final Handler recordHandler = new Handler(){
							@Override
							public void handleMessage(Message msg) {
								if(msg.what == 100){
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
		noticeObject=schoolExpression.getCreateOperator();
		namespace=intent.getIntExtra("namespace",0);
		userId=intent.getStringExtra("userId");
		// The delete button appears only when the post's creator equals the userId extra.
		if(schoolExpression.getCreateOperator().equals(userId)){
			ImageButton delete_message = (ImageButton) findViewById(R.id.ib_delete_message);
			LayoutUtil.showLayout(delete_message);
			delete_message.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除在校表现")
						.setMessage("您是否删除该在校表现？")
						.setIcon(null);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The delete request runs synchronously in the dialog callback, and
							// any exception shows the network error toast.
							try{
								long expressionId = schoolExpression.getId();
								String operator = StartService.getStartBaseUserInfo(context).getUserId().toString();
								int namespace = schoolExpression.getNamespace();
				
								BaseDto baseDto = SchoolExpressionService.deleteExpression(expressionId, operator, namespace);
								if(baseDto.getSuccess()){
									ToastUtil.show(context, "删除成功！");
									// Uses the same result code 1000 as backData, so the caller
									// tells a delete apart by the deleteSucceed extra.
									intent.putExtra("position1", position1);
									intent.putExtra("deleteSucceed", 7);
									setResult(1000, intent);
									SchoolExpressionItemDetailsActivity.this.finish();
								}else{
									ToastUtil.show(context, "删除失败");
								
								}
							}catch(Exception e){
								ToastUtil.show(context, "网络异常");
							}
						}
					});
					builder.setNegativeButton("否", null);
					builder.show();
				}
				
			});
		}
	
		String type;
		// The suffix marks a parent-to-teacher post as "(家长)"; every other type is labelled
		// "(班主任)".
		if((schoolExpression.getType()).equals("studentToTeacher")){
			type = "(家长)";
		}else{
			type = "(班主任)";
		}
		AsyncImageTask asyncImageTask =  new AsyncImageTask(user_icon, this.cache);
		asyncImageTask.execute(schoolExpression.getCreateOperatorPersonMinPhoto());

		user_nickname.setText(schoolExpression.getCreateOperatorName()+type);
		
		publish_time.setText(intent.getStringExtra("publish_time"));
		
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(this);
        SpannableString spannableString = faceConversionUtil.getInstace().
        		getExpressionString(this, schoolExpression.getContent());
        teacher_message.setText(spannableString);
		
        // Once liked, the label reads 已赞 and both like controls lose focusability.
        if(!isBeGood){
			praise_number.setText("赞("+goodCount+")");
		}else{
			praise_number.setText("已赞("+goodCount+")");
			praise_number.setFocusable(false);
			ib_praise.setFocusable(false);
		}
		
		// The comment count label comes from the caller's text, not from remarkCount;
		// submitComment later parses it and adds one.
		message_comment.setText(intent.getStringExtra("remarkCountText"));
		
		// The adapter is given commonRemarkItemList itself, so items added to that list appear
		// after notifyDataSetChanged.
		remarkListAdapter = new RemarkListAdapter(this, commonRemarkItemList,userId,namespace,message_comment,remarkCount,itemDetailsInto);
		
		user_comment_listview.setAdapter(remarkListAdapter);
		user_comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						// Tapping a comment opens the input as a reply to that comment's author.
						relationUserId = commonRemarkItemList.get(position).getCreateOperator();
						
						LayoutUtil.showLayout(comment_layout);
						showInputMethod(write_comment);

						relationUserName = commonRemarkItemList.get(position).getName();
						write_comment.setHint("@"+relationUserName);
						
			}
		});
		// Resizes the list to fit all its rows; the same call is repeated after each change to the
		// list.
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
		
		// The load-more control appears only when at least 10 comments arrived with the post.
		if(commonRemarkItemList.size()>=10){
			tv_query_comment = (TextView) findViewById(R.id.tv_query_comment);
			LayoutUtil.showLayout(tv_query_comment);
			tv_query_comment.setOnClickListener(this);
		}
		/**图片和语音*/
		
		if(schoolExpressionFileList!=null && schoolExpressionFileList.size()>0){
			LayoutUtil.showLayout(categoryGridView);
			ImageListAdapter imageListAdapter = new ImageListAdapter(this, schoolExpressionFileList);
			categoryGridView.setAdapter(imageListAdapter);
		}
		
	}
	
	/**
	 * Sends the like synchronously: success increments goodCount and marks the post liked, an
	 * unsuccessful result shows "already liked", and a null result or any exception shows the
	 * network error toast.
	 */
	public void dealAddGood(){
		try{
			if(isBeGood){
				ToastUtil.show(this, "您已赞过了！");
			}
			BaseDto baseDto = CommonGoodItemService.addGood(messageId, userId,Long.parseLong(noticeObject),namespace,"expression");
			if(baseDto != null){
				if(baseDto.getSuccess()){
					goodCount++;
					praise_number.setText("已赞("+goodCount+")");
					isBeGood = true;
					praise_number.setFocusable(false);
					ToastUtil.show(this, "点赞成功！");
				}else{
					ToastUtil.show(this, "您已赞过了！");
				}
			}else{
				ToastUtil.show(this, "网络异常");
			}
		}catch(Exception e){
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
	
	/**
	 * Runs when the send control is tapped; its View parameter matches the form Android uses for
	 * onClick attributes in layouts. On success the new comment is built locally and put at index
	 * 0 so it shows first without refetching.
	 */
	public void submitComment(View v){
		String commentText = write_comment.getText().toString().trim();
		try{
			BaseDto baseDto = CommonRemarkItemService.addRemark(messageId, userId,Long.parseLong(noticeObject),namespace,"expression",commentText,relationUserId);
			if(baseDto != null){
				if(baseDto.getSuccess()){
					CommonRemarkItem commonRemarkItemAdd = new CommonRemarkItem();
					commonRemarkItemAdd.setCreateOperator(userId);
					commonRemarkItemAdd.setObjectId(messageId);
					commonRemarkItemAdd.setRemarkType("expression");
					commonRemarkItemAdd.setContent(commentText);
					if(relationUserId != null){
						// For example, replying to user A with "ok" stores "@A: ok" locally, while
						// the server received the plain text plus relationUserId.
						commonRemarkItemAdd.setContent("@"+relationUserName+": "+commentText);
					}
					commonRemarkItemAdd.setPageSize(0L);
					// The server's data field holds the new comment id; a null data gives id 0.
					commonRemarkItemAdd.setId(baseDto.getData()==null?0:Integer.parseInt(baseDto.getData().toString()));
					commonRemarkItemAdd.setPageStart(pageStart);
					// Shows the student name, or the teacher name when the student name is empty.
					commonRemarkItemAdd.setName(StringUtil.isEmpty(StartService.getStartBaseUserInfo(this.getApplicationContext()).getStudentName())?
					StartService.getStartBaseUserInfo(this.getApplicationContext()).getTeachName():
					StartService.getStartBaseUserInfo(this.getApplicationContext()).getStudentName());

					commonRemarkItemList.add(0,commonRemarkItemAdd);
					
			    	if(remarkListAdapter !=null){
			    		remarkListAdapter.notifyDataSetChanged();
			    	}
		    		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
		    		
		    		// Clears the input, toggles the keyboard away and hides the comment panel.
		    		write_comment.setText("");
		    		hintKbOne();
		    		comment_layout.setVisibility(View.GONE);
		    		remarkCount++;
			    	// Expects the label to hold a plain integer, e.g. "3" becomes "4".
			    	message_comment.setText(String.valueOf(Integer.parseInt(message_comment.getText().toString())+1));
			    	
					ToastUtil.show(this, "评论成功！");
					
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
	* 隐藏或者显示
	*/ 
	private void hintKbOne() {
	    // toggleSoftInput flips the keyboard's current state, so this hides it when it is showing;
	    // nothing happens if the input method is not active.
	    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
	    if (imm.isActive()) {  
	        imm.toggleSoftInput( InputMethodManager.SHOW_IMPLICIT,  
	                InputMethodManager.HIDE_NOT_ALWAYS);  
	    }   
	}  
	
	
	/**
	 * Builds the result for the calling screen with code 1000: comment count and label text, at
	 * most the first 10 comments, position1, goodCount and isBeGood.
	 */
	public void backData(){
		Intent intent=new Intent();
		intent.putExtra("remarkCount", remarkCount);
		intent.putExtra("remarkCountText", message_comment.getText().toString());
		
		List<CommonRemarkItem> firstRemarkItemList = new ArrayList<CommonRemarkItem>();
		int count =1;
		for (CommonRemarkItem commonRemarkItem : commonRemarkItemList) {
			// count starts at 1, so items 1 to 10 are copied; a list of 3 is copied whole.
			if(count > 10) break;
			firstRemarkItemList.add(commonRemarkItem);
			count++;
		}
		// ArrayList is Serializable, so the cast picks the putExtra(String, Serializable)
		// overload.
		intent.putExtra("commonRemarkItemList", (Serializable)firstRemarkItemList);
		intent.putExtra("position1", position1);
		intent.putExtra("goodCount", goodCount);
		intent.putExtra("isBeGood", isBeGood);
		setResult(1000, intent);
	}

	@Override
	public void onClick(View view) {
		
		// Icon and nickname open the author's profile, both like controls call dealAddGood, and
		// both comment entries open a plain comment.
		switch (view.getId()){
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
			// Clears any reply target so the next submission is a top-level comment.
			relationUserId = null;
			LayoutUtil.showLayout(comment_layout);
			showInputMethod(write_comment);
			write_comment.setHint("");
			break;
		case R.id.tv_query_comment:
			// The label is blanked while loading; the progress dialog made here is dismissed in
			// mHandler.
			tv_query_comment.setText(" ");
			progersssDialog =new ProgersssDialog(this);
			queryMoreRemark();
			break;
		case R.id.ll_message_comment:
			relationUserId = null;
			LayoutUtil.showLayout(comment_layout);
			showInputMethod(write_comment);
			write_comment.setHint("");
			break;
		}
		
	}
	
	
	/**
	 * Created when the activity is built, so handleMessage runs on the UI thread. Codes: 0 a full
	 * page was appended and more may follow, 1 the request failed, 2 nothing more, 3 a partial
	 * page was appended and the list ended. Every code then dismisses the dialog and refreshes the
	 * adapter.
	 */
	Handler mHandler =new Handler(){
		
        public void handleMessage(Message msg) {

        	if(msg.what==0){
        		commonRemarkItemList.addAll(moreRemarkItemList);
        		moreRemarkItemList.clear();
        		tv_query_comment.setText("加载更多");
        		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
        	}else if(msg.what==1){
        		ToastUtil.show(context, "网络异常");
        	}
        	else if(msg.what==2){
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
	 * Loads the next comment page off the UI thread. If pageSize were 10, the first tap asks for
	 * offset 10; 10 results give code 0, 4 results give code 3, and an empty or null list gives
	 * code 2. A null DTO throws, which takes the failure path.
	 */
	public void queryMoreRemark() {
		new Thread(
	    		new Runnable(){
	    			@Override
	    			public void run() {
	    				pageStart = pageStart + pageSize;
	    				
	    				Message msg=new Message();
	    				try{
	    					Thread.sleep(700);
	    					CommonRemarkItemDto commonRemarkItemDto = CommonRemarkItemService.queryMoreRemark(messageId, namespace, pageStart, 
	    	    							pageSize, "expression");
	    					
	    					moreRemarkItemList = commonRemarkItemDto.getData();
	    					if(moreRemarkItemList!=null&&moreRemarkItemList.size()==pageSize){
	    						msg.what=0;
		    					msg.setTarget(mHandler);
		    					mHandler.sendMessage(msg);	
	    					}else if(moreRemarkItemList!=null&&moreRemarkItemList.size()>0&&moreRemarkItemList.size()<15){
	    						msg.what=3;
		    					msg.setTarget(mHandler);
		    					mHandler.sendMessage(msg);	
	    					}else{
	    						msg.what=2;
		    					msg.setTarget(mHandler);
		    					mHandler.sendMessage(msg);
	    					}
	    				}catch(Exception e){
	    					// A failed request steps the offset back, so the next tap asks for
	    					// the same page.
	    					pageStart = pageStart - pageSize;
	    					msg.what=1;
	    					msg.setTarget(mHandler);
	    					mHandler.sendMessage(msg);
	    				}
	    			}
	    		} 
	    	).start();
    }
	
	/**
	 * Stops any playing clip and sets the result before closing.
	 */
	public void goback(View btn){
		MyRecord.getIntence().stop();
		backData();
		this.finish();
	}
	
	/**
	 * 设置是否显示键盘
	 * @param view
	 */
	public void showInputMethod(View view) {
		// Focus goes to the field first so the keyboard attaches to it; toggleSoftInput flips the
		// keyboard, so a keyboard already showing is hidden instead.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always stops playback and sets the result, even when the key only closes the
		// emoticon panel below.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MyRecord.getIntence().stop();
			backData();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK&& ((FaceRelativeLayout) this.findViewById(R.id.FaceRelativeLayout)).hideFaceView()) {
			// 如果处理了文本编辑表情布局界面的返回事件,直接返回
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reuses the shared intent, so setClass retargets it and it still carries the extras it
	 * already held.
	 */
	public void goWebUserInfo(){
		intent.setClass(this, WebUserInfoActivity.class);
		intent.putExtra("userId",String.valueOf(schoolExpression.getCreateOperator()));
		intent.putExtra("namespace", schoolExpression.getNamespace());
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(this).getUserId());
        startActivity(intent);
	}
	
	/**
	 * Grid click listener for the image attachments; grid positions match schoolExpressionFileList
	 * because ImageListAdapter is built from that list.
	 */
	class MessageFile implements AdapterView.OnItemClickListener{
		Context context;
		public MessageFile(Context context){
			this.context = context;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SchoolExpressionFile schoolExpressionFile = schoolExpressionFileList.get(position);
			// Only "img" entries are added to the list, so this check holds for every position;
			// the viewer gets all image URLs and the tapped index.
			if(schoolExpressionFile.getFileType().equals("img")){
				//查看大图
				 intent.setClass(context,ImageShower.class);
				 ArrayList<String> imageUrls = new ArrayList<String>();
				 for (SchoolExpressionFile file : schoolExpressionFileList) {
					imageUrls.add(file.getFileMaxUrl());
				}
				 intent.putExtra("imagePosition", position);
				 intent.putStringArrayListExtra("imageUrls", imageUrls);
				 context.startActivity(intent);
			}
			
		}
		
	}
}
