/*
 * Builds a screen for entering one student's exam report (type, subject, score) for a class picked
 * in a spinner, with up to nine attached pictures. onCreate loads the classes, then Init wires the
 * listeners. Typing a name queries matching students, and picking a row fixes that student's id.
 * Sending checks the fields, finishes with result 999, and then a background thread inserts the
 * report, uploads each picture, commits the share and posts 0 or 1 to
 * SchoolReportActivity.mHandlerSend. Pictures are shared through Bimp: drr holds paths, bmp holds
 * decoded bitmaps, and max counts how many paths are decoded.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.schoolReport.SchoolReportActivity;
import com.braderio.app.tianwenjiaxiao.common.CommonUrl;
import com.braderio.app.tianwenjiaxiao.common.FaceRelativeLayout;
import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassInfo;
import com.braderio.app.tianwenjiaxiao.dto.schoolStudent.SchoolStudentDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolStudent.SchoolStudentInfo;
import com.braderio.app.tianwenjiaxiao.service.CommonService;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.SchoolReportService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;
import com.braderio.app.tianwenjiaxiao.util.web.FileUtils;
import com.braderio.app.tianwenjiaxiao.util.web.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩单
 */
public class WriteReportActivity extends Activity {
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private TextView second_title_send;
	private EditText eaxm_type,exam_suject,exam_score,eaxm_name;
	private FaceRelativeLayout comment_layout;
	private ListView lv;
	private Spinner spinner;
	
	
	private ArrayAdapter<String> arrayClass;
	private ArrayAdapter<String> arrayName;
	
	// 用来保存上传的班级id和人的id
	private long classId;
	/**
	 * Read again from StartService before each student query and each send; a send goes ahead only
	 * when it is non-zero.
	 */
	private int namespace;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sd空间文件
		File dir = new File("/sdcard/braderio/audio/");
		if(!dir.exists()) {
			dir.mkdirs();
		}
		setContentView(R.layout.write_report_selectimg);
		spinner = (Spinner)findViewById(R.id.Spinner01);
		namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();
		try {
			// If this lookup or the class query fails, onCreate returns before Init, so no
			// listeners are set and adapter stays null, which onRestart checks.
			userId = RememberUserIdService.getUserId(getApplicationContext(),"private.txt");
		} catch(Exception e) {
			ToastUtil.show(this, "您的系统数据异常，不能提交！");
			return;
		}
		// 取得班级的数据
		try {
			SchoolClassDto classInfo = CommonService.queryClass(userId,namespace);
			if(classInfo.getSuccess()){
				ArrayList<SchoolClassInfo> classes = classInfo.getData();
				if(classes != null){
					 for(SchoolClassInfo item : classes){
						 // The label is grade and class name joined with no separator, e.g. "Grade
						 // 3" and "Class 2" give "Grade 3Class 2". The label is the classMap key,
						 // so two classes with the same label keep only the last id.
						 String className = item.getGrade()+item.getClassName();
						 classMap.put(className, item.id);
						 classList.add(className);
					}
				}
			}
		} catch (Exception e1) {
			ToastUtil.show(this, "系统数据异常！");
			return;
		}
		
	    // The spinner shows the classList labels; the selected label is read back as a string and
	    // looked up in classMap when students are queried.
	    arrayClass = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classList);
	    arrayClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(arrayClass);
	    spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
	    spinner.setVisibility(View.VISIBLE);  
	    
		Init();
	}
	/**
	 * 初始化控件和事件
	 */
	public void Init() {
		// comment_layout is assigned only at the end of Init; the listeners set here use it only
		// when they fire, after Init has finished.
		second_title_send = (TextView) findViewById(R.id.tv_second_title_right);
		LayoutUtil.showLayout(second_title_send);
		((TextView)findViewById(R.id.second_title_text)).setText("成绩单");
		eaxm_type = (EditText) findViewById(R.id.et_sendmessage);
		exam_suject = (EditText) findViewById(R.id.et_subject);
		exam_score = (EditText) findViewById(R.id.exam_score);
		eaxm_name = (EditText) findViewById(R.id.et_checkName);
		lv = (ListView)findViewById(R.id.nameListView);
		// 输入框获得焦点事件监听
		eaxm_type.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
			   // hasFocus is not checked, so the layout is shown both when focus arrives and when
			   // it leaves.
			   LayoutUtil.showLayout(comment_layout);
			}});
	
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// The grid has one more cell than bmp, and the last index is the add-picture cell,
				// which opens the source dialog; any other cell opens PhotoActivity with its index
				// as "ID".
				if (position == Bimp.bmp.size()) {
					Dialog dialog = new MyDialog(WriteReportActivity.this, R.style.custom_dialog);
					dialog.show();
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					// E.g. a display 1080 px wide gives a dialog 864 px wide; the attributes are
					// changed after show().
					lp.width = (int) (display.getWidth() * 0.8); // 设置宽度为屏幕的0.8
					dialog.getWindow().setAttributes(lp);
				} else {
					Intent intent = new Intent(WriteReportActivity.this,PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		
		// Each change to the name text sends the whole current text and the selected class id to
		// the server.
		eaxm_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

				// 取得class的值（没有班级时下拉框为空，无从查学生）
				if (spinner.getSelectedItem() == null) {
					return;
				}
				String className = spinner.getSelectedItem().toString();
				// The spinner items come only from classList, whose labels are all classMap keys,
				// so the lookup finds an id to unbox into classId.
				classId = classMap.get(className);
				namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();					
				lv = (ListView)findViewById(R.id.nameListView);
				// 通过contains模糊搜索
				try {
					// 从服务器取得当前人数以模糊查询出来的list
					SchoolStudentDto studentInfo = CommonService.queryStudents(String.valueOf(s),namespace,classId);
					if(studentInfo.getSuccess()){
						// The old results are cleared and studentMap replaced only when the query
						// succeeds; a failed query leaves the previous lists in place.
						studentList.clear();
						studentIds.clear();
						studentMap = new HashMap<String, Long>();
						ArrayList<SchoolStudentInfo> students = studentInfo.getData();
						if(students!=null && students.size() > 0){
							 for(SchoolStudentInfo item : students){
								 String name = item.getStudentName();
								 // If two students share a name, the map keeps the id of the last
								 // one; studentIds keeps each row's id for a pick from the list.
								 studentMap.put(name, item.getUserId());
								 studentList.add(name);
								 studentIds.add(item.getUserId());
							}
							// studentList and studentIds are filled in the same loop, so a row's
							// position in this adapter is also its index in studentIds.
							arrayName = new ArrayAdapter<String>(WriteReportActivity.this,R.layout.student_item,R.id.name_list,studentList);
							// 设置adapter
							lv.setAdapter(arrayName);
							// 显示
							LayoutUtil.showLayout(lv);
							lv.setOnItemClickListener(new ItemClickListener());
						} 
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		second_title_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comment_layout.setVisibility(View.GONE);
				namespace = StartService.getStartBaseUserInfo(getApplicationContext()).getNamespace();	
	    		try {
	    			userId = RememberUserIdService.getUserId(getApplicationContext(), "private.txt");
	    		} catch (Exception e) {
	    			ToastUtil.show(WriteReportActivity.this, "您的系统数据异常，不能提交！");
	    			return;
	    		}
	    		String eaxmType = eaxm_type.getText().toString();
	    		String eaxmSuject = exam_suject.getText().toString();
	    		String score = exam_score.getText().toString();
	    		// The fields are checked in this order, and the first empty one shows its toast
	    		// and stops the send. The student name is not checked, so the id looked up later
	    		// can be null.
	    		if(StringUtil.isEmpty(eaxmType)) {
    				ToastUtil.show(WriteReportActivity.this, "考试类型不能为空");
    				return;
    			}else if(StringUtil.isEmpty(eaxmSuject)){
    				ToastUtil.show(WriteReportActivity.this, "考试科目不能为空");
    				return;
    			}else if(StringUtil.isEmpty(score)){
    				ToastUtil.show(WriteReportActivity.this, "考试成绩不能为空");
    				return;
    			} else if(namespace != 0 && !StringUtil.isEmpty(userId)){
				// 返回并携带数据
				intent.putExtra("submitResult",2);
				setResult(999, intent);
				finish();
				new Thread(new Runnable() {
					private String examType,examSubject,examScore;
					boolean imgUpload;
						@Override
						public void run() {
								String shareId = null;
								try {
									examType = eaxm_type.getText().toString();
									examSubject = exam_suject.getText().toString();
									examScore = exam_score.getText().toString();
									String studentName = eaxm_name.getText().toString();
									// The id comes from the name as it now stands in the field, so
									// a name not returned by the last query maps to null.
									Long studentId = studentMap.get(studentName);
									
						            // 有图片时先提交成绩单再逐张上传图片
									if(Bimp.bmp.size() > 0 && !Bimp.bmp.isEmpty()) {
										
										// Flag "y" marks a report with pictures; the returned data
										// is the report id, used as shareId for every upload and
										// for the share commit.
										BaseDto reportResultDto = SchoolReportService.insertReport(userId, classId, namespace, studentId,examType,examSubject,examScore,"y");
										if (reportResultDto.getSuccess()) {
											// 获取到提交后的成绩单id
											shareId = String.valueOf(reportResultDto.getData());
										} else {
											// The finally block still runs after this return and
											// sends 0.
											submitResult = 0;
											return;
										}
										imgUpload = true;
										try{
											for (int i = 0; i < Bimp.drr.size(); i++) {
												// Takes the text between the last "/" and the last
												// ".", e.g. "/DCIM/a1.png" gives "a1", and the
												// picture is rewritten as SDPATH + "a1.jpg".
												String fileName = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1,Bimp.drr.get(i).lastIndexOf("."));
												if (!(new File(WriteFileUtils.SDPATH)).exists()) {
													new File(WriteFileUtils.SDPATH).mkdirs();
												}
												// 图片写入文件
												String filenameDir = WriteFileUtils.SDPATH + fileName + ".jpg";
												Bimp.saveBitmap2file(Bimp.revitionImageSize(Bimp.drr.get(i)), filenameDir);

												File f = new File(filenameDir);
												// 成绩单item的图文上传
												String resultJson = UploadUtil.uploadFile(WriteReportActivity.this, f,CommonUrl.uploadService,i,"report","img",shareId);
												if (!resultJson.equals("success")) {
													imgUpload = false;
													break;
												}
											}
											if(imgUpload){
												submitResult = 1;
											}else{
												submitResult = 0;
											}
											// Reached only when no exception escaped the loop; an
											// exception skips the delete and sets 0.
											WriteFileUtils.deleteDir();
										}catch(Exception e){
											submitResult = 0;
										}
									}else {
										// Flag "n" marks a report without pictures; success alone
										// gives 1 here.
										BaseDto reportResultDto = SchoolReportService.insertReport(userId, classId, namespace, studentId,examType,examSubject,examScore,"n");
										if (reportResultDto.getSuccess()) {
											submitResult = 1;
										}else{
											submitResult = 0;
										}
										// If getData() returns null, toString throws, and the
										// catch below turns the result to 0.
										shareId = reportResultDto.getData().toString();
									}
								} catch (Exception e) {
									submitResult = 0;
								} finally {
									// 无论成功与否都要提交分享并通知结果
									if(submitResult == 1){
										 // The share is committed only after a successful insert.
										 // shareId is parsed as a long, and a parse error, a
										 // thrown call or a false success all turn the result to
										 // 0.
										 boolean isTrue = false;
										try {
											isTrue = CommonService.commitShare(Long.valueOf(shareId), "report").getSuccess();
										} catch (Exception e) {
											submitResult = 0;
										}
										 if(!isTrue){
											submitResult = 0;
										 }
									}
									// Every path above sets submitResult to 0 or 1 before this
									// block, so what is always one of those two.
									Message message = new Message();
									message.what = submitResult;
									SchoolReportActivity.mHandlerSend.sendMessage(message);
								}
			            	}
			        		}).start();
	    			}else {
	    				ToastUtil.show(WriteReportActivity.this, "您的系统数据异常，不能提交！");
	    			}
			}
		});

		comment_layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);	
	}

	/**
	 * Finishes without calling setResult.
	 */
	public void goback(View btn) {
		finish();
	}
	/* s 为 null 时返回空串，否则返回 null */
	public String getString(String s) {
		String path = null;
		if (s == null) {
			return "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		// The grid is reloaded when returning from the picker or photo screens, so newly added
		// paths get decoded. After an early return from onCreate there is no grid (Init never ran).
		if (adapter != null) {
			adapter.update();
		}
		super.onRestart();
	}

	/**
	 * Request code that onActivityResult matches to know the camera answered.
	 */
	private static final int TAKE_PICTURE = 0x000001;
	private String path = "";

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (FileUtils.isHasSdcard()) {
			// The timestamp name is kept in the name field so that onActivityResult can rebuild
			// the same file path. Without an SD card no EXTRA_OUTPUT is set.
			name = DateFormatUtil.formatToStringTimeDetail(new Date());
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmpCamera/",name + ".jpg");
			if (!file.exists()) {
				File dirPath = file.getParentFile();
				dirPath.mkdirs();
				}
			Uri u = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		}
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	String name;

	Intent intent = new Intent();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == TAKE_PICTURE) {
					// Paths beyond nine are dropped; nine bitmaps fill the grid and hide the add
					// cell.
					if (Bimp.drr.size() < 9) {
						String path;
						if (FileUtils.isHasSdcard()) {
							path = Environment.getExternalStorageDirectory().getAbsolutePath()
									+ "/tmpCamera/" + name + ".jpg";
							try {
								// The decoded bitmap is discarded here and an IOException is
								// ignored, so the path is still added; loading later removes paths
								// it cannot read.
								Bimp.revitionImageSize(path);
							} catch (IOException e) {
							}
						} else {
							path = (String) data.getExtras().get("data");
							try {
								Bimp.revitionImageSize(path);
							} catch (IOException e) {
							}
						}
						// Only the path is stored; its bitmap is decoded when onRestart calls
						// adapter.update and loading catches up with drr.
						Bimp.drr.add(path);
					}

				}
			}
		} catch (Exception e) {
			// 没有SD卡时相机在"data"里回传的是缩略图而不是路径，同其它写作页一样请用户改从相册选
			ToastUtil.show(getApplicationContext(), "抱歉！您的手机暂不支持这个功能，请回到相册选择照片，谢谢！");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Shows the bitmaps in bmp plus a trailing add-picture cell, and decodes pending drr paths on
	 * a worker thread through loading.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// E.g. three bitmaps give four cells, the fourth being the add cell.
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell view is inflated only when none is recycled; its ViewHolder is kept as
			// the tag so a reused view skips findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.write_item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
				// With nine bitmaps the add cell sits at index 9 and is hidden, so no more
				// pictures can be added from the grid.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created while Init runs on the main thread, so messages from the loading thread are
		 * handled there: 1 refreshes the grid, 2 shows a read-failure toast.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 2:
					ToastUtil.show(WriteReportActivity.this, "读取图片失败");
					break;
				}
			}
		};

		/**
		 * Decodes paths from index max until max equals drr's size. Each step appends the bitmap
		 * to bmp, saves a copy under the path's base name and advances max, so with max 2 and four
		 * paths it decodes indices 2 and 3. A refresh is sent after each step and once more at the
		 * end.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (Bimp.max != Bimp.drr.size()) {
						try {
							if(!Bimp.drr.isEmpty()){
								String path = Bimp.drr.get(Bimp.max);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								String newStr = path.substring(path.lastIndexOf("/") + 1,path.lastIndexOf("."));
								WriteFileUtils.saveBitmap(bm, newStr);
								Bimp.max += 1;
							}
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							// A picture that cannot be read or saved leaves drr (and bmp, if already added), so the
							// two lists stay index-aligned and the loop moves on to the next path.
							if (Bimp.bmp.size() > Bimp.max) {
								Bimp.bmp.remove(Bimp.max);
							}
							Bimp.drr.remove(Bimp.max);
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						}
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}


	/**
	 * Asks for the picture source. Taking a photo goes through photo(), choosing from the album
	 * opens TestPicActivity, and each button dismisses the dialog.
	 */
	public class MyDialog extends Dialog implements View.OnClickListener {

		Context context;
		private Button take_photos; // 拍照
		private Button select_photos;// 从相册选择
		private Button cancel; // 取消

		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		public MyDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.custom_dialog);
			take_photos = (Button) findViewById(R.id.btn_take_photos);
			take_photos.setOnClickListener(this);
			select_photos = (Button) findViewById(R.id.btn_select_photos);
			select_photos.setOnClickListener(this);
			cancel = (Button) findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(this);
		}

		public void onClick(View v) {
			Intent intent;
			// 点击事件处理
			switch (v.getId()) {
			case R.id.btn_take_photos:
				photo();
				dismiss();
				break;
			case R.id.btn_select_photos:
				// Started without a request code, so onActivityResult does not hear from it; the
				// grid reloads in onRestart when this screen comes back.
				intent = new Intent(WriteReportActivity.this, TestPicActivity.class);
				startActivity(intent);
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}// onClick end
	}// myDialog class end
	
	/**
	 * Does nothing; the selected class is read only when the name text changes.
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener{  
	    @Override  
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {  
	    }  
	    @Override  
	    public void onNothingSelected(AdapterView<?> arg0) {  
	    }  
	}

	/**
	 * classList holds the spinner labels and classMap maps each label to its class id; studentList
	 * and studentIds are index-aligned, and studentMap maps a name to an id.
	 */
	List<String> classList = new ArrayList<String>();
	List<String> studentList = new ArrayList<String>();
	List<Long> studentIds = new ArrayList<Long>();
	Map<String,Long> classMap = new HashMap<String,Long>();
	Map<String,Long> studentMap = new HashMap<String,Long>();
    
    private final class ItemClickListener implements OnItemClickListener 
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            ListView listView = (ListView) parent;     
            String name = (String) listView.getItemAtPosition(position);
            // The same position indexes studentIds because both lists were built together for this
            // adapter.
            Long studentId = studentIds.get(position);
            EditText exam_name = (EditText) findViewById(R.id.et_checkName);
            // setText fires the TextWatcher at once, which queries again, rebuilds studentMap and
            // shows the list, so the id is restored and the list hidden only after this line.
            exam_name.setText(name);       
            // The new query maps the name to the last student of that name: keep the picked one.
            studentMap.put(name, studentId);

            lv = (ListView)findViewById(R.id.nameListView);
            LayoutUtil.goneLayout(lv);         
		}

    }
    /**
     * Starts at 2; the send thread sets it to 0 or 1 and posts it as the message's what.
     */
    int submitResult = 2;
}
