/*
 * Binds one school evaluation post per list row: the author's avatar and name with role, the time
 * and visibility text, the converted content, the like label, a comment list, an image grid and an
 * optional voice clip. getView builds a ViewHolder once per inflated row and gets it back from the
 * row's tag afterwards. On every bind it creates new listeners that capture that row's
 * SchoolExpression, so taps act on the item currently shown. The fields holder, schoolExpression,
 * messageId, schoolExpressionFileList and intent are shared by all rows and overwritten on each
 * call. Liking runs CommonGoodItemService.addGood from the click handler and updates the in-memory
 * item and its label.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolExpression;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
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
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpression;
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpressionFile;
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

/**
 * 校园动态的适配器
 */
public class SchoolExpressionAdapter extends BaseAdapter implements
		View.OnClickListener {

	private RemarkListAdapter remarkListAdapter;
	private LayoutInflater inflater;
	/**
	 * Holds the result of the latest like request; it is reset to null before each request.
	 */
	private BaseDto praiseResult;
	private SchoolExpression schoolExpression;
	/**
	 * Shared by the whole adapter: goWebUserInfo sets its target class, and image taps replace it
	 * with a new Intent.
	 */
	private Intent intent = new Intent();
	private List<CommonRemarkItem> commonRemarkItemList;
	private List<SchoolExpressionFile> schoolExpressionFileList;
	Context context;
	/**
	 * The caller's list is stored as given, so count and items follow whatever that list holds.
	 */
	private ArrayList<SchoolExpression> data;
	File cache;
	private String userId; // 用户Id
	private long classId; // 班级Id
	private long messageId;// 留言Id
	private int namespace;

	/**
	 * Points at the holder of whichever row was bound last, not at a fixed row.
	 */
	private ViewHolder holder = null;

	/**
	 * Uses the same cache path as ImageListAdapter, creating the folder if it does not exist.
	 */
	public SchoolExpressionAdapter(Context context,
			ArrayList<SchoolExpression> data, String userId, long classId,
			int namespace) {
		inflater = LayoutInflater.from(context);
		cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		if (!cache.exists()) {
			cache.mkdirs();
		}

		this.context = context;

		this.data = data;

		this.userId = userId;
		this.classId = classId;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, then its child views are looked up once and kept in the
			// holder.
			convertView = inflater.inflate(
					R.layout.home_school_expression_item, null);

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

			// 留言相关控件
			holder.message_comment_icon = (ImageButton) convertView
					.findViewById(R.id.ib_message_comment_icon);
			holder.comment_layout = (LinearLayout) convertView
					.findViewById(R.id.et_write_comment_layout);
			holder.message_comment = (TextView) convertView
					.findViewById(R.id.tv_message_comment_text);
			holder.ll_message_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_message_comment);
			holder.ib_praise = (ImageButton) convertView
					.findViewById(R.id.ib_praise);
			holder.user_comment_listview = (ListView) convertView
					.findViewById(R.id.user_comment_listview);
			holder.message_file = (MyGridView) convertView
					.findViewById(R.id.categoryGridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		schoolExpression = data.get(position);
		messageId = schoolExpression.getId();
		// 头像
		AsyncImageTask task = new AsyncImageTask(holder.icon, cache);
		// The avatar is loaded from the creator's small photo URL into the holder's icon.
		task.execute(schoolExpression.getCreateOperatorPersonMinPhoto());
		// Positions go into the tags; the adapter's own listener set here on icon, nickname and
		// like label is replaced further down by listeners bound to this row's item.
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

		// 设置点赞相关内容
		if (!schoolExpression.getIsBeGood()) {
			// With 3 likes, a post not yet liked shows 赞(3); a liked one shows 已赞(3) and the label
			// stops being focusable.
			holder.praise_number.setText("赞(" + schoolExpression.getGoodCount()
					+ ")");
		} else {
			holder.praise_number.setText("已赞("
					+ schoolExpression.getGoodCount() + ")");
			holder.praise_number.setFocusable(false);
		}
		// 点赞TextView的监听
		holder.praise_number.setOnClickListener(new addGoodClickListener(
				schoolExpression, holder.praise_number, context));
		// 点赞按钮的监听
		holder.ib_praise.setOnClickListener(new addGoodClickListener(
				schoolExpression, holder.praise_number, context));
		// 点击图片跳转到个人信息页面
		holder.icon
				.setOnClickListener(new toPersonPageClickListener(
						schoolExpression, context));
		// 点击发布者姓名跳转到个人信息页面
		holder.nickname.setOnClickListener(new toPersonPageClickListener(
				schoolExpression, context));

		
		 // The play button and duration label are looked up on every bind because they are not
		 // kept in the holder.
		 Button et_toplay = (Button) convertView.findViewById(R.id.et_toplay);
		 final TextView secondRecord = (TextView) convertView.findViewById(R.id.second_record);
		 List<SchoolExpressionFile> list = schoolExpression.getFileList();
		 List<SchoolExpressionFile> imgList = new ArrayList<SchoolExpressionFile>();
			String recordUrl = null;
			if (null != list) {
				for (SchoolExpressionFile schoolExpressionFile : list ) {
					// Image entries go to the grid list; for audio entries the last one seen
					// supplies the clip URL.
					if (schoolExpressionFile.getFileType().equals("img")) {
						imgList.add(schoolExpressionFile);
					}else if (schoolExpressionFile.getFileType().equals("audio")) {
						recordUrl= schoolExpressionFile.getFileMaxUrl();
						// orderNum is shown as the clip length in seconds, e.g. 12 gives "12秒";
						// zero or less clears the label.
						if (schoolExpressionFile.getOrderNum() > 0) {
							secondRecord.setText(schoolExpressionFile.getOrderNum()+"秒");
						}else {
							secondRecord.setText("");
						}
					}
				}
			}
			// The shared field now holds this row's image-only list; the grid adapter and item
			// listener below receive this same list object.
			schoolExpressionFileList = imgList;
			if (null != recordUrl) {
				// downLvyinFile returns a File for the URL; a null result hides the button, as
				// does a post with no audio.
				final File recordFile = ImagesDownloaded.downLvyinFile(recordUrl);
				if (null != recordFile) {
					LayoutUtil.showLayout(et_toplay);
					et_toplay.setOnClickListener(new View.OnClickListener() {
						// Playing state belongs to this one listener, so each bound row toggles
						// independently.
						boolean isPlay = false;
						@Override
						public void onClick(View arg0) {
							// A tap while playing stops playback and shows the play icon;
							// otherwise it shows the pause icon and plays the file.
							if (isPlay) {
								et_toplay.setBackgroundResource(R.drawable.recording_play);
								MyRecord.getIntence().stop();
								isPlay = false;
							}else {
								et_toplay.setBackgroundResource(R.drawable.recording_pause);
								
								System.out.println(recordFile.getAbsolutePath());
								MyRecord.getIntence().playVoice(recordFile.getAbsolutePath());
								isPlay = true;
							}
							// Created on the tapping thread, so the completion message returns to
							// it, where the icon is reset and isPlay is cleared.
							Handler recordHandler = new Handler() {
								public void handleMessage(android.os.Message msg) {
									if (msg.what == 100) {
										et_toplay.setBackgroundResource(R.drawable.recording_play);
										isPlay = false;
									}
								};
							};
							MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer arg0) {
									android.os.Message msg = new android.os.Message();
									msg.what = 100;
									recordHandler.sendMessage(msg);
								}
							};
							// mPlayer is shared, so this call replaces any earlier row's
							// completion listener; only the last tapped row is reset when playback
							// ends.
							MyRecord.mPlayer.setOnCompletionListener(listener);
						}
					});
				}else {
					LayoutUtil.goneLayout(et_toplay);
				}
			}else {
				LayoutUtil.goneLayout(et_toplay);
			}
			// 评论列表数据源
			commonRemarkItemList = schoolExpression.getRemarkList();
		String creatorRole ;
		String privateScope;
		String publicScope;
		// "studentToTeacher" posts mark the author as parent and use teacher/admin scope texts;
		// every other type marks the author as class teacher.
		if (schoolExpression.getType().equals("studentToTeacher")) {
			creatorRole = "(家长)";
			publicScope = "被评价老师及管理员可见";
			privateScope = "(仅管理员可见)";
		}else {
			creatorRole = "(班主任)";
			publicScope = "全班可见";
			privateScope = "仅被评价人可见";
		}
		holder.nickname.setText(schoolExpression.getCreateOperatorName()+creatorRole);
		
		// 是否是私密的评价
		if (StringUtil.isEmpty(schoolExpression.getIsPrivate())
				|| schoolExpression.getIsPrivate().equals("y")== true) {
		
			// An empty or "y" isPrivate selects the private scope; for example, "n" on a
			// non-student post gives "(评价对象:name-全班可见)" after the time.
			holder.publish_time.setText(DateFormatUtil
					.formatToStringTime(schoolExpression.getCreateTime()) + "(评价对象:" + schoolExpression.getStudentName() +"-"+ privateScope+")");
		}else {
			
			holder.publish_time.setText(DateFormatUtil
					.formatToStringTime(schoolExpression.getCreateTime())+ "(评价对象:" + schoolExpression.getStudentName() +"-"+ publicScope+")");
		}
		
		// The content is passed through FaceConversionUtil's getExpressionString, and the
		// resulting SpannableString is what the message view shows.
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(this.context);
		SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(this.context, schoolExpression.getContent());
		
		
		holder.teacher_message.setText(spannableString);

		// The comment count is shown as plain text next to the comment icon.
		holder.message_comment.setText(schoolExpression.getRemarkCount() + "");

		    // A new comment adapter is built on every bind and gets the count label and the
		    // current count along with the remark list.
		    remarkListAdapter = new RemarkListAdapter(context,
		    		commonRemarkItemList, userId,
		    		namespace,
		    		holder.message_comment, schoolExpression.getRemarkCount());
		
		    
		
		// 评论列表显示
		holder.user_comment_listview.setAdapter(remarkListAdapter);
		// 动态计算listView的高度使其全部显示
		ListViewHeightBasedOnChildren
				.setListViewHeightBasedOnChildren(holder.user_comment_listview);
		// The grid is always made visible; a post with no images gets an empty list and so shows
		// no cells.
		LayoutUtil.showLayout(holder.message_file);
		// A fresh thumbnail adapter is created per bind and gets only the image entries collected
		// above.
		ImageListAdapter adapter = new ImageListAdapter(context,schoolExpressionFileList);
		holder.message_file.setAdapter(adapter);
		holder.message_file.setOnItemClickListener(new MessageFile(schoolExpressionFileList));

		return convertView;
	}
	

	/**
	 * Opens the user page for the post's creator, passing the creator id as a string, the post
	 * namespace and the signed-in user's id from StartService.
	 */
	public void goWebUserInfo(SchoolExpression schoolExpression) {
		intent.setClass(context, WebUserInfoActivity.class);
		intent.putExtra("userId", String.valueOf(schoolExpression.getCreateOperator()));
		intent.putExtra("namespace", schoolExpression.getNamespace());
		intent.putExtra("operatorUserId", StartService
				.getStartBaseUserInfo(context).getUserId());
		context.startActivity(intent);
	}

	/**
	 * Keeps a row's child views so findViewById runs only when the row is first inflated.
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
		public LinearLayout ll_message_comment;
		public ImageButton ib_praise;
		public ListView user_comment_listview;
		public MyGridView message_file;
	}

	/**
	 * 点赞监听器
	 */
	private final class addGoodClickListener implements View.OnClickListener {
		private TextView praise_number;
		private SchoolExpression schoolExpression;
		private Context context;

		public addGoodClickListener(SchoolExpression schoolExpression,
				TextView praise_number, Context context) {
			super();
			this.schoolExpression = schoolExpression;
			this.praise_number = praise_number;
			this.context = context;
		}

		/**
		 * Taps on an already liked post only show a toast; otherwise a like is sent and the
		 * outcome is shown.
		 */
		@Override
		public void onClick(View v) {
			// 提示是否已经点赞
			if (schoolExpression.getIsBeGood()) {
				ToastUtil.show(context, "您已经点过赞！");

			} else {

				// 清除上一次点赞的结果
				praiseResult = null;
				// The creator id is parsed as a long, so a non-numeric id throws here and shows
				// 网络异常, just like a failed request.
				try {
					praiseResult = CommonGoodItemService.addGood(
							schoolExpression.getId(), userId, Long
									.parseLong(schoolExpression
											.getCreateOperator()),
							schoolExpression.getNamespace(), "expression");

				} catch (Exception e) {
					ToastUtil.show(context, "网络异常");
				}
				// After an exception praiseResult is still null, so the failure toast appears in
				// addition to the network toast.
				if (praiseResult != null) {
					if (praiseResult.getSuccess()) {
						// 动态改变点赞的数量
						schoolExpression.setGoodCount(schoolExpression
								.getGoodCount() + 1);
						// With a success, 4 likes become 5 and the label reads 已赞(5); the item is
						// then marked liked, so later taps only show the toast.
						praise_number.setText("已赞("
								+ schoolExpression.getGoodCount() + ")");
						schoolExpression.setIsBeGood(true);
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
	 * 点击用户头像跳转到用户信息页面监听器
	 */
	private final class toPersonPageClickListener implements View.OnClickListener {
		private SchoolExpression schoolExpression;
		private Context context;

		public toPersonPageClickListener(SchoolExpression schoolExpression,
				Context context) {
			super();
			this.schoolExpression = schoolExpression;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			goWebUserInfo(schoolExpression);
		}
	}

	/**
	 * The adapter-level listener does nothing; every view it is set on is given another listener
	 * in getView.
	 */
	@Override
	public void onClick(View v) {
	
	}

	class MessageFile implements AdapterView.OnItemClickListener{
		private List<SchoolExpressionFile> schoolExpressionFileList;

		public MessageFile(List<SchoolExpressionFile> schoolExpressionFileList){
		this.schoolExpressionFileList = schoolExpressionFileList;
		}
		/**
		 * The position indexes the row's image-only list, so the type check passes for these
		 * entries.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SchoolExpressionFile schoolExpressionFile = schoolExpressionFileList.get(position);
			if (schoolExpressionFile.getFileType().equals("img")) {
				// This replaces the shared intent field, so goWebUserInfo later works on this new
				// Intent.
				intent = new Intent(context, ImageShower.class);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (SchoolExpressionFile file : schoolExpressionFileList) {
					imageUrls.add(file.getFileMaxUrl());
				}
				 // All large URLs are sent in grid order with the tapped index; for example,
				 // tapping the third of four images sends imagePosition 2.
				 intent.putExtra("imagePosition", position);
				 intent.putStringArrayListExtra("imageUrls", imageUrls);
				 context.startActivity(intent);
			}
		
		}
		
	}
}
