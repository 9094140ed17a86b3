/*
 * Supplies square thumbnail cells for a grid of attached files, one ImageView per entry, filled in
 * the background by AsyncImageTask from each entry's thumbnail location using the external-storage
 * cache directory. Each cell keeps its running task in its view tag, so a recycled cell can cancel
 * the earlier load before it starts a new one. Entries whose type is not "img" get an empty cell.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolClassAdviserSay;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSayFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	java.io.File cache;
	private List<SchoolClassAdviserSayFile> data;
	
	public ImageListAdapter(Context context,List<SchoolClassAdviserSayFile> data){
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if(data==null){
			data = new ArrayList<SchoolClassAdviserSayFile>();
		}
		// Thumbnails are cached under braderio/cache on external storage. The directory is created
		// if it does not exist.
		cache = new java.io.File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
        if (!cache.exists())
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
		// The position is used as the id, so ids follow the list order rather than the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// Size, crop and padding are set only on new cells. Recycled cells keep the values set
		// here; their earlier download is cancelled and their image cleared.
		if(convertView==null){
			image = new ImageView(context);
			// Width and height are both ImageListAdapterWidth.w, so every cell is square.
			image.setLayoutParams(new AbsListView.LayoutParams(ImageListAdapterWidth.w, ImageListAdapterWidth.w));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(1, 0, 0, 0);
		}else{
			image = (ImageView) convertView;
		}
		// The tag holds the task this cell started the last time it was bound, so a slow earlier
		// load is stopped before the cell shows another entry.
		if(image.getTag() != null){
			((AsyncImageTask) image.getTag()).cancel(true);
		}
		image.setImageDrawable(null);
		
		try{
			SchoolClassAdviserSayFile schoolClassAdviserSayFile = data.get(position);
			// A null file type throws here; the catch below handles it and leaves the cell blank.
			if(schoolClassAdviserSayFile.getFileType().equals("img")){
				AsyncImageTask asyncImageTask = new AsyncImageTask(image,cache);
				// The tag is set before execute so that the next rebind of this cell can find and
				// cancel this task.
				image.setTag(asyncImageTask);
				asyncImageTask.execute(new String[]{ schoolClassAdviserSayFile.getFileMinLocation()});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return image;
	}

}
