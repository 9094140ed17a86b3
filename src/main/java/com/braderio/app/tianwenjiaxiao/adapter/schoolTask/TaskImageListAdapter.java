/*
 * Feeds the image grid of a task row. Each cell is a square ImageView whose side is
 * ImageListAdapterWidth.w, cropped to fill, and AsyncImageTask loads its picture from the file's
 * full-size URL through a cache directory on external storage. A null list is treated as empty.
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolTask;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTaskFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskImageListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<SchoolTaskFile> data;
	Context context;
	File cache;
	public TaskImageListAdapter(Context context, List<SchoolTaskFile> data)
	{
		if (data == null)
		{
			data = new ArrayList<SchoolTaskFile>();
		}
		// Creates the same cache directory SchoolTaskAdapter uses if it is missing.
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if(!cache.exists()){
			cache.mkdirs();
		}
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView view = null;
		// New cells get their size, crop scaling and one pixel of left padding once; recycled
		// cells keep these settings and only get a new image load.
		if (convertView == null)
		{
			view = new ImageView(context);

			view.setLayoutParams(new AbsListView.LayoutParams(ImageListAdapterWidth.w, ImageListAdapterWidth.w));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setPadding(1, 0, 0, 0);
		}
		else
		{
			view = (ImageView) convertView;
		}
		// Only img entries start a load; any exception, such as a null file type, is printed, and
		// the cell is returned without starting a load.
		try
		{
			SchoolTaskFile schoolTaskFile = data.get(position);
			if (schoolTaskFile.getFileType().equals("img"))
			{
				AsyncImageTask asyncImageTask = new AsyncImageTask(view, cache);
				asyncImageTask.execute(schoolTaskFile.getFileMaxUrl());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return view;
	}

}
