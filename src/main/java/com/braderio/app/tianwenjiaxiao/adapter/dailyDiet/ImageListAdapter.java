/*
 * Shows the picture thumbnails of one post as square ImageViews in a grid. The constructor makes
 * sure the external cache folder exists and turns a null list into an empty one. getView reuses a
 * recycled ImageView or builds a new one. It then starts an AsyncImageTask for entries of type
 * "img", with the thumbnail path and that cache folder. The task is stored in the view's tag so
 * that the next bind can cancel it.
 */
package com.braderio.app.tianwenjiaxiao.adapter.dailyDiet;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDietFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter{
	
	Context context;
	private List<SchoolDailyDietFile> data;
	 File cache;
	 private LayoutInflater inflater;
	 /**
	  * A null list becomes an empty one, so getCount returns 0 instead of failing. The cache
	  * folder is created with all its parent folders when it is missing.
	  */
	 public ImageListAdapter(Context context, List<SchoolDailyDietFile> data) {
			if(data==null){
				data = new ArrayList<SchoolDailyDietFile>();
			}
			cache = new File(Environment.getExternalStorageDirectory(),"/braderio/cache/");
			if(!cache.exists()){
					cache.mkdirs();
			}
			inflater = LayoutInflater.from(context);
			this.context=context;
			this.data=data;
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
		ImageView view = null;
		if(convertView == null){
			view = new ImageView(context);
			// Each new cell is ImageListAdapterWidth.w pixels on both sides, and CENTER_CROP fills
			// that square. A recycled cell keeps the settings it was given when it was made.
			AbsListView.LayoutParams params =
				      new AbsListView.LayoutParams(ImageListAdapterWidth.w,ImageListAdapterWidth.w);
				    view.setLayoutParams(params);
				    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				    view.setPadding(1, 0, 0, 0);
		}else{
			view=(ImageView)convertView;
		}
		try {
			SchoolDailyDietFile schoolDailyDietFile = data.get(position);
			// A recycled cell drops the load it started before and its picture.
			if (view.getTag() != null) {
				((AsyncImageTask) view.getTag()).cancel(true);
			}
			view.setImageDrawable(null);
			// Entries of any other type stay blank, since the drawable was cleared just above and
			// their tag keeps the cancelled task.
			if (schoolDailyDietFile.getFileType().equals("img")) {
				AsyncImageTask task = new AsyncImageTask(view,cache);
				task.execute(schoolDailyDietFile.getImgMinPath());
				view.setTag(task);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
