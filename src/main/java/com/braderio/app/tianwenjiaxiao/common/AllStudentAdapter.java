/*
 * Backs a list of students with checkboxes. The constructor copies names, thumbnail paths and user
 * ids from the SchoolStudentInfo list into parallel arrays, and getView builds each row from them,
 * starting an AsyncImageTask that loads the thumbnail using a cache folder on external storage.
 * Selection comes from the caller through the checked array and, in the four-argument constructor,
 * the UserID array. studentUserID is static, so each new adapter replaces the ids that other code
 * reads from it.
 */
package com.braderio.app.tianwenjiaxiao.common;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.dto.classInfo.SchoolStudentInfo;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;

import java.io.File;
import java.util.List;

public class AllStudentAdapter extends BaseAdapter {
	
	List<SchoolStudentInfo> alldata ;
	private static Context context;

	/**
	 * Owned by the caller and indexed by row position, so it must hold at least alldata.size()
	 * entries.
	 */
	private boolean [] checked;

	private static CheckBox checkBox;
	private  String[] studentname ;

	private File cache;
	private  String[] imagepath ;

	private long[] UserID;
    public static long[] studentUserID;
    
	public AllStudentAdapter(List<SchoolStudentInfo> alldata,Context context,boolean [] checked,long[] UserID){
		this.alldata = alldata;
		this.context = context;
		this.checked = checked;
		this.UserID=UserID;

		// Created if missing, so the folder handed to AsyncImageTask exists before any row is
		// drawn.
		cache = new File(Environment.
				getExternalStorageDirectory(), CommonFile.cacheDir);
					

			if (!cache.exists()) {
				cache.mkdirs();
			}
			getdata();

	}
	
	public AllStudentAdapter(List<SchoolStudentInfo> alldata,Context context,boolean [] checked){

		this.alldata = alldata;
		this.context = context;
		this.checked = checked;
		cache = new File(Environment.
				getExternalStorageDirectory(), CommonFile.cacheDir);
					
                       
			if (!cache.exists()) {
				cache.mkdirs();
			}
			getdata();
	}
	/**
	 * The arrays are sized from alldata once, here; getView indexes them by position, so alldata
	 * must not grow after construction.
	 */
	private void getdata(){
		imagepath=new String[alldata.size()];
	    studentUserID = new long[alldata.size()];
		studentname =new String[alldata.size()];
		for (int i = 0; i <alldata.size(); i++) {
			imagepath[i] = alldata.get(i).getImgMinPath();
			studentUserID[i]=alldata.get(i).getUserId();
			studentname[i] =alldata.get(i).getStudentName();
		}
		
	}

	@Override
	public int getCount() {
		return alldata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the student record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int posstion, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View v= LayoutInflater.from(context).inflate(R.layout.studetn_listview_item, null);
		ImageView imageview=(ImageView) v.findViewById(R.id.student_listview_item_iamge);
		TextView textview=(TextView) v.findViewById(R.id.student_listview_item_name);
		checkBox=(CheckBox) v.findViewById(R.id.student_listview_item_checkBox);
		
		textview.setText(studentname[posstion]);
		checkBox.findFocus();
		
		AsyncImageTask task=new AsyncImageTask(imageview,cache);
		String myurl[]={imagepath[posstion]};
    	task.execute(myurl);
		// A nonzero UserID entry at this row's position ticks the box, the checked flag below can
		// also tick it, and nothing here ever unticks it.
		if(UserID!=null){
			for(int i=0;i<=UserID.length;i++){
				
					if(UserID[posstion]!=0){
						checkBox.setChecked(true);
						
					}
			}

		}
		
		if(checked[posstion]){
			checkBox.setChecked(true);
		}

		imageview.setTag(posstion);
		return v;
	}
}
