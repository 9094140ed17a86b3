/*
 * Supplies square ImageView cells for a grid of attachment thumbnails, each cell's side set by
 * ImageListAdapterWidth.w. Images load in the background through AsyncImageTask, which is given
 * the cell and a cache folder on external storage. The constructor prepares that folder once.
 * getView then reuses or creates a cell, cancels the task kept in the cell's tag, and clears the
 * old picture. It starts a new task only for entries whose type is "img".
 */
package com.braderio.app.tianwenjiaxiao.adapter.schoolExpression;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpressionFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载图片的适配器
 */
public class ImageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    private List<SchoolExpressionFile> data;
   File cache;
        
    public ImageListAdapter(Context context, List<SchoolExpressionFile> data){
    	// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
    	if (null == data) {
			data = new ArrayList<SchoolExpressionFile>();
		}
      
        // The folder is created if absent, and this same directory is handed to every image task
        // this adapter starts.
        cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
        if (!cache.exists()) {
            cache.mkdirs();
        }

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView view;
        if (convertView == null) {
        	view = new ImageView(context);
        	// Width and height both use ImageListAdapterWidth.w, so every cell is a square of that
        	// size.
        	view.setLayoutParams(new AbsListView.LayoutParams(ImageListAdapterWidth.w,ImageListAdapterWidth.w));//设置ImageView对象布局
        	view.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置缩放方式
        	// A one-pixel left padding leaves a thin gap between neighbouring thumbnails.
        	view.setPadding(1, 0, 0, 0);
        } else {
            view = (ImageView) convertView;
        }
        // A recycled cell's earlier load is cancelled and its image cleared.
        if (view.getTag() != null) {
            ((AsyncImageTask) view.getTag()).cancel(true);
        }
        view.setImageDrawable(null);

        try {
            
            SchoolExpressionFile schoolExpressionFile = data.get(position);
            // Entries of any other type, such as "audio", leave the cleared cell blank.
            if (schoolExpressionFile.getFileType().equals("img")) {
           AsyncImageTask task = new AsyncImageTask(view, cache);
           // The tag keeps the running task so the next reuse of this cell can cancel it before
           // loading another URL.
           view.setTag(task);
            task.execute(schoolExpressionFile.getFileMinUrl());
            }
        } catch (Exception e) {
            // Any exception, for example a null file type, is only printed, and the cell is
            // returned without an image.
            e.printStackTrace();

        }
        
        return view;
    }

}
