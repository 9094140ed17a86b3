package com.braderio.app.tianwenjiaxiao.adapter.schoolHoliday;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHolidayFile;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter that shows a leave request's attachments as square, centre-cropped thumbnails, loaded
 * asynchronously through the shared cache directory.
 */
public class ImageListAdapter extends BaseAdapter {
    
    Context context;
    private List<SchoolHolidayFile> data;
    File cache;
    private LayoutInflater inflater;
    public ImageListAdapter(Context context, List<SchoolHolidayFile> data){
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(data==null){
            data = new ArrayList<>();
        }
        cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
        if(!cache.exists()){
            cache.mkdirs();
        }
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgpreview = null;
        if(convertView==null) {
            imgpreview = new ImageView(context);
            // Width and height are the same value, so every cell is square.
            imgpreview.setLayoutParams(
                    new AbsListView.LayoutParams( ImageListAdapterWidth.w, ImageListAdapterWidth.w));// 设置ImageView对象布局
            imgpreview.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置填充方式
            imgpreview.setPadding(1, 0, 0, 0);
        }
        else{
            imgpreview = (ImageView) convertView;
        }
        // A recycled cell's earlier load is cancelled and its image cleared.
        if(imgpreview.getTag() != null) {
            ((AsyncImageTask) imgpreview.getTag()).cancel(true);
        }
        imgpreview.setImageDrawable(null);
        try {
            SchoolHolidayFile schoolHolidayFile = data.get(position);
            // Only "img" entries start a thumbnail load; other types return the view empty. Any
            // exception, such as a null file type, is printed so one entry cannot
            // stop the grid.
            if(schoolHolidayFile.getFileType().equals("img")) {
                AsyncImageTask task = new AsyncImageTask(imgpreview, cache);
                imgpreview.setTag(task);
                task.execute(schoolHolidayFile.getFileMinUrl());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }       
        return imgpreview;
    }

}
