/*
 * Supplies square thumbnail cells for a grid of report files, one ImageView per list entry.
 * getView reuses recycled views, cancels any image load still attached to a recycled cell, and
 * starts an AsyncImageTask for entries of type "img". Each task gets a cache directory that the
 * constructor creates under external storage.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolReport;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SchoolReportFile> data;
	File cache;
	Context context;
	public ImageListAdapter(Context context, List<SchoolReportFile> data) {
		// A null list is swapped for an empty one, so getCount returns 0 instead of failing.
		if (data == null) {
			data = new ArrayList<SchoolReportFile>();
		}
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if(!cache.exists()){
			cache.mkdirs();
		}
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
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
		ImageView imageView;
		if(convertView==null){
			imageView=new ImageView(context);
			// Width and height take the same value, giving square cells, and CENTER_CROP fills
			// them without distortion.
			imageView.setLayoutParams(new AbsListView.LayoutParams(ImageListAdapterWidth.w, ImageListAdapterWidth.w));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(1, 0, 0, 0);  
		}else {   
			imageView=(ImageView) convertView;   
		} 
		// A recycled cell's earlier load is cancelled and its image cleared.
		if(imageView.getTag() != null){
			((AsyncImageTask) imageView.getTag()).cancel(true);
		}
		imageView.setImageDrawable(null);
		
		try {
			SchoolReportFile file = this.data.get(position);
			if(file.getFileType().equals("img")){//判断文件是否是图片类型
				AsyncImageTask asyncImageTask = new AsyncImageTask(imageView,cache);
				// The task is stored as the tag so that the next reuse of this cell can cancel it
				// above.
				imageView.setTag(asyncImageTask);
				// The grid shows the file's min location, while a tap in ReportAdapter opens the
				// max location.
				asyncImageTask.execute(file.getFileMinLocation());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageView;
	}
}
