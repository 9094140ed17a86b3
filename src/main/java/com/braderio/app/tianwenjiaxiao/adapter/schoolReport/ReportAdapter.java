/*
 * Binds each SchoolReport to a freshly inflated home_report_item row that shows the teacher's
 * avatar and name, exam text, publish time, praise count, remarks and attached images. getView
 * stores the row's widgets and current report in adapter fields and tags clickable views with the
 * row position. onClick uses that tag to fetch the right report again before opening the teacher's
 * profile. Praise taps go through addGoodClickListener, which calls CommonGoodItemService and
 * updates the report and label in place. Thumbnails are delegated to ImageListAdapter, and a grid
 * tap opens ImageShower.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolReport;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.activity.webHtml.WebUserInfoActivity;
import com.braderio.app.tianwenjiaxiao.adapter.RemarkListAdapter;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.common.MyGridView;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReport;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.CommonGoodItemService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Shared intent: goWebUserInfo reuses it through setClass, while MessageFile replaces it with
	 * a new one on each image tap.
	 */
	private Intent intent = new Intent();
	private List<SchoolReportFile> schoolReportFileList;
	/** 家长对老师的点赞后返回的数据 */
	private BaseDto praiseResult;
	private ArrayList<SchoolReport> data;
	private LayoutInflater inflater;
	private RemarkListAdapter remarkListAdapter;
	File cache;
	Context context;
	private SchoolReport schoolReport;
	private List<CommonRemarkItem> commonRemarkItemList;

	private String userId;
	private int namespace;
	private long classAdviserUserId;

	private View view;
	private ImageView icon;
	private TextView nickname;
	private TextView teacher_message;
	private TextView publish_time;
	private TextView praise_number;
	private ImageButton message_comment_icon;
	private TextView message_comment;
	private MyGridView message_file;
	private LinearLayout comment_layout;
	private long messageId;
	private ImageButton ib_praise;
	private ListView user_comment_listview;

	/**
	 * userId and namespace are passed on to each row's RemarkListAdapter and to the praise
	 * request. A null report list becomes an empty one.
	 */
	public ReportAdapter(Context context,ArrayList<SchoolReport> data,String userId,int namespace) {
		if (data == null) {
			data = new ArrayList<SchoolReport>();
		}
		this.inflater = LayoutInflater.from(context);
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if(!cache.exists()){
			cache.mkdirs();
		}
		this.context = context;
		this.data = data;
		this.userId = userId;
		this.namespace = namespace;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}
	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each position gets
		// its own views and listeners.
		view = inflater.inflate(R.layout.home_report_item, null);

		// The schoolReport and widget fields are overwritten on each call, so after binding they
		// describe the last row bound, not the row a later click comes from.
		schoolReport = this.data.get(position);

		messageId = schoolReport.getId();
		icon = (ImageView) view.findViewById(R.id.iv_user_icon);// 用户头像
		AsyncImageTask asyncImageTask = new AsyncImageTask(icon,cache);
		asyncImageTask.execute(schoolReport.getCreateOperatorPersonMinPhoto());
		icon.setTag(position);//设置点击头像时,获得TAG
		icon.setOnClickListener(this);

		nickname = (TextView) view.findViewById(R.id.tv_user_nickname);// 用户昵称
		nickname.setTag(position);//设置点击昵称时,获得TAG
		nickname.setOnClickListener(this);

		teacher_message = (TextView) view.findViewById(R.id.tv_teacher_message);// 老师的评语
		publish_time = (TextView) view.findViewById(R.id.tv_publish_time);//评论的时间
		
		praise_number = (TextView) view.findViewById(R.id.tv_praise_number);// 家长对老师的点赞
		praise_number.setTag(position);//设置点赞的时,获得TAG
		praise_number.setOnClickListener(this);
		message_comment_icon = (ImageButton) view.findViewById(R.id.ib_message_comment_icon);// 补充信息的图标
		message_comment_icon.setTag(position);

		comment_layout = (LinearLayout) view.findViewById(R.id.et_write_comment_layout);//点击图标时弹出的补充信息布局
		
		message_comment = (TextView) view.findViewById(R.id.tv_message_comment_text);// 补充信息的文字
		message_comment.setTag(position);

		ib_praise = (ImageButton) view.findViewById(R.id.ib_praise);
		ib_praise.setTag(position);

		//显示点赞的数目
		if(schoolReport.getIsBeGood()==false){
			//没有点赞
			praise_number.setText("赞("+schoolReport.getGoodCount()+")");
		}else{
			//已经点赞
			praise_number.setText("已赞("+schoolReport.getGoodCount()+")");
			praise_number.setFocusable(false);
		}
		
		// The count label and the praise button each get a listener bound to this row's report, so
		// either tap praises the same item. The label reads "赞(n)" before praising and "已赞(n)"
		// after, e.g. 3 praises shows 赞(3).
		praise_number.setOnClickListener(new addGoodClickListener(schoolReport,praise_number,context));
		ib_praise.setOnClickListener(new addGoodClickListener(schoolReport,praise_number,context));

		//获取通用的评论列表
		commonRemarkItemList = schoolReport.getRemarkList();

		schoolReportFileList = schoolReport.getFileList();
		nickname.setText(schoolReport.getCreateOperatorName()+"(老师)");
		publish_time.setText(DateFormatUtil.formatToStringTime(schoolReport.getCreateTime()));
		//使用Spannable来替换表情
		FaceConversionUtil faceConversionUtil = new FaceConversionUtil(context);
		// The shown text joins exam type, course and score with commas, e.g. "A", "B" and 90 give
		// "A,B,90", and is then turned into a SpannableString by FaceConversionUtil.
		SpannableString spannableString = faceConversionUtil.getInstace().getExpressionString(context, schoolReport.getExamType()+","+schoolReport.getCourse()+","+schoolReport.getScore());
		teacher_message.setText(spannableString); // 老师的评语
		message_comment.setText(String.valueOf(schoolReport.getRemarkCount()));

		//显示评论列表
		if(commonRemarkItemList!=null&&commonRemarkItemList.size()>0){
			// The list and its adapter are set up only when the report has remarks; otherwise the
			// row keeps the list as the layout defines it.
			user_comment_listview = (ListView) view.findViewById(R.id.user_comment_listview);
			remarkListAdapter = new RemarkListAdapter(context, commonRemarkItemList,userId,namespace,message_comment,schoolReport.getRemarkCount());
			user_comment_listview.setAdapter(remarkListAdapter);
			//动态设置listview的高度
			ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(user_comment_listview);
		}

		//显示成绩图片
		if(schoolReportFileList!=null&&schoolReportFileList.size()>0){
			message_file = (MyGridView) view.findViewById(R.id.categoryGridView);
			// The grid is shown only for reports that have files; for a report without files it
			// stays as the layout defines it.
			LayoutUtil.showLayout(message_file);
			ImageListAdapter imageListAdapter = new ImageListAdapter(context,schoolReportFileList);
			message_file.setAdapter(imageListAdapter);
			// Each grid gets its own MessageFile that holds this report's file list, so taps
			// resolve against the right report even though the adapter fields change.
			message_file.setOnItemClickListener(new MessageFile(schoolReportFileList));
		}

		return view;
	}

	/**
	 * Opens the full-size image for a tapped grid cell, and entries whose type is not "img" do
	 * nothing. The list index matches the grid position because ImageListAdapter serves the same
	 * list in order.
	 */
	class MessageFile implements AdapterView.OnItemClickListener{
		private List<SchoolReportFile> schoolReportFileList;
		public MessageFile(List<SchoolReportFile> schoolReportFileList){
			this.schoolReportFileList=schoolReportFileList;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SchoolReportFile file = schoolReportFileList.get(position);
			if(file.getFileType().equals("img")){
				intent = new Intent(context,ImageShower.class);
				intent.putExtra("maxImage", file.getFileMaxLocation());
				context.startActivity(intent);
			}
		}
	}


	/**
	 * Adds one praise to a single report. A report already marked as praised only shows a toast;
	 * otherwise the result of the service call decides the outcome. On success the local count
	 * goes up by one and the flag is set, e.g. a count of 5 becomes "已赞(6)". If the service
	 * throws, including when Long.parseLong fails on a non-numeric createOperator, the network
	 * toast appears, and then the failure toast because praiseResult is still null.
	 */
	private final class addGoodClickListener implements View.OnClickListener {
		private SchoolReport schoolReport;
		private TextView praise_number;
		private Context context;

		public addGoodClickListener(SchoolReport schoolReport,TextView praise_number,Context context) {
			this.schoolReport = schoolReport;
			this.praise_number=praise_number;
			this.context=context;
		}

		@Override
		public void onClick(View v) {
			//首先判断是否是已经点赞过的
			if(schoolReport.getIsBeGood()==true){
				ToastUtil.show(context, "您已经点过赞！");
			}else{
				// praiseResult is a shared adapter field, so it is cleared first to keep an
				// earlier tap's result from passing the null check.
				praiseResult = null;
				try {
					praiseResult = CommonGoodItemService.addGood(schoolReport.getId(), userId, Long.parseLong(schoolReport.getCreateOperator()), schoolReport.getNamespace(), "report");
				} catch (Exception e) {
					ToastUtil.show(context, "网络异常");
				}
				if(praiseResult!=null){
					if(praiseResult.getSuccess()==true){//表示成功添加了点赞
						schoolReport.setGoodCount(schoolReport.getGoodCount()+1);//增加点赞的数量
						praise_number.setText("已赞("+schoolReport.getGoodCount()+")");
						schoolReport.setIsBeGood(true);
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

	/**
	 * Reads this.schoolReport, so callers must first set it to the clicked row's report, as
	 * onClick does.
	 */
	public void goWebUserInfo() {
		intent.setClass(context, WebUserInfoActivity.class);
		intent.putExtra("userId", this.schoolReport.getCreateOperator());
		intent.putExtra("namespace", this.schoolReport.getNamespace());
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Icon and nickname taps re-read the report from the position tag before opening the
		// profile.
		switch (v.getId()) {
		case R.id.iv_user_icon:
			//根据TAG取出被点击的那一条
			schoolReport = this.data.get((Integer) v.getTag());
			goWebUserInfo();
			break;
		case R.id.tv_user_nickname:
			schoolReport = this.data.get((Integer) v.getTag());
			goWebUserInfo();
			break;
		case R.id.ib_message_comment_icon:
			LayoutUtil.showLayout(comment_layout);//点击图标时，显示说说回复（评论）的位置
			break;
		case R.id.tv_message_comment_text:
			LayoutUtil.showLayout(comment_layout);//点击文字显示点击图标时，显示说说回复（评论）的位置
			break;
		default:
			break;
		}
	}
}
