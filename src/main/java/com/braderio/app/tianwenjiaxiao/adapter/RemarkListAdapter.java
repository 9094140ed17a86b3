package com.braderio.app.tianwenjiaxiao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.common.FaceConversionUtil;
import com.braderio.app.tianwenjiaxiao.common.ListViewHeightBasedOnChildren;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;
import com.braderio.app.tianwenjiaxiao.service.CommonRemarkItemService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.util.List;

/**
 * 评论列表：每行“名称: 内容”；长按自己的评论可删除，删除后更新评论数
 */
public class RemarkListAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {

	private Context context;
	private List<CommonRemarkItem> list;
	private String userId;
	private int namespace;
	private TextView remarkCountView;
	private int remarkCount;

	public RemarkListAdapter(Context context, List<CommonRemarkItem> list, String userId, int namespace,
			TextView remarkCountView, int remarkCount) {
		this.context = context;
		this.list = list;
		this.userId = userId;
		this.namespace = namespace;
		this.remarkCountView = remarkCountView;
		this.remarkCount = remarkCount;
	}

	/** itemDetailsInto：详情页标识（5） */
	public RemarkListAdapter(Context context, List<CommonRemarkItem> list, String userId, int namespace,
			TextView remarkCountView, int remarkCount, int itemDetailsInto) {
		this(context, list, userId, namespace, remarkCountView, remarkCount);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView != null ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(R.layout.remark_list_item, parent, false);
		CommonRemarkItem item = list.get(position);
		text.setText(new FaceConversionUtil(context).getInstace().getExpressionString(context,
				item.getName() + ": " + item.getContent()));
		if (parent instanceof ListView) {
			((ListView) parent).setOnItemLongClickListener(this);
		}
		return text;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
		final CommonRemarkItem item = list.get(position);
		if (item.getCreateOperator() == null || !item.getCreateOperator().equals(userId)) {
			return false;
		}
		new AlertDialog.Builder(context).setMessage("确定删除这条评论吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(item, (ListView) parent);
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}

	private void delete(final CommonRemarkItem item, final ListView listView) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				boolean success;
				try {
					BaseDto dto = CommonRemarkItemService.deleteMoreRemark(item.getId(), userId, namespace);
					success = dto != null && dto.getSuccess();
				} catch (Exception e) {
					success = false;
				}
				final boolean deleted = success;
				handler.post(new Runnable() {
					public void run() {
						if (!deleted) {
							ToastUtil.show(context, "删除失败");
							return;
						}
						list.remove(item);
						remarkCount--;
						remarkCountView.setText(String.valueOf(remarkCount));
						notifyDataSetChanged();
						ListViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(listView);
					}
				});
			}
		}.start();
	}
}
