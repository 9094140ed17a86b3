/*
 * Binds each class-adviser post into a list row: avatar, name with a role label, SMS-notice flag,
 * time with grade and class, emoji-rendered text, like count, nested comments, an optional voice
 * clip and a grid of image attachments. getView splits each post's attachments into images, which
 * go to ImageListAdapter, and an audio file, which plays through MyRecord. getView overwrites the
 * shared fields on every call, so the click listeners capture their own post and act on it. Liking
 * calls CommonGoodItemService.addGood on click and uses its result at once. It updates the post's
 * count and flag in place, so rows bound later show the new state.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolClassAdviserSay;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyGridView;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSay;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSayFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SchoolClassAdviserSayAdapter extends BaseAdapter implements View.OnClickListener {
	
	private LayoutInflater inflater;
	java.io.File cache;
	Context context;//上下文
	private long classAdviserUserId;
	private String role;
	private long messageId;
	private ArrayList<SchoolClassAdviserSay> data;
	private SchoolClassAdviserSay schoolClassAdviserSay;
	private String userId;
	private int namespace;
	private BaseDto praiseResult;
	private String className;
	private RemarkListAdapter remarkListAdapter;
	private List<CommonRemarkItem> commonRemarkItemList;//评论
	private List<SchoolClassAdviserSayFile> schoolClassAdviserSayFileList;
	/**
	 * goWebUserInfo reuses this instance through setClass, so extras put on it earlier stay on it
	 * unless MessageFile has replaced it with a new Intent.
	 */
	private Intent intent = new Intent();
	
	/**
	 * Reassigned on every getView call; it is read only within that call.
	 */
	private ViewHolder holder = null;
   
	public SchoolClassAdviserSayAdapter(Context context , ArrayList<SchoolClassAdviserSay> data , String userId , long classAdviserUserId , int namespace) {
			inflater = LayoutInflater.from(context);
	        // This is the same cache directory that ImageListAdapter uses for thumbnails.
	        cache = new java.io.File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
	        if (!cache.exists())
	            cache.mkdirs();
			this.context = context;
			this.data = data;
			this.userId = userId;
			this.classAdviserUserId = classAdviserUserId;
			this.namespace = namespace;
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
			return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and looks up its views once, then stores them in the tag;
		// a recycled row reads them back from that tag.
		if(convertView == null){
			holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_class_adviser_say_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            holder.teacher_message = (TextView) convertView.findViewById(R.id.tv_teacher_message);
            holder.publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.praise_number = (TextView) convertView.findViewById(R.id.tv_praise_number);
            holder.message_comment_icon = (ImageButton) convertView.findViewById(R.id.ib_message_comment_icon);
            holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.et_write_comment_layout);
            holder.message_comment = (TextView)convertView.findViewById(R.id.tv_message_comment_text);
            holder.ll_message_comment = (LinearLayout) convertView.findViewById(R.id.ll_message_comment);
            holder.ib_praise = (ImageButton) convertView.findViewById(R.id.ib_praise);
            holder.user_comment_listview = (ListView) convertView.findViewById(R.id.user_comment_listview);
            holder.message_file = (MyGridView) convertView.findViewById(R.id.categoryGridView);
            holder.judge_SMS = (TextView) convertView.findViewById(R.id.judge_SMS);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
		
		// These shared fields hold the post currently being bound and are overwritten on the next
		// call.
		schoolClassAdviserSay = data.get(position);
		messageId = schoolClassAdviserSay.getId();
		
		try{
			// "y" shows the notified label and any other value shows the not-notified one. A null
			// flag throws into the empty catch, and the label keeps whatever it showed before.
			if(schoolClassAdviserSay.getIsSmsNotice().equals("y")){
				LayoutUtil.showLayout(holder.judge_SMS);
				holder.judge_SMS.setText("(已短信通知)");
			}else{
				LayoutUtil.showLayout(holder.judge_SMS);
				holder.judge_SMS.setText("(未短信通知)");
			}
		}catch (Exception e){}
		//设置头像
		AsyncImageTask asyncImageTask = new AsyncImageTask(holder.icon,cache);
		// The avatar is fetched again on every bind through the shared cache directory.
		asyncImageTask.execute(new String[]{ schoolClassAdviserSay.getCreateOperatorPersonMinPhoto()});
		
		// createOperator is a numeric user id kept as a string. A non-numeric value throws
		// NumberFormatException, which is not caught here. "classAdviser" and "teacher" are mapped
		// to Chinese labels; any other role is shown as it is.
		role = StartService.getStartBaseUserInfoByUserId(Long.parseLong(schoolClassAdviserSay.getCreateOperator())).getRole();
		if(role.equals("classAdviser")){
			role = "班主任";
		}else if(role.equals("teacher")){
			role = "任课老师";
		}
		
		// The adapter is set here as the listener for icon, nickname and praise_number, but the
		// per-post listeners set below replace it.
		holder.icon.setTag(position);
		holder.icon.setOnClickListener(this);
		holder.nickname.setTag(position);
		holder.nickname.setOnClickListener(this);
		holder.praise_number.setTag(position);
		holder.praise_number.setOnClickListener(this);
		holder.message_comment_icon.setTag(position);
		holder.message_comment.setTag(position);
		holder.ll_message_comment.setTag(position);
		holder.ib_praise.setTag(position);
		
		 // For example, a count of 3 shows 赞(3), or 已赞(3) once the current user has liked the
		 // post.
		 if(schoolClassAdviserSay.getIsBeGood() != true){
             holder.praise_number.setText("赞(" + schoolClassAdviserSay.getGoodCount() + ")");
         }else{
             holder.praise_number.setText("已赞(" + schoolClassAdviserSay.getGoodCount() + ")");
             holder.praise_number.setFocusable(false);
         }
         //给赞添加监听器
         holder.praise_number.setOnClickListener(new addGoodClickListener(schoolClassAdviserSay,holder.praise_number,context));
         holder.ib_praise.setOnClickListener(new addGoodClickListener(schoolClassAdviserSay, holder.praise_number,context));
         holder.icon.setOnClickListener(new toPersonPageClickListener(schoolClassAdviserSay,context));
         holder.nickname.setOnClickListener(new toPersonPageClickListener(schoolClassAdviserSay,context));
		
        commonRemarkItemList = schoolClassAdviserSay.getRemarkList();
        
        //录音控件
        final Button et_toplay= (Button) convertView.findViewById(R.id.et_toplay);
        final TextView secondRecord= (TextView) convertView.findViewById(R.id.second_record);
        String recordUrl=null;
        List<SchoolClassAdviserSayFile> list = schoolClassAdviserSay.getFileList();
        List<SchoolClassAdviserSayFile> imgList = new ArrayList<SchoolClassAdviserSayFile>();
        
        // Images are kept in their order. For audio, the last audio entry wins, and a positive
        // orderNum is shown as a duration in seconds; for example, 12 gives "12秒". Other types are
        // ignored.
        if(list!=null){
			for(SchoolClassAdviserSayFile schoolClassAdviserSayFile :list){
				if(schoolClassAdviserSayFile.getFileType().equals("img")){
					imgList.add(schoolClassAdviserSayFile);
				}else if(schoolClassAdviserSayFile.getFileType().equals("audio")){
					recordUrl=schoolClassAdviserSayFile.getFileMaxLocation();
					if(schoolClassAdviserSayFile.getOrderNum()>0){
						secondRecord.setText(schoolClassAdviserSayFile.getOrderNum()+"秒");
					}else{
						secondRecord.setText("");
					}
				}
			}
		}
        
        schoolClassAdviserSayFileList =  imgList;
        if(recordUrl!=null){//加啦录音文件
        	// The clip is fetched here during binding. A null result hides the play button just as
        	// a missing clip does.
        	final java.io.File recordFile=ImagesDownloaded.downLvyinFile(recordUrl);
        	if(recordFile!=null){
        		LayoutUtil.showLayout(et_toplay);
        		// Each bind attaches a new listener with its own isPlay flag starting at false, so
        		// the first click plays.
        		et_toplay.setOnClickListener(new View.OnClickListener(){
        			boolean isPlay=false;
        			@Override
        			public void onClick(View v) {
        				
        				// A click while playing stops playback and restores the play icon.
        				// Otherwise it plays the local file and shows the pause icon.
        				if(isPlay){
        					et_toplay.setBackgroundResource(R.drawable.recording_play);
        					MyRecord.getIntence().stop();
        					isPlay=false;
        				}else{
        					et_toplay.setBackgroundResource(R.drawable.recording_pause);
        					MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
        					isPlay=true;
        				}
        				// The handler is created on the click thread, so the completion message
        				// (what 100) resets the icon and the flag there instead of on the player's
        				// callback.
        				final Handler recordHandler=new Handler(){
        					@Override
        					public void handleMessage(Message msg) {
        						if(msg.what==100){
        							et_toplay.setBackgroundResource(R.drawable.recording_play);
        							isPlay=false;
        						}
        					}
        				};
        				// The completion listener is installed on every click, after playVoice or
        				// stop has been called.
        				MyRecord.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
        }else{//不加啦录音
        	LayoutUtil.goneLayout(et_toplay);
        }
        
		// For example, a class adviser's name is followed by "(班主任)".
		holder.nickname.setText(schoolClassAdviserSay.getCreateOperatorName()+"("+role+")");
		// The formatted time is followed by "(grade-className)".
		holder.publish_time.setText(DateFormatUtil.formatToStringTime(schoolClassAdviserSay.getCreateTime())+"("+schoolClassAdviserSay.getGrade()+"-"+schoolClassAdviserSay.getClassName()+")");
		//设置表情
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);
		SpannableString spannableString = faceConversionUtil.getInstace().
				getExpressionString(context,schoolClassAdviserSay.getSayContent());
		holder.teacher_message.setText(spannableString);
		holder.message_comment.setText(String.valueOf(schoolClassAdviserSay.getRemarkCount()));
		// The comment adapter gets the comment-count view and the current count, along with userId
		// and namespace.
		remarkListAdapter = new RemarkListAdapter(context,commonRemarkItemList,userId,namespace,holder.message_comment,schoolClassAdviserSay.getRemarkCount());
		holder.user_comment_listview.setAdapter(remarkListAdapter);
		// This runs after setAdapter, so the height is worked out from the newly bound comment
		// rows.
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(holder.user_comment_listview);
		
		// The grid is always shown; a post without images gives it zero cells.
		LayoutUtil.showLayout(holder.message_file); 
		ImageListAdapter imageListAdapter = new ImageListAdapter(context,schoolClassAdviserSayFileList);
		holder.message_file.setAdapter(imageListAdapter);
		// MessageFile gets the same image-only list as the grid adapter, so a clicked position
		// matches a cell.
		holder.message_file.setOnItemClickListener(new MessageFile(schoolClassAdviserSayFileList));
		return convertView;
	}
	
	 /**
	  * Opens ImageShower with the full-size URLs of every image in the post and the index that was
	  * tapped; tapping the third of four images passes imagePosition 2.
	  */
	 class MessageFile implements AdapterView.OnItemClickListener{
		private List<SchoolClassAdviserSayFile> schoolClassAdviserSayFileList;
	
		public  MessageFile(List<SchoolClassAdviserSayFile> schoolClassAdviserSayFileList){
			this.schoolClassAdviserSayFileList = schoolClassAdviserSayFileList;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SchoolClassAdviserSayFile schoolClassAdviserSayFile = schoolClassAdviserSayFileList.get(position);
			if(schoolClassAdviserSayFile.getFileType().equals("img")){
				// This replaces the adapter's shared intent field, which goWebUserInfo later
				// reuses.
				intent = new Intent(context, ImageShower.class);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for(SchoolClassAdviserSayFile file : schoolClassAdviserSayFileList ){
					imageUrls.add(file.getFileMaxLocation());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				context.startActivity(intent);
			}
		}
		
	}
	static class ViewHolder {
        public ImageView icon;//老师头像
        public TextView nickname;//老师名字
        public TextView teacher_message;//老师发的信息
        public TextView publish_time;//老师发信息的具体时间
        public TextView praise_number;//点赞
        public ImageButton message_comment_icon;//评论图标
        public LinearLayout comment_layout;//评论布局
        public TextView message_comment;//评论
        public LinearLayout ll_message_comment;//评论
        public ImageButton ib_praise;//赞
        public ListView user_comment_listview;
        public MyGridView message_file;
        public TextView judge_SMS;
    }
	//点赞的点击监听器
    private final class addGoodClickListener implements View.OnClickListener {

        private TextView praise_number;
        private SchoolClassAdviserSay schoolClassAdviserSay;
        private Context context;

        public addGoodClickListener(SchoolClassAdviserSay schoolClassAdviserSay,TextView praise_number, Context context){
            this.schoolClassAdviserSay = schoolClassAdviserSay;
            this.praise_number = praise_number;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if(schoolClassAdviserSay.getIsBeGood() == true){
                ToastUtil.show(context, "您已经点过赞！");
            }else{
                // The shared result is cleared first. If addGood throws, it stays null, so the
                // network toast is followed by the failure toast.
                praiseResult = null;
            	try {
                    // Arguments, in order: the post id, the current user, the author id parsed
                    // from createOperator, the post's namespace and the item type
                    // "classAdviserSay".
                    praiseResult = CommonGoodItemService.addGood(schoolClassAdviserSay.getId(), userId, Long.parseLong(schoolClassAdviserSay.getCreateOperator()), schoolClassAdviserSay.getNamespace(), "classAdviserSay");

                }catch (Exception e){
                    ToastUtil.show(context, "网络异常");
                }
                if(praiseResult != null){
                    if(praiseResult.getSuccess()){
                        // The model is updated, not only the label, so later rebinds show the
                        // liked state; a count of 3 becomes 已赞(4).
                        schoolClassAdviserSay.setGoodCount(schoolClassAdviserSay.getGoodCount() + 1);
                        praise_number.setText("已赞(" + schoolClassAdviserSay.getGoodCount() + ")");
                        schoolClassAdviserSay.setIsBeGood(true);
                        praise_number.setFocusable(false);
                    }else{
                        ToastUtil.show(context, "点赞失败！");
                    }

                }else{
                    ToastUtil.show(context, "点赞失败！");
                }


            }
        }
    }
    private final class toPersonPageClickListener implements View.OnClickListener {

        private SchoolClassAdviserSay schoolClassAdviserSay;
        private Context context;
        public toPersonPageClickListener(SchoolClassAdviserSay schoolClassAdviserSay,Context context){
        	this.schoolClassAdviserSay = schoolClassAdviserSay;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            goWebUserInfo(schoolClassAdviserSay);
        }
    }
    /**
     * Opens the author's profile page, passing the author id as a string, the post's namespace and
     * the signed-in user's id from StartService.
     */
    public void goWebUserInfo(SchoolClassAdviserSay schoolClassAdviserSay) {
    	intent.setClass(context,WebUserInfoActivity.class);
        intent.putExtra("userId", String.valueOf(schoolClassAdviserSay.getCreateOperator()));
        intent.putExtra("namespace", schoolClassAdviserSay.getNamespace());
        intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(context).getUserId());
        context.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Every view id reaches default and returns, so this listener does nothing.
		switch(v.getId()){
		default:
			return;
		}
	}
}
