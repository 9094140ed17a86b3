/*
 * Binds each SchoolHoliday record into one list row: the creator's thumbnail and name, the reason
 * text with expressions rendered, the creation time and approver, the remark list, an image grid
 * and an optional audio clip with a play/pause button. getView reuses rows through a ViewHolder
 * kept in the row's tag. It splits each record's attached files into images and one audio URL,
 * then wires listeners that open the creator's web profile or a full-screen image viewer. Audio
 * playback goes through the MyRecord singleton and its shared static player.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolHoliday;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHoliday;
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHolidayFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.ImagesDownloaded;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SchoolHolidayAdapter extends BaseAdapter implements OnClickListener{


	/**
	 * Reused by goWebUserInfo, which sets only its class and extras. MessageFile replaces it with
	 * a fresh Intent for the image viewer.
	 */
	private Intent intent = new Intent();

	private ArrayList<SchoolHoliday> data;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it always refers to the row bound most recently, not to
	 * a particular row.
	 */
	private ViewHolder holder = null;
	/**
	 * Like messageId and schoolHolidayFileList, this is overwritten on each bind and holds the
	 * values of the last bound row.
	 */
	private SchoolHoliday schoolHoliday;
	private long messageId;
	private List<CommonRemarkItem> commonRemarkItemList;
	private String userId;
	private RemarkListAdapter remarkListAdapter;
	private BaseDto praiseResult;
	File cache;
	Context context;
	private long classAdviserUserId;
	private List<SchoolHolidayFile> schoolHolidayFileList;
	private int namespace;

	public SchoolHolidayAdapter(Context context,
			ArrayList<SchoolHoliday> data, String userId,
			long classAdviserUserId, int namespace) {
		inflater = LayoutInflater.from(context);
		// Thumbnail cache under external storage, created here if absent and handed to every
		// AsyncImageTask.
		cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		if (!cache.exists())
			cache.mkdirs();
		this.context = context;
		this.data = data;
		this.userId = userId;
		this.classAdviserUserId = classAdviserUserId;
		this.namespace = namespace;
		
		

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
		// The id is just the position, so it changes whenever items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only for a new row; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.home_holiday_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);
			holder.teacher_message = (TextView) convertView
					.findViewById(R.id.tv_teacher_message);
			holder.publish_time = (TextView) convertView
					.findViewById(R.id.tv_publish_time);
			holder.praise_number = (TextView) convertView
					.findViewById(R.id.tv_praise_number);
			holder.message_comment_icon = (ImageButton) convertView
					.findViewById(R.id.ib_message_comment_icon);
			holder.comment_layout = (LinearLayout) convertView
					.findViewById(R.id.et_write_comment_layout);
			holder.message_comment = (TextView) convertView
					.findViewById(R.id.tv_message_comment_text);
			holder.user_comment_listview = (ListView) convertView
					.findViewById(R.id.user_comment_listview);
			holder.message_file = (MyGridView) convertView
					.findViewById(R.id.categoryGridView); 
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Everything from here is rebound on each call, because a recycled row still shows the
		// previous record's values and listeners.
		schoolHoliday = data.get(position);
		messageId = schoolHoliday.getId();
		AsyncImageTask task = new AsyncImageTask(holder.icon, cache);
		task.execute(schoolHoliday.getCreateOperatorPersonMinPhoto());
		holder.icon.setTag(position);
		holder.icon.setOnClickListener(this);

		holder.nickname.setTag(position);
		holder.nickname.setOnClickListener(this);

		holder.praise_number.setTag(position);
		holder.praise_number.setOnClickListener(this);

		holder.message_comment_icon.setTag(position);
		holder.message_comment.setTag(position);

		// setOnClickListener keeps only the last listener, so this replaces the adapter listener
		// set just above. The same happens for icon and nickname below.
		holder.praise_number.setOnClickListener(new addGoodClickListener(
				schoolHoliday, holder.praise_number, context));

		
		
		holder.icon
				.setOnClickListener(new ToPersonPageClickListener(schoolHoliday,
						context));
		holder.nickname
				.setOnClickListener(new ToPersonPageClickListener(schoolHoliday,
						context));
		
		// Looked up on each bind because they are not cached in the ViewHolder.
		final Button et_toplay=(Button)convertView.findViewById(R.id.et_toplay);
		final TextView secondRecord=(TextView)convertView.findViewById(R.id.second_record);
		
		List<SchoolHolidayFile> list=schoolHoliday.getFileList();
		List<SchoolHolidayFile> imgList=new ArrayList<SchoolHolidayFile>();
		String recordUrl = null;
		// Files are split by fileType: "img" entries go to imgList in order, and an "audio" entry
		// sets recordUrl, the last one winning if there are several. Other types are dropped. For
		// example, [img, audio with orderNum 12, img] gives two grid images and the label "12秒".
		if(list!=null){
			for(SchoolHolidayFile schoolHolidayFile:list){
				if(schoolHolidayFile.getFileType().equals("img")){
					imgList.add(schoolHolidayFile);
				}else if(schoolHolidayFile.getFileType().equals("audio")){
					recordUrl=schoolHolidayFile.getFileMaxUrl();
					// for audio files orderNum holds the recording length in seconds
					if(schoolHolidayFile.getOrderNum()>0){
						secondRecord.setText(schoolHolidayFile.getOrderNum()+"秒");
					}else{
						secondRecord.setText("");
					}
				}
			}
		}
		schoolHolidayFileList=imgList;
		// The play button is visible only when an audio URL exists and downLvyinFile returns a
		// file. Otherwise it is gone.
		if(recordUrl!=null){
			 final File recordFile=ImagesDownloaded.downLvyinFile(recordUrl);
			 if(recordFile!=null){
				 LayoutUtil.showLayout(et_toplay);
				 et_toplay.setOnClickListener(new OnClickListener() {
					// Toggle state belongs to this listener instance. The first click plays and
					// shows the pause drawable, and the next click stops and shows the play
					// drawable.
					boolean isPlay=false;
					@Override
					public void onClick(View arg0) {
						if(isPlay){
							et_toplay.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay=false;
						}else{
							et_toplay.setBackgroundResource(R.drawable.recording_pause);
							System.out.println(recordFile.getAbsolutePath());
							MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
							isPlay=true;
						}
						// resets the play button once playback has completed
						Handler recordHandler = new Handler(){
							public void handleMessage(android.os.Message msg) {
								if(msg.what==100){
									et_toplay.setBackgroundResource(R.drawable.recording_play);
									isPlay=false;
								}
							};
						};
						// Registered after each click on the shared static player, replacing any
						// completion listener another row set. On completion, message 100 is
						// posted to a handler created during the click, which resets this button.
						MyRecord.mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								Message msg = new Message();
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
		}
		
		commonRemarkItemList =schoolHoliday.getRemarkList();
		
		// The name label always gets the suffix "(学生)" after the creator's name.
		holder.nickname.setText(schoolHoliday.getCreateOperatorName()+"(学生)");
		// Formatted creation time followed by the approver's name in parentheses.
		holder.publish_time.setText(DateFormatUtil.formatToStringTime(schoolHoliday.getCreateTime())+"("+"审批人："+schoolHoliday.getApproveName()+"老师"+")");
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);

		// The reason text becomes a SpannableString, so expression codes are shown as images.
		SpannableString spannableString = faceConversionUtil.getInstace()
				.getExpressionString(context,schoolHoliday.getReason());

		holder.teacher_message.setText(spannableString);

		holder.message_comment.setText(String.valueOf(schoolHoliday
				.getRemarkCount()));

		// A new RemarkListAdapter is built on every bind, receiving the count label and remark
		// count so it can work with that TextView.
		remarkListAdapter = new RemarkListAdapter(context, commonRemarkItemList,
				userId, namespace, holder.message_comment,schoolHoliday.getRemarkCount());
		holder.user_comment_listview.setAdapter(remarkListAdapter);

		// A ListView nested in a list row does not size itself to its content. Its height is set
		// from its children so every remark shows inside the row.
		ListViewHeightBasedOnChildren
				.setListViewHeightBasedOnChildren(holder.user_comment_listview);

		// The grid is shown even when imgList is empty. Its click listener gets the same list as
		// its adapter, so grid positions index the same files.
		LayoutUtil.showLayout(holder.message_file);
		ImageListAdapter imageListAdapter=new ImageListAdapter(context,schoolHolidayFileList);
		holder.message_file.setAdapter(imageListAdapter);  
		holder.message_file.setOnItemClickListener(new MessageFile(schoolHolidayFileList)); 
		return convertView;
	}


	/**
	 * Holds the row's looked-up views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView icon;
		public TextView nickname;
		public TextView publish_time;
		public TextView teacher_message;
		public LinearLayout comment_layout;
		public ImageButton message_comment_icon;
		public TextView message_comment;
		public TextView praise_number;
		public ListView user_comment_listview;
		public MyGridView message_file;
	}

	/**
	 * Attached to the praise label. onClick shows holder.comment_layout only when the clicked
	 * view's id is the comment icon or comment text, and does nothing for any other id.
	 */
	private final class addGoodClickListener implements OnClickListener {
		private SchoolHoliday schoolHoliday;
		private TextView praise_number;
		private Context context;

		public addGoodClickListener(SchoolHoliday schoolHoliday,
				TextView praise_number, Context context) {
			this.schoolHoliday = schoolHoliday;
			this.praise_number = praise_number;
			this.context = context;

		}

		@Override
		public void onClick(View v) {
			// holder here is the outer field, so the layout shown belongs to the last bound row.
			switch (v.getId()) {
			case R.id.ib_message_comment_icon:
				LayoutUtil.showLayout(holder.comment_layout);
				break;
			case R.id.tv_message_comment_text:
				LayoutUtil.showLayout(holder.comment_layout);
				break;
			default:
				break;
			}

		}

	}

	class MessageFile implements OnItemClickListener {

		private List<SchoolHolidayFile> schoolHolidayFileList;

		public MessageFile(List<SchoolHolidayFile> schoolHolidayFileList) {
			this.schoolHolidayFileList = schoolHolidayFileList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position comes from the grid, whose adapter was built from this same list.
			SchoolHolidayFile schoolHolidayFile=schoolHolidayFileList.get(position);
			// Only image entries open the viewer. It receives every file's large URL plus the
			// tapped index: tapping the third image passes imagePosition 2.
			if(schoolHolidayFile.getFileType().equals("img")){

				intent = new Intent(context, ImageShower.class);

				ArrayList<String> imageUrls = new ArrayList<String>();

				for (SchoolHolidayFile img : schoolHolidayFileList) {
					imageUrls.add(img.getFileMaxUrl());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				context.startActivity(intent);

			}
		}

	}

	private final class ToPersonPageClickListener implements OnClickListener {
		private SchoolHoliday schoolHoliday;
		private Context context;

		public ToPersonPageClickListener(SchoolHoliday schoolHoliday,
				Context context) {
			this.schoolHoliday = schoolHoliday;
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			// Each instance captures the record it was created for, so the profile opened matches
			// the clicked row.
			goWebUserInfo(schoolHoliday);
		}
	}
	
	/**
	 * Opens the creator's web profile. It passes the creator id as a string, the record's
	 * namespace, and the signed-in user's id from StartService.
	 */
	public void goWebUserInfo(SchoolHoliday schoolHoliday) {
		intent.setClass(context, WebUserInfoActivity.class);
		intent.putExtra("userId",
				String.valueOf(schoolHoliday.getCreateOperator()));
		intent.putExtra("namespace", schoolHoliday.getNamespace());
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(context).getUserId());
		context.startActivity(intent);
	}
			

	/**
	 * Does nothing. The row listeners that named this adapter are replaced later in getView.
	 */
	@Override
	public void onClick(View v) {

	}

}
