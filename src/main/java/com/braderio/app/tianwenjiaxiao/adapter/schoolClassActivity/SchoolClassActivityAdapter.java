/*
 * Binds a list of SchoolClassActivity posts to home_class_activity_item rows, one post per row.
 * getView fills each row through a ViewHolder with the author photo and name (both open the author
 * page via goWebUserInfo), the title, time and class, the detail text with expressions converted,
 * a like counter, comments in a nested RemarkListAdapter, a voice clip button and an image grid
 * backed by ImageListAdapter. The post's file list is split by type: "img" entries feed the grid
 * and MessageFile, which opens ImageShower, while the last "audio" entry gives the voice clip.
 * Fields such as holder, schoolClassActivity and activityId are overwritten on each getView call,
 * so they hold only the row bound last.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolClassActivity;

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
import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivity;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivityFile;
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

public class SchoolClassActivityAdapter extends BaseAdapter implements
		View.OnClickListener {

	private long classId;
	private String userId;
	/**
	 * A single Intent reused by goWebUserInfo; MessageFile replaces it with a new one before
	 * opening ImageShower.
	 */
	private Intent intent = new Intent();
	private int namespace;
	/**
	 * Holds the latest addGood response and is reset to null before each call, so a call that
	 * throws is read as a failure.
	 */
	private BaseDto praiseResult;

	private SchoolClassActivity schoolClassActivity;
	private List<SchoolClassActivityFile> schoolClassActivityFileList;
	private long activityId; // 活动id
	private List<CommonRemarkItem> commonRemarkItemList; // 点评信息集合
	private RemarkListAdapter remarkListAdapter; // 点评布局
	/**
	 * Holder of the row bound last; listeners that need their own row carry it as a view tag or in
	 * their own fields instead.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	File cache;
	Context context;
	/**
	 * The posts shown, one per row; the passed list is kept, not copied.
	 */
	private ArrayList<SchoolClassActivity> data;

	public SchoolClassActivityAdapter(Context context,
			ArrayList<SchoolClassActivity> data, String userId, long classId,
			int namespace) {
		inflater = LayoutInflater.from(context);
		cache = new File(Environment.getExternalStorageDirectory(),
				"/braderio/cache/");
		if (!cache.exists())
			cache.mkdirs();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// the holder stored as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_class_activity_item,
					null);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.teacher_message = (TextView) convertView
					.findViewById(R.id.tv_teacher_message);
			holder.publish_time = (TextView) convertView
					.findViewById(R.id.tv_publish_time);
			holder.activity_title = (TextView) convertView
					.findViewById(R.id.activity_title);
			holder.praise_number = (TextView) convertView
					.findViewById(R.id.tv_praise_number);
			holder.message_comment_icon = (ImageButton) convertView
					.findViewById(R.id.ib_message_comment_icon);
			holder.comment_layout = (LinearLayout) convertView
					.findViewById(R.id.et_write_comment_layout);
			holder.message_comment = (TextView) convertView
					.findViewById(R.id.tv_message_comment_text);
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

		schoolClassActivity = data.get(position);

		activityId = schoolClassActivity.getId();

		// *********************************** 图片相关部分
		AsyncImageTask task = new AsyncImageTask(holder.icon, cache);
		task.execute(schoolClassActivity.getCreateOperatorPersonMinPhoto());

		// The onClick(this) listeners registered here for the icon, nickname and counter are
		// replaced further down, since the last setOnClickListener call on a view wins.
		holder.icon.setTag(Integer.valueOf(position));
		holder.icon.setOnClickListener(this);

		// *********** 布局相关的设置

		holder.nickname.setTag(Integer.valueOf(position));
		holder.nickname.setOnClickListener(this);

		holder.praise_number.setTag(Integer.valueOf(position));
		holder.praise_number.setOnClickListener(this);

		// The comment icon carries its row's holder, which onClick uses to find this row's
		// comment_layout.
		holder.message_comment_icon.setTag(holder);
		holder.message_comment_icon.setOnClickListener(this);
		holder.message_comment.setTag(holder);
		holder.ib_praise.setTag(Integer.valueOf(position));

		// ********************** 根据点过赞没、没点过赞显示不同的内容
		if (!schoolClassActivity.getIsBeGood()) {
			holder.praise_number.setText("赞(" + schoolClassActivity.getGoodCount()
					+ ")");
		} else {
			holder.praise_number.setText("已赞(" + schoolClassActivity.getGoodCount()
					+ ")");
			holder.praise_number.setFocusable(false);
		}

		// ********************** 添加赞的监听
		holder.praise_number.setOnClickListener(new addGoodClickListener(
				schoolClassActivity, holder.praise_number, context));
		holder.ib_praise.setOnClickListener(new addGoodClickListener(
				schoolClassActivity, holder.praise_number, context));

		// ****************************** 跳转到人员个人页面
		holder.icon.setOnClickListener(new toPersonPageClickListener(
				schoolClassActivity, context));
		holder.nickname.setOnClickListener(new toPersonPageClickListener(
				schoolClassActivity, context));

		// ********************录音部分*******************
		final Button et_toplay = (Button) convertView
				.findViewById(R.id.et_toplay);
		final TextView secondRecord = (TextView) convertView
				.findViewById(R.id.second_record);
		// A null file list leaves no images and no audio; each entry needs a non-null file type,
		// because equals is called on it.
		List<SchoolClassActivityFile> list = schoolClassActivity.getFileList();

		List<SchoolClassActivityFile> imgList = new ArrayList<SchoolClassActivityFile>();
		String url = null; // 录音的地址
		if (list != null) {
			for (SchoolClassActivityFile schoolClassActivityFile : list) {
				if (schoolClassActivityFile.getFileType().equals("img")) {
					imgList.add(schoolClassActivityFile);
				} else if (schoolClassActivityFile.getFileType().equals("audio")) {
					url = schoolClassActivityFile.getFileMaxLocation();
					// For audio, orderNum is shown as seconds: 12 gives 12秒, while 0 or less
					// clears the label.
					if (schoolClassActivityFile.getOrderNum() > 0) {
						secondRecord.setText(schoolClassActivityFile.getOrderNum()
								+ "秒");
					} else {
						secondRecord.setText("");
					}
				}

			}
		}
		schoolClassActivityFileList = imgList;

		if (url != null) {
			// The play button is shown only when downLvyinFile returns a file; otherwise it is
			// hidden, as when the post has no audio.
			final File recordFile = ImagesDownloaded.downLvyinFile(url);

			if (recordFile != null) {
				LayoutUtil.showLayout(et_toplay);
				et_toplay.setOnClickListener(new View.OnClickListener() {
					// The play state belongs to this listener instance, so each bound row toggles
					// between play and pause on its own.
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

						// A completion listener on the shared MyRecord.mPlayer posts message 100
						// through this handler, which puts the button back to the play image and
						// clears isPlay on the handler's thread.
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
										recordHandler.sendMessage(msg);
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

		// *****************************点评部分*****************************
		commonRemarkItemList = schoolClassActivity.getRemarkList();

		holder.activity_title.setText(schoolClassActivity.getTitle());
		holder.nickname.setText(schoolClassActivity.getCreateOperatorName()
				+ "(班主任)");
		holder.publish_time.setText(DateFormatUtil
				.formatToStringTime(schoolClassActivity.getCreateTime())
				+ "("
				+ schoolClassActivity.getClassName() + ")");

		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);
		SpannableString spannableString = faceConversionUtil.getInstace()
				.getExpressionString(context,
						schoolClassActivity.getDetail());
		holder.teacher_message.setText(spannableString);

		// ***************** 设置点评
		holder.message_comment.setText(String.valueOf(schoolClassActivity
				.getRemarkCount()));
		// The comment adapter receives the count view and the current remark count together with
		// the comment list; the nested list is then sized from its children so it fits inside the
		// row.
		remarkListAdapter = new RemarkListAdapter(context,
				commonRemarkItemList, userId, namespace, holder.message_comment,
				schoolClassActivity.getRemarkCount());
		holder.user_comment_listview.setAdapter(remarkListAdapter);
		ListViewHeightBasedOnChildren
				.setListViewHeightBasedOnChildren(holder.user_comment_listview);
		LayoutUtil.showLayout(holder.message_file);
		// A new grid adapter is made on every bind over the img-only list, and MessageFile gets
		// the same list, so grid positions match list indices.
		ImageListAdapter imageListAdapter = new ImageListAdapter(context,
				schoolClassActivityFileList);
		holder.message_file.setAdapter(imageListAdapter);

		holder.message_file.setOnItemClickListener(new MessageFile(
				schoolClassActivityFileList));
		return convertView;
	}

	/**
	 * @Description:去用户个人主页
	 * @param schoolClassActivity
	 * @return void
	 */
	public void goWebUserInfo(SchoolClassActivity schoolClassActivity) {
		// Extras go onto the shared intent: the post creator as userId, the post's namespace, and
		// the logged-in user's id taken from StartService.
		intent.setClass(context, WebUserInfoActivity.class);
		intent.putExtra("userId", schoolClassActivity.getCreateOperator());
		intent.putExtra("namespace", schoolClassActivity.getNamespace());
		intent.putExtra("operatorUserId",
				StartService.getStartBaseUserInfo(context).getUserId());
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the comment icon and comment text ids are handled here. They show comment_layout of
		// the clicked row's holder, kept as their tag.
		switch (v.getId()) {
		case R.id.ib_message_comment_icon:// 评论
			LayoutUtil.showLayout(((ViewHolder) v.getTag()).comment_layout);
			break;
		case R.id.tv_message_comment_text:// 评论
			LayoutUtil.showLayout(((ViewHolder) v.getTag()).comment_layout);
			break;
		}
	}

	/**
	 * One per inflated row, stored as that row's tag; its fields are looked up once at inflation
	 * and reused on every later bind.
	 */
	static class ViewHolder {
		public ImageView icon;
		public TextView nickname;
		public TextView teacher_message; // 老师说
		public TextView publish_time;
		public TextView praise_number; // 赞
		public TextView message_comment; // 评论
		public ImageButton message_comment_icon; // 评论图标
		public LinearLayout comment_layout; // 评论条目布局
		public ImageButton ib_praise; // 点赞的按钮
		public ListView user_comment_listview; // 点评的listView
		public TextView activity_title; // 活动的标题
		public MyGridView message_file; // 图片附件的布局
 
	}

	/***
	 * @Description: 点赞的点击事件
	 */
	private final class addGoodClickListener implements View.OnClickListener {
		private SchoolClassActivity schoolClassActivity;
		private TextView praise_number;
		private Context context;

		public addGoodClickListener(SchoolClassActivity schoolClassActivity,
				TextView praise_nnuber, Context context) {
			this.schoolClassActivity = schoolClassActivity;
			this.praise_number = praise_nnuber;
			this.context = context;
		}

		public void onClick(View v) {
			// A post already liked only shows a toast; otherwise addGood is called and its result
			// is used directly in this click.
			if (schoolClassActivity.getIsBeGood()) { // 已经点过这个赞
				ToastUtil.show(context, "您已经点过赞！");
			} else { // 还没有点过
				praiseResult = null;
				try {
					// The creator id is parsed as a long, so a non-numeric creator throws here;
					// like any other exception it shows the network toast and then, with
					// praiseResult still null, the failure toast too.
					praiseResult = CommonGoodItemService.addGood(
							schoolClassActivity.getId(), userId,
							Long.parseLong(schoolClassActivity
									.getCreateOperator()),
							schoolClassActivity.getNamespace(), "classActivity");

				} catch (Exception e) {
					ToastUtil.show(context, "网络异常");
				}
				// Only a successful response adds one to the post's count (for example 3 becomes
				// 已赞(4)) and marks it liked, so later clicks and later binds show the liked state;
				// a null or failed response leaves the post unchanged.
				if (praiseResult != null) {
					if (praiseResult.getSuccess()) {
						schoolClassActivity.setGoodCount(schoolClassActivity
								.getGoodCount() + 1);
						praise_number.setText("已赞("
								+ schoolClassActivity.getGoodCount() + ")");
						schoolClassActivity.setIsBeGood(true);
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
	 * @Description: 跳转个人信息的监听
	 */
	private final class toPersonPageClickListener implements View.OnClickListener {
		private SchoolClassActivity schoolClassActivity;
		private Context context;

		public toPersonPageClickListener(
				SchoolClassActivity schoolClassActivity, Context context) {
			this.schoolClassActivity = schoolClassActivity;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			goWebUserInfo(schoolClassActivity);
		}

	}

	/**
	 * @Description:点击图片事件
	 */
	class MessageFile implements AdapterView.OnItemClickListener {
		private List<SchoolClassActivityFile> schoolClassActivityFileList;

		public MessageFile(
				List<SchoolClassActivityFile> schoolClassActivityFileList) {
			this.schoolClassActivityFileList = schoolClassActivityFileList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the img-only list the grid was built from, so the img check
			// always holds here; every large-image location is passed, with the tapped index as
			// imagePosition.
			SchoolClassActivityFile schoolClassActivityFile = schoolClassActivityFileList
					.get(position);
			if (schoolClassActivityFile.getFileType().equals("img")) {
				intent = new Intent(context, ImageShower.class);
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (SchoolClassActivityFile file : schoolClassActivityFileList) {
					imageUrls
							.add(file.getFileMaxLocation());
				}
				intent.putExtra("imagePosition", position);
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				context.startActivity(intent);
			}

		}
	}
}
