/*
 * Screen for creating a class photo album: the user types a name and description, taps one of five
 * rows to pick a category, then taps the title bar's right text to submit. Submitting reads the
 * namespace and the class and user ids, calls the album service inside the click handler, and on
 * success returns result code 100 and closes. The title bar's left button and the back key both go
 * through back(), which asks for confirmation only when a name has been typed.
 */
package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.CreatePhotosDto;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.ClassPhotoService;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

public class CreatePhoto extends Activity implements View.OnClickListener{

    private TextView tv_second_title_right,second_title_text;
	private ImageButton ib_second_title_left;
	private EditText photo_name,photo_describe;
	/**
	 * Starts as the first row's category, so submitting without tapping any row sends that value;
	 * each row click overwrites it.
	 */
	private String type = "课间";
	/**
	 * Five tappable category rows; textview1 to textview5 are their markers, and each row click
	 * leaves exactly one marker visible.
	 */
	private RelativeLayout Relativelayout_1,Relativelayout_2,Relativelayout_3,Relativelayout_4,Relativelayout_5;
    private TextView textview1,textview2,textview3,textview4,textview5;
	/**
	 * Filled from the inputs only at submit time; back() reads the name into its own local
	 * variable instead.
	 */
	private String title;
    private String desc;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_photo);
        
        init();
    }
    
    private void init(){
    	second_title_text = (TextView)findViewById(R.id.second_title_text);
    	ib_second_title_left = (ImageButton)findViewById(R.id.ib_second_title_left);
    	tv_second_title_right = (TextView)findViewById(R.id.tv_second_title_right);
    	
    	photo_name = (EditText)findViewById(R.id.photo_name);
    	photo_describe = (EditText)findViewById(R.id.photo_describe);
    	Relativelayout_1 = (RelativeLayout)findViewById(R.id.Relativelayout_1);
    	Relativelayout_2 = (RelativeLayout)findViewById(R.id.Relativelayout_2);
    	Relativelayout_3 = (RelativeLayout)findViewById(R.id.Relativelayout_3);
    	Relativelayout_4 = (RelativeLayout)findViewById(R.id.Relativelayout_4);
    	Relativelayout_5 = (RelativeLayout)findViewById(R.id.Relativelayout_5);
    	
    	textview1 = (TextView)findViewById(R.id.textview1);
    	textview2 = (TextView)findViewById(R.id.textview2);
    	textview3 = (TextView)findViewById(R.id.textview3);
    	textview4 = (TextView)findViewById(R.id.textview4);
    	textview5 = (TextView)findViewById(R.id.textview5);
    	
    	second_title_text.setText("创建相册");
    	tv_second_title_right.setText("创建");
    	tv_second_title_right.setVisibility(View.VISIBLE);
    	
    	// The activity is the one listener for all seven views, and onClick tells them apart by
    	// view id.
    	ib_second_title_left.setOnClickListener(this);
    	tv_second_title_right.setOnClickListener(this);
    	Relativelayout_1.setOnClickListener(this);
    	Relativelayout_2.setOnClickListener(this);
    	Relativelayout_3.setOnClickListener(this);
    	Relativelayout_4.setOnClickListener(this);
    	Relativelayout_5.setOnClickListener(this);
    }
    
    /**
     * An empty name field finishes at once; any typed name shows a dialog whose positive button
     * finishes and whose negative button, having no listener, only dismisses it. The description
     * field is not checked.
     */
    private void back(){
    	String title = photo_name.getText().toString();
    	if(title != null && title.length()>0){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("退出").setMessage("是否放弃此次创建？").setIcon(null);
    	builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
    	builder.setNegativeButton("否", null);
    	builder.show();
    	}else{
    	    finish();
    	}
    }
    
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ib_second_title_left:
			back();
			break;
		case R.id.tv_second_title_right:
			title = photo_name.getText().toString();
			desc = photo_describe.getText().toString();
			// Only an empty name blocks submission; a name made of spaces has length above zero
			// and passes, and the description may be empty.
			if(title == null || title.length()<=0){
				ToastUtil.show(this, "请完善相册信息");
			}else{
				// The namespace is stored as a string and parsed to int; the class and user ids
				// come from the started-user info, fetched once for each.
				int namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(this));
				long classId = StartService.getStartBaseUserInfo(getApplicationContext()).getClassId();
				long UserId = StartService.getStartBaseUserInfo(getApplicationContext()).getUserId();
				try {
				    // An exception from this call is reported as a failed create and the screen
				    // stays open.
				    CreatePhotosDto createphoto = ClassPhotoService.createPhotoAlbum(title,desc, type,UserId,namespace,classId);
                    // Result code 100 tells the calling activity that an album was made; on
                    // failure the inputs stay as they are for another try.
                    if (createphoto.isSuccess()) {
                        ToastUtil.show(this, "创建成功");
                        setResult(100);
                        finish();
                    } else {
                        ToastUtil.show(this, "创建失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(this, "创建失败");
                }
			}
			break;
		// Each row case shows only its own marker, hides the other four, then sets type to that
		// row's category string.
		case R.id.Relativelayout_1:
			textview1.setVisibility(View.VISIBLE);
			textview2.setVisibility(View.GONE);
			textview3.setVisibility(View.GONE);
			textview4.setVisibility(View.GONE);
			textview5.setVisibility(View.GONE);
			type = "课间";
			break;
		case R.id.Relativelayout_2:
			textview1.setVisibility(View.GONE);
			textview2.setVisibility(View.VISIBLE);
			textview3.setVisibility(View.GONE);
			textview4.setVisibility(View.GONE);
			textview5.setVisibility(View.GONE);
			type = "亲子";
			break;
		case R.id.Relativelayout_3:
			textview1.setVisibility(View.GONE);
			textview2.setVisibility(View.GONE);
			textview3.setVisibility(View.VISIBLE);
			textview4.setVisibility(View.GONE);
			textview5.setVisibility(View.GONE);
			type = "活动";
			break;
		case R.id.Relativelayout_4:
			textview1.setVisibility(View.GONE);
			textview2.setVisibility(View.GONE);
			textview3.setVisibility(View.GONE);
			textview4.setVisibility(View.VISIBLE);
			textview5.setVisibility(View.GONE);
			type = "旅游";
			break;
		case R.id.Relativelayout_5:
			textview1.setVisibility(View.GONE);
			textview2.setVisibility(View.GONE);
			textview3.setVisibility(View.GONE);
			textview4.setVisibility(View.GONE);
			textview5.setVisibility(View.VISIBLE);
			type = "其他";
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so the discard prompt also appears for it; the method
		// returns false for every key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return false;
	}
}
