/*
 * Binds a list of SchoolTask records to rows of home_school_task_item. Each row shows the
 * creator's photo, name with role label, time, class, subject and content with expressions, plus
 * an optional audio player, an image grid and a nested remark list. getView resolves each row's
 * views through a ViewHolder kept in the row's tag, then hands images to TaskImageListAdapter and
 * remarks to RemarkListAdapter. Praise and profile taps go to per-row listener objects that
 * capture that row's SchoolTask, because the fields schoolTask, holder and messageId are
 * overwritten on every getView call. A successful praise updates the captured SchoolTask in place,
 * so the new count survives row recycling.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolTask;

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
import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTask;
import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTaskFile;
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

public class SchoolTaskAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	private ArrayList<SchoolTask> data;
	private LayoutInflater inflater;
	File cache;
	/**
	 * Task most recently bound by getView; it is replaced for every row, so click handlers keep
	 * their own captured reference instead of reading this field.
	 */
	private SchoolTask schoolTask;
	private Intent intent = new Intent();
	/**
	 * Holder of the row currently being bound; it is reassigned at the start of each getView call.
	 */
	private ViewHolder holder = null;
	private List<CommonRemarkItem> commonRemarkItemList;
	private List<SchoolTaskFile> schoolTaskFileList;
	private String role;
	private RemarkListAdapter remarkListAdapter;
	private String userId;
	private long messageId;
	/**
	 * Result of the latest praise request; it is reset to null before each attempt, so a thrown
	 * exception is then also reported as a failed praise.
	 */
	private BaseDto praiseResult;
	private int namespace;

	/**
	 * Creates the external-storage cache directory that AsyncImageTask uses for creator photos if
	 * it is missing. The task list is kept by reference, not copied.
	 */
	public SchoolTaskAdapter(Context context, ArrayList<SchoolTask> data, String userId, int namespace) {
		this.inflater = LayoutInflater.from(context);
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		this.context = context;
		this.data = data;
		this.userId = userId;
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
		// The row id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_school_task_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
			holder.teacher_message = (TextView) convertView.findViewById(R.id.tv_teacher_message);
			holder.publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
			holder.praise_number = (TextView) convertView.findViewById(R.id.tv_praise_number);
			holder.message_comment_icon = (ImageButton) convertView.findViewById(R.id.ib_message_comment_icon);
			holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.et_write_comment_layout);
			holder.message_comment = (TextView) convertView.findViewById(R.id.tv_message_comment_text);
			holder.ib_praise = (ImageButton) convertView.findViewById(R.id.ib_praise);
			holder.user_comment_listview = (ListView) convertView.findViewById(R.id.user_comment_listview);
			holder.message_file = (MyGridView) convertView.findViewById(R.id.categoryGridView);
			holder.judge_SMS = (TextView) convertView.findViewById(R.id.judge_SMS);
			holder.className = (TextView) convertView.findViewById(R.id.className);
			holder.taskSubject = (TextView) convertView.findViewById(R.id.task_subject);
			holder.ll_message_comment=(LinearLayout) convertView.findViewById(R.id.ll_message_comment);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		schoolTask = data.get(position);
		messageId = schoolTask.getId();
		
		// A new AsyncImageTask starts on every bind, recycled rows included, and loads the
		// creator's small photo into the icon.
		AsyncImageTask asyncImageTask = new AsyncImageTask(holder.icon, cache);
		asyncImageTask.execute(schoolTask.getCreateOperatorPersonMinPhoto());
		
		
		// Parses getCreateOperator as a long to look up the creator's role, so a non-numeric id
		// throws NumberFormatException. Only the roles classAdviser and teacher are replaced by
		// display labels; any other role string is shown unchanged.
		role = StartService.getStartBaseUserInfoByUserId(
				Long.parseLong(schoolTask.getCreateOperator())).getRole();
		if (role.equals("classAdviser")) {
			role = "班主任";
		} else if (role.equals("teacher")) {
			role = "任课老师";
		}
		
		// The label is made visible in both branches, and only its text depends on whether the
		// flag equals "y". An exception, such as a null flag, is swallowed, and the label keeps
		// the text it had before.
		try {
			if (schoolTask.getIsSmsNotice().equals("y")) {
				LayoutUtil.showLayout(holder.judge_SMS);
				holder.judge_SMS.setText("(已短信通知)");
			} else {
				LayoutUtil.showLayout(holder.judge_SMS);
				holder.judge_SMS.setText("(未短信通知)");
			}
		} catch (Exception e) {
		}
		
		// The position tags and this adapter's onClick are attached first; for icon, nickname and
		// praise_number these listeners are replaced further down by per-task listeners.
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
		
		//集赞
		if(!schoolTask.getIsBeGood()){
			holder.praise_number.setText("赞(" + String.valueOf(schoolTask.getGoodCount())+")");
		}else{
			holder.praise_number.setText("已赞("+String.valueOf(schoolTask.getGoodCount())+")");
			holder.praise_number.setFocusable(false);
		}

		// The count text and the praise button get separate listener instances bound to the same
		// task and count view, so either tap updates the same label.
		holder.praise_number
				.setOnClickListener(new addGoodClickListener(schoolTask,
						holder.praise_number, context));
		holder.ib_praise
				.setOnClickListener(new addGoodClickListener(schoolTask,
						holder.praise_number, context));
		holder.icon.setOnClickListener(new toPersonPageClickListener(schoolTask, context));
		holder.nickname.setOnClickListener(new toPersonPageClickListener(schoolTask, context));
		
		//点击查看录音
		Button et_toplay = (Button) convertView.findViewById(R.id.et_toplay);
		TextView secondRecord=(TextView)convertView.findViewById(R.id.second_record);
		List<SchoolTaskFile> list = schoolTask.getFileList();
		String recordUrl = null;
		List<SchoolTaskFile> imgList = new ArrayList<SchoolTaskFile>();
		if (list != null) {
			for (SchoolTaskFile schoolTaskFile : list) {
				if (schoolTaskFile.getFileType().equals("img")) {
					imgList.add(schoolTaskFile);
				} else if (schoolTaskFile.getFileType().equals("audio")) {
					recordUrl = schoolTaskFile.getFileMaxUrl();
					if (schoolTaskFile.getOrderNum() > 0) {
						secondRecord.setText(schoolTaskFile.getOrderNum()+"秒");
					} else {
						secondRecord.setText("");
					}
				}
			}
		}
		this.schoolTaskFileList = imgList;
		if (recordUrl != null) {
			// The audio file is fetched through downLvyinFile while the row is bound; the play
			// button appears only when a file comes back and is hidden otherwise.
			final File recordFile = ImagesDownloaded.downLvyinFile(recordUrl);
			if (recordFile != null) {
				LayoutUtil.showLayout(et_toplay);
				// isPlay lives in this listener, which is created anew on each bind. The first tap
				// shows the pause icon and starts MyRecord playback of the file; the next tap
				// shows the play icon and stops it.
				et_toplay.setOnClickListener(new View.OnClickListener() {
					boolean isPlay = false;

					@Override
					public void onClick(View arg0) {
						if (isPlay) {
							et_toplay
									.setBackgroundResource(R.drawable.recording_play);
							MyRecord.getIntence().stop();
							isPlay = false;

						} else {
							et_toplay
									.setBackgroundResource(R.drawable.recording_pause);
							System.out.println(recordFile.getAbsolutePath());
							MyRecord.getIntence().playVoice(
									recordFile.getAbsolutePath());
							isPlay = true;
						}
						// Each tap creates a Handler on the clicking (main) thread and sets a
						// completion listener on the shared MyRecord.mPlayer. When playback ends,
						// message 100 is posted, so the icon and isPlay are reset on the main
						// thread.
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
									public void onCompletion(MediaPlayer arg0) {
										Message msg = new Message();
										msg.what = 100;
										recordHandler
												.sendMessage(msg);

									}

							
								});
					}

				});
			} else {
				LayoutUtil.goneLayout(et_toplay);
			}
		} else {
			LayoutUtil.goneLayout(et_toplay);
		}
		
		commonRemarkItemList = schoolTask.getRemarkList();
		holder.nickname.setText(schoolTask.getCreateOperatorName() + "("
				+ role + ")");
		holder.publish_time.setText(DateFormatUtil.formatToStringTime(schoolTask.getCreateTime()));
		holder.className.setText("班级：" + schoolTask.getTaskClassNameGrade());
		holder.taskSubject.setText("科目：" + schoolTask.getTaskSubject());
		
		//设置表情
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);
		SpannableString spannableString = faceConversionUtil.getInstace()
				.getExpressionString(context, schoolTask.getTaskContent());
		holder.teacher_message.setText(spannableString);
		// The visible count comes from getRemarkCount. The nested adapter receives the remark
		// list, this count view and the current size of getRemarkList, which must therefore not be
		// null.
		holder.message_comment.setText(String.valueOf(schoolTask.getRemarkCount()));
		remarkListAdapter = new RemarkListAdapter(context,
				commonRemarkItemList, userId, namespace, holder.message_comment,schoolTask.getRemarkList().size());
		holder.user_comment_listview.setAdapter(remarkListAdapter);
		// Sizes the nested comment list's height from its child rows after its adapter is
		// attached.
		ListViewHeightBasedOnChildren
				.setListViewHeightBasedOnChildren(holder.user_comment_listview);
		// 绑定图片显示
		LayoutUtil.showLayout(holder.message_file);
		// The grid always gets a fresh adapter over this row's image-only list; a task without
		// images leaves the grid visible but with no cells.
		TaskImageListAdapter imageListAdapter = new TaskImageListAdapter(context,schoolTaskFileList);
		holder.message_file.setAdapter(imageListAdapter);
		// The item listener gets the same list as the grid adapter, so a tapped position indexes
		// the matching file.
		holder.message_file.setOnItemClickListener(new MessageFile(schoolTaskFileList));
		return convertView;
	}

	
	// 打开发布者的个人主页
	public void goWebUserInfo(SchoolTask schoolTask) {
		intent.setClass(context, WebUserInfoActivity.class);
		intent.putExtra("userId", String.valueOf(schoolTask.getCreateOperator()));
		intent.putExtra("namespace", schoolTask.getNamespace());
		intent.putExtra("operatorUserId", StartService.getStartBaseUserInfo(context).getUserId());
		context.startActivity(intent);
	}

	/**
	 * Opens ImageShower for a tapped image cell, passing every URL in the list plus the tapped
	 * position. Non-image entries are ignored; the list built in getView holds only images, so
	 * grid positions and URL positions line up.
	 */
	class MessageFile implements AdapterView.OnItemClickListener {

		private List<SchoolTaskFile> schoolTaskFileList;

		public MessageFile(List<SchoolTaskFile> schoolTaskFileList) {
			this.schoolTaskFileList = schoolTaskFileList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SchoolTaskFile schoolTaskFile = schoolTaskFileList.get(position);
			if (schoolTaskFile.getFileType().equals("img")) {
				intent = new Intent(context, ImageShower.class);

				ArrayList<String> imageUrls = new ArrayList<String>();
				for (SchoolTaskFile file : schoolTaskFileList) {
					imageUrls.add(file.getFileMaxUrl());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imageUrls);

				context.startActivity(intent);
			}
		}
	}

	/**
	 * Views looked up once per inflated row and stored in that row's tag.
	 */
	static class ViewHolder {
		public ImageView icon;
		public TextView nickname;
		public TextView teacher_message;
		public TextView publish_time;
		public TextView praise_number;
		public ImageButton message_comment_icon;
		public LinearLayout comment_layout;
		public TextView message_comment;
		public ImageButton ib_praise;
		public ListView user_comment_listview;
		public MyGridView message_file;
		public TextView judge_SMS;
		private TextView className;
		private TextView taskSubject;
		private LinearLayout ll_message_comment;
	}

	/**
	 * Sends one praise request per tap while the task is not yet praised. On success it increments
	 * the captured task's count, rewrites the label and marks the task praised, so later taps only
	 * show the already-praised toast. If the service throws, the network toast appears and then,
	 * because praiseResult is still null, the failure toast.
	 */
	private final class addGoodClickListener implements View.OnClickListener {
		private SchoolTask schoolTask;
		private Context context;
		private TextView praise_number;

		public addGoodClickListener(SchoolTask schoolTask,
				TextView praise_number, Context context) {
			this.schoolTask = schoolTask;
			this.praise_number = praise_number;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			if (schoolTask.getIsBeGood()) {
				ToastUtil.show(context, "您已经点过赞！");
			} else {
				praiseResult = null;
				try {
					praiseResult = CommonGoodItemService.addGood(
							schoolTask.getId(),userId,Long.parseLong(schoolTask.getCreateOperator()),schoolTask.getNamespace(),
							"task");
				} catch (Exception e) {
					ToastUtil.show(context, "网络异常");
				}
				if (praiseResult != null) {
					if (praiseResult.getSuccess()) {
						// For example, a count of 4 becomes 5 and the label shows the praised text
						// with (5).
						schoolTask.setGoodCount(schoolTask.getGoodCount() + 1);
						praise_number.setText("已赞("
								+ String.valueOf(schoolTask.getGoodCount()) + ")");
						schoolTask.setBeGood(true);
						praise_number.setFocusable(false);
					} else {
						ToastUtil.show(context, "点赞失败！");
					}
				} else {
					ToastUtil.show(context, "点赞失败！");
				}
			}
		}
	}

	/**
	 * Opens the profile of the task captured for its row, not of the task currently held in the
	 * adapter's schoolTask field.
	 */
	private final class toPersonPageClickListener implements View.OnClickListener {
		private SchoolTask schoolTask;
		private Context context;

		public toPersonPageClickListener(SchoolTask schoolTask, Context context) {
			this.schoolTask = schoolTask;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			goWebUserInfo(schoolTask);
		}
	}

	/**
	 * Receives taps from views that getView attaches to the adapter itself; the switch has only a
	 * default branch, so every id falls through and nothing happens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
}
