/*
 * Binds SchoolClassPhoto albums to list rows showing a cover, title and photo count, with covers
 * loaded by AsyncImageTask into a cache folder on external storage. The list passed to the
 * constructor is kept as is, not copied, so ClassPhoto's additions and removals appear after
 * notifyDataSetChanged.
 */
package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.SchoolClassPhoto;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;

import java.io.File;
import java.util.List;

/**
 * 班级相册 adpater
 */
public class ClassPhotoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SchoolClassPhoto> sp;
	/**
	 * Cover cache folder braderio/cache on external storage, created in the constructor if missing
	 * and handed to every image task.
	 */
	private File cache;
	/**
	 * Holder for the row being bound; it is reassigned on each getView call.
	 */
	private ViewHolder viewholder;
	private android.content.Context context;

	public ClassPhotoAdapter(Context context, List<SchoolClassPhoto> sp) {
		this.context = context;
		this.sp = sp;
		inflater = LayoutInflater.from(context);
		cache = new File(Environment.getExternalStorageDirectory(),"/braderio/cache/");
		if(!cache.exists()){
			cache.mkdirs();
		}
	}

	@Override
	public int getCount() {
		return sp.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the album at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// that tag instead of looking the views up again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_photo_listadapter,
					null);
			viewholder = new ViewHolder();
			viewholder.imageview = (ImageView) convertView
					.findViewById(R.id.photo_iamge);
			viewholder.photo_name = (TextView) convertView
					.findViewById(R.id.photo_name);
			viewholder.photo_num = (TextView) convertView
					.findViewById(R.id.photo_num);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		SchoolClassPhoto sc = sp.get(position);
		viewholder.photo_name.setText(sc.getTitle());
		// Count followed by the unit; for example, a count of 12 shows as 12张.
		viewholder.photo_num.setText(sc.getCount()+"张");
		// A new image task starts on every bind; a reused row first stops its earlier one and drops
		// its old cover, so that cover cannot land on this album.
		if (viewholder.imageview.getTag() != null) {
			((AsyncImageTask) viewholder.imageview.getTag()).cancel(true);
		}
		viewholder.imageview.setImageDrawable(null);
		AsyncImageTask asyncImageTask = new AsyncImageTask(viewholder.imageview,cache);
		viewholder.imageview.setTag(asyncImageTask);
		asyncImageTask.execute(sc.getTitleImg());
		return convertView;
	}

	/**
	 * 相册容器
	 */
	static class ViewHolder {
		public ImageView imageview;
		public TextView photo_name;
		public TextView photo_num;
	}
	
}
