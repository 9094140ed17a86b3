/*
 * Feeds a grid with one square ImageView per entry of a SchoolClassActivityFile list, loading the
 * small-size picture of each "img" entry through an AsyncImageTask that caches under
 * braderio/cache on external storage. A null list is replaced by an empty one, so the grid shows
 * nothing rather than failing. Each cell keeps its running task as its tag, so a recycled cell can
 * cancel the earlier load before a new one starts; entries of any other type leave the cell blank.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolClassActivity;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivityFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	private List<SchoolClassActivityFile> data;
	File cache;
	
	public ImageListAdapter(Context context, List<SchoolClassActivityFile> data){
		if(data == null){
			data = new ArrayList<SchoolClassActivityFile>();
		}
		// The cache folder is created here if absent, and this same folder is handed to every
		// image task the adapter starts.
		cache = new File( Environment.getExternalStorageDirectory() , "/braderio/cache/");
		
		if( !cache.exists())
			 		 cache.mkdirs();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data; 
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
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ImageView  item;
		 // New cells are square, ImageListAdapterWidth.w on each side and centre-cropped. Recycled
		 // cells keep those settings; their earlier load is cancelled and their image cleared.
		 if(convertView == null){
			 item = new ImageView(context);
			 item.setLayoutParams(new AbsListView.LayoutParams(ImageListAdapterWidth.w, ImageListAdapterWidth.w));
			 item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			 item.setPadding(1, 0, 0, 0);
		 }else{
			 item = (ImageView) convertView; 
		 }
		 if(item.getTag() != null){
			 ((AsyncImageTask) item.getTag()).cancel(true);
		 }
		 item.setImageDrawable(null);
		 // Any exception while reading the entry, such as a null file type, is printed and the
		 // cell is returned empty.
		 try {
			 SchoolClassActivityFile schoolClassActivityFile = data.get(position);
			 if(schoolClassActivityFile.getFileType().equals("img")){
				 AsyncImageTask task = new AsyncImageTask(item, cache);
				 item.setTag(task);
					task.execute(schoolClassActivityFile.getFileMinLocation());
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

}
