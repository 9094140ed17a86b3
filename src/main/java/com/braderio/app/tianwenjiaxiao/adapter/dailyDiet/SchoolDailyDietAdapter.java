/*
 * Binds each daily-diet post to a list row. The row shows the author's avatar and name, the time,
 * the type and class, the text with expressions converted, a praise label, an optional audio play
 * button, the remark list and a grid of image thumbnails. getView splits the post's files into
 * images, which go to an ImageListAdapter grid, and one audio URL, which drives the play button.
 * Click listeners built per row carry their own SchoolDailyDiet. Praise clicks call
 * CommonGoodItemService.addGood, avatar and name clicks open WebUserInfoActivity, and thumbnail
 * clicks open ImageShower. Fields such as holder, schoolDailyDiet, messageId and the two lists are
 * overwritten on every getView call, so they hold whatever was bound last.
 */
package com.braderio.app.tianwenjiaxiao.adapter.dailyDiet;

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
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDiet;
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDietFile;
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

public class SchoolDailyDietAdapter extends BaseAdapter implements View.OnClickListener{
	
	Context context;
	private long messageId;
	private String userId;
	private long classId;
	private RemarkListAdapter remarkListAdapter;
	private int namespace;
	
	/**
	 * Shared by goWebUserInfo, which resets its class on each use, and by MessageFile, which
	 * replaces it with a new Intent.
	 */
	private Intent intent = new Intent();
	private ViewHolder holder = null;
	private ArrayList<SchoolDailyDiet> data;
	private SchoolDailyDiet schoolDailyDiet;
	
	private List<SchoolDailyDietFile> schoolDailyDietFileList;
	private List<CommonRemarkItem> commonRemarkItemList;
	/**
	 * Written only by addGoodClickListener; it is null after a failed call.
	 */
	private BaseDto praiseResult;
	
	private LayoutInflater inflater;
	 File cache;
	
	/**
	 * data must not be null, because getCount calls size() on it directly.
	 */
	public SchoolDailyDietAdapter(Context context, ArrayList<SchoolDailyDiet> data, String userId,
			long classId,int namespace) {
		inflater = LayoutInflater.from(context);
		cache = new File(Environment.getExternalStorageDirectory(),"/braderio/cache/");
		if(!cache.exists()){
				cache.mkdirs();
		}
		this.context=context;
		this.data=data;
		this.userId=userId;
		this.classId=classId;
		this.namespace=namespace;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is inflated once per row view, and the ViewHolder in its tag saves the
		// findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_school_expression_item,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
			holder.teacher_message = (TextView) convertView.findViewById(R.id.tv_teacher_message);
			holder.publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
			holder.praise_number = (TextView) convertView.findViewById(R.id.tv_praise_number);
			holder.message_comment_icon = (ImageButton) convertView.findViewById(R.id.ib_message_comment_icon);
			holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.et_write_comment_layout);
			holder.message_comment = (TextView) convertView.findViewById(R.id.tv_message_comment_text);
			holder.ll_message_comment = (LinearLayout) convertView.findViewById(R.id.ll_message_comment);
			holder.ib_praise = (ImageButton) convertView.findViewById(R.id.ib_praise);
			holder.user_comment_listview = (ListView) convertView.findViewById(R.id.user_comment_listview);
			holder.message_file = (MyGridView)convertView.findViewById(R.id.categoryGridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		schoolDailyDiet = data.get(position);
		messageId = schoolDailyDiet.getId();
		
		//首次下载或开启down图片
		AsyncImageTask task = new AsyncImageTask(holder.icon,cache);
		task.execute(schoolDailyDiet.getCreateOperatorPersonMinPhoto());

		// Positions are stored as tags, but onClick has only a default case. The listeners set on
		// icon, nickname and praise_number here are replaced a few lines below.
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

				
		// With goodCount 3 the label reads "赞(3)", or "已赞(3)" if this user has already praised the
		// post. In that case the label also stops taking focus.
		if(!schoolDailyDiet.getIsBeGood()){
			holder.praise_number.setText("赞(" + schoolDailyDiet.getGoodCount() + ")");
		}else{
			holder.praise_number.setText("已赞("+ schoolDailyDiet.getGoodCount()+")");
			holder.praise_number.setFocusable(false);
		}
		// Both the text label and the button get a listener bound to this row's post and to the
		// same label, so either click updates that label.
		holder.praise_number.setOnClickListener(new addGoodClickListener(schoolDailyDiet,holder.praise_number,context));
		holder.ib_praise.setOnClickListener(new addGoodClickListener(schoolDailyDiet,holder.praise_number,context));
		holder.icon.setOnClickListener(new toPersonPageClickListener(schoolDailyDiet,context));
		holder.nickname.setOnClickListener(new toPersonPageClickListener(schoolDailyDiet,context));
				
		commonRemarkItemList = schoolDailyDiet.getRemarkList();
		//判断是否有录音，有录音则取出路径 
		final Button et_toplay=(Button) convertView.findViewById(R.id.et_toplay);
		TextView secondRecord=(TextView) convertView.findViewById(R.id.second_record);
		// Images are collected in their original order. For each "audio" entry the URL comes from
		// getImgMaxPath and the length from getOrderNum. With orderNum 12 the label shows "12秒",
		// and with 0 or less it is cleared. When there are several audio entries the last one
		// wins, and other types are ignored.
		List<SchoolDailyDietFile> list=schoolDailyDiet.getFileList();
		List<SchoolDailyDietFile> imgList=new ArrayList<SchoolDailyDietFile>();
		String recordUrl=null;
		if (list!=null) {
			for (SchoolDailyDietFile schoolDailyDietFile : list) {
				if (schoolDailyDietFile.getFileType().equals("img")) {
					imgList.add(schoolDailyDietFile);
				}else if (schoolDailyDietFile.getFileType().equals("audio")) {
					recordUrl=schoolDailyDietFile.getImgMaxPath();
					if (schoolDailyDietFile.getOrderNum()>0) {
						secondRecord.setText(schoolDailyDietFile.getOrderNum()+"秒");
					}else {
						secondRecord.setText("");
					}
				}
			}
		}
		schoolDailyDietFileList=imgList;
		if (recordUrl!=null) {
		// If ImagesDownloaded.downLvyinFile returns null, the play button is hidden, just as when
		// the post has no audio.
		final File recordFile=ImagesDownloaded.downLvyinFile(recordUrl);
		if (recordFile!=null) {
			LayoutUtil.showLayout(et_toplay);
			et_toplay.setOnClickListener(new View.OnClickListener() {
				// Each button keeps its own play state, and each click flips it between stop and
				// playVoice on the shared MyRecord instance.
				boolean isPlay=false;
				
				@Override
				public void onClick(View v) {
					//录音文件的播放
					if (isPlay) {
						et_toplay.setBackgroundResource(R.drawable.recording_play);
						MyRecord.getIntence().stop();
						isPlay=false;
					}else {
						et_toplay.setBackgroundResource(R.drawable.recording_pause);
						System.out.println(recordFile.getAbsolutePath());
						MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
						isPlay=true;
					}
					// A Handler made with no Looper argument is bound to the thread running
					// onClick, which is the UI thread. The completion callback sends it message
					// 100, and only that message resets the icon and isPlay.
					final Handler recordHandler=new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                        	if (msg.what==100) {
                        		et_toplay.setBackgroundResource(R.drawable.recording_play);
                        		isPlay=false;
							}
                        }
                   };
					//绑定文件播放完毕的事件，播放完毕后恢复播放按钮
					MyRecord.mPlayer.setOnCompletionListener(new  MediaPlayer.OnCompletionListener(){
					        @Override
					        public void onCompletion(MediaPlayer mp) {
					        	Message msg=new Message();
					        	msg.what=100;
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
		}
		
		holder.nickname.setText(schoolDailyDiet.getCreateOperatorName() + "(班主任)");
		// The line combines the formatted creation time, the post type in brackets and the class
		// name in brackets.
		holder.publish_time.setText(DateFormatUtil.formatToStringTime(schoolDailyDiet.getCreateTime()) 
				+ "(" + schoolDailyDiet.getType() + ")" + "(" + schoolDailyDiet.getClassName() + ")");
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);

		SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(context, schoolDailyDiet.getContent());
		holder.teacher_message.setText(spannableString);
		holder.message_comment.setText(String.valueOf(schoolDailyDiet.getRemarkCount()));
	
		// A new remark adapter is made on each bind. It is given the comment counter view and the
		// post's remark count along with the remarks.
		remarkListAdapter = new RemarkListAdapter(context, commonRemarkItemList, userId, namespace, holder.message_comment, schoolDailyDiet.getRemarkCount());

		holder.user_comment_listview.setAdapter(remarkListAdapter);
		//重新设置评论ListView的高度，让ListView里面所有的item都能显示出来
		ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(holder.user_comment_listview);
		
		LayoutUtil.showLayout(holder.message_file);
		
		// The grid gets only the "img" entries, so a grid position is also an index into
		// schoolDailyDietFileList, which MessageFile relies on.
		ImageListAdapter adapter = new ImageListAdapter(context, schoolDailyDietFileList);
		holder.message_file.setAdapter(adapter);
		holder.message_file.setOnItemClickListener(new MessageFile(schoolDailyDietFileList));
		
		return convertView;
	}
	
	/**
	 * Opens the creator's profile. It passes the creator id as a string, the post's namespace and
	 * the current user's id from StartService.
	 */
	public void goWebUserInfo(SchoolDailyDiet schoolDailyDiet){
		intent.setClass(context, WebUserInfoActivity.class);
		intent.putExtra("userId", String.valueOf(schoolDailyDiet.getCreateOperator()));
		intent.putExtra("namespace", schoolDailyDiet.getNamespace());
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(context).getUserId());
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
	
	/**
	 * Holds the image list of one row. A click sends ImageShower the full-size URLs of every image
	 * in that list, plus the position clicked, so the viewer can open on that image and page
	 * through the rest.
	 */
	class MessageFile implements AdapterView.OnItemClickListener{
		
		private List<SchoolDailyDietFile> schoolDailyDietFileList;
		
		public MessageFile(List<SchoolDailyDietFile> schoolDailyDietFileList) {
			this.schoolDailyDietFileList = schoolDailyDietFileList;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SchoolDailyDietFile schoolDailyDietFile = schoolDailyDietFileList.get(position);
			if (schoolDailyDietFile.getFileType().equals("img")) {
				intent = new Intent(context, ImageShower.class);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for(SchoolDailyDietFile file : schoolDailyDietFileList){
					imageUrls.add(file.getImgMaxPath());
				}
				intent.putExtra("imagePosition", position);// 当前被点击的图片的位置position
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Caches the child views of one inflated row; it is stored in that row's tag.
	 */
	final static class ViewHolder {
		public ImageView icon;
		public TextView nickname;
		public TextView teacher_message;
		public TextView publish_time;
		public TextView praise_number;
		public ImageButton message_comment_icon;
		public TextView message_comment;
		public LinearLayout comment_layout;
		public LinearLayout ll_message_comment;
		public ImageButton ib_praise;
		public MyGridView message_file;
		public ListView user_comment_listview;
	}
	
	/**
	 * Opens the profile of the post's creator through goWebUserInfo.
	 */
	private final class toPersonPageClickListener implements View.OnClickListener{
		
		private SchoolDailyDiet schoolDailyDiet;
		private Context context;
		public toPersonPageClickListener(SchoolDailyDiet schoolDailyDiet,Context context){
			this.schoolDailyDiet = schoolDailyDiet;
			this.context = context;
		}
		@Override
		public void onClick(View v) {
			goWebUserInfo(schoolDailyDiet);
		}
		
	}
	
	/**
	 * A post already praised only shows a toast. Otherwise addGood is called with the post id,
	 * this user, the creator id parsed as a long, the namespace and "dailyDiet". On success the
	 * count goes up locally, so 3 becomes 4 and the label reads "已赞(4)", and the post is marked as
	 * praised.
	 */
	private final class addGoodClickListener implements View.OnClickListener {
		
		private SchoolDailyDiet schoolDailyDiet;
		private TextView praise_number;
		private Context context;
		public addGoodClickListener(SchoolDailyDiet schoolDailyDiet,TextView praise_number,Context context) {
			this.schoolDailyDiet = schoolDailyDiet;
			this.praise_number = praise_number;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			//判断用户是否点过赞
			if(schoolDailyDiet.getIsBeGood()){
				ToastUtil.show(context, "您已经点过赞！");
			}else{
				try {
					praiseResult = CommonGoodItemService.addGood(schoolDailyDiet.getId(), userId, 
							Long.parseLong(schoolDailyDiet.getCreateOperator()), schoolDailyDiet.getNamespace(),"dailyDiet");
				} catch (Exception e) {
					praiseResult = null;
					ToastUtil.show(context, "网络异常");
				}
				
				if(praiseResult!=null){
					if(praiseResult.getSuccess()){
						schoolDailyDiet.setGoodCount(schoolDailyDiet.getGoodCount() + 1);
						praise_number.setText("已赞(" + schoolDailyDiet.getGoodCount() + ")");
						schoolDailyDiet.setIsBeGood(true);
						praise_number.setFocusable(false);
					}else {
						ToastUtil.show(context, "点赞失败！");
					}
				}else{
					ToastUtil.show(context, "点赞失败！");
				}
				
			}
			
		}

	}
	
	
}
