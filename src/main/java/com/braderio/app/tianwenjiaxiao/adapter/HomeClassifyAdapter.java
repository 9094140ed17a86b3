package com.braderio.app.tianwenjiaxiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.base.Listimage;
import com.braderio.app.tianwenjiaxiao.dto.CommonPermissionModel;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonNoticePersonHome;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonNoticePersonHomeDto;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.util.NoticeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块九宫格，显示各模块未读数。常量为各模块的通知id。
 * 格子顺序与本地权限列表（去掉chat）一致，由此得到每个格子的模块。
 */
public class HomeClassifyAdapter extends BaseAdapter {

	public static final int NOTIFY_CLASS_ACTIVITY = 1; // 班级活动
	public static final int NOTIFY_CLASS_ADVISER_SAY = 2; // 班主任说
	public static final int NOTIFY_HOLIDAY = 3; // 请假
	public static final int NOTIFY_REPORT = 4; // 成绩单
	public static final int NOTIFY_EXPRESSION = 5; // 在校表现
	public static final int NOTIFY_NOTICE = 6; // 学校通知
	public static final int NOTIFY_TASK = 7; // 作业
	public static final int NOTIFY_DAILY_DIET = 8; // 每日食谱
	public static final int NOTIFY_VOTE = 9; // 投票
	public static final int NOTIFY_SYSTEM = 10; // 系统通知
	public static final int NOTIFY_MY_DYNAMIC = 11; // 我的动态

	private Context context;
	private ArrayList<Listimage> data;
	private int[] counts;

	public HomeClassifyAdapter(Context context, ArrayList<Listimage> data) {
		this(context, data, null, false);
	}

	/** notify为true时，为有未读的模块发通知栏消息 */
	public HomeClassifyAdapter(Context context, ArrayList<Listimage> data, CommonNoticePersonHomeDto dto,
			boolean notify) {
		this.context = context;
		this.data = data;
		counts = new int[data.size()];
		if (dto == null || dto.getData() == null || dto.getData().isEmpty()) {
			return;
		}
		CommonNoticePersonHome home = dto.getData().get(0);
		List<String> keys = moduleKeys(context);
		for (int i = 0; i < counts.length && i < keys.size(); i++) {
			Integer count = count(home, keys.get(i));
			counts[i] = count == null ? 0 : count;
			int notifyId = notifyId(keys.get(i));
			if (notify && counts[i] > 0 && notifyId > 0) {
				String name = data.get(i).titel1;
				NoticeUtil.noticeMySystem(context, "您有新的" + name + "消息", name,
						"您有" + counts[i] + "条新的" + name + "消息", notifyId);
			}
		}
	}

	private static List<String> moduleKeys(Context context) {
		List<String> keys = new ArrayList<String>();
		try {
			for (CommonPermissionModel model : RememberUserIdService.getPermissionModelList(context)) {
				if (model != null && !"chat".equals(model.getModelKey())) {
					keys.add(model.getModelKey());
				}
			}
		} catch (Exception e) {
		}
		return keys;
	}

	private static Integer count(CommonNoticePersonHome home, String key) {
		switch (key) {
		case "classActivity":
			return home.getSchoolClassActivityCount();
		case "classAdviserSay":
			return home.getSchoolClassAdviserSayCount();
		case "holiday":
			return home.getSchoolHolidayCount();
		case "report":
			return home.getSchoolReportCount();
		case "expression":
			return home.getEvalInfoCount();
		case "notice":
			return home.getSchoolNoticeCount();
		case "task":
			return home.getSchoolTaskCount();
		case "dailyDiet":
			return home.getSchoolDailyDietCount();
		case "vote":
			return home.getSchoolVoteCount();
		case "adList":
			return home.getOutsideClassCount();
		default:
			return null;
		}
	}

	private static int notifyId(String key) {
		switch (key) {
		case "classActivity":
			return NOTIFY_CLASS_ACTIVITY;
		case "classAdviserSay":
			return NOTIFY_CLASS_ADVISER_SAY;
		case "holiday":
			return NOTIFY_HOLIDAY;
		case "report":
			return NOTIFY_REPORT;
		case "expression":
			return NOTIFY_EXPRESSION;
		case "notice":
			return NOTIFY_NOTICE;
		case "task":
			return NOTIFY_TASK;
		case "dailyDiet":
			return NOTIFY_DAILY_DIET;
		case "vote":
			return NOTIFY_VOTE;
		default:
			return 0;
		}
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
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.home_classify_item, parent, false);
		Listimage item = data.get(position);
		((ImageView) view.findViewById(R.id.iv_classify_icon)).setImageResource(item.image1);
		((TextView) view.findViewById(R.id.tv_classify_name)).setText(item.titel1);
		TextView num = (TextView) view.findViewById(R.id.tv_classify_num);
		num.setText(String.valueOf(counts[position]));
		num.setVisibility(counts[position] > 0 ? View.VISIBLE : View.GONE);
		return view;
	}
}
