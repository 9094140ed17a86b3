/*
 * Shows one class photo album: a cover image, title, theme and description, and a grid of
 * thumbnails fetched page by page from ClassPhotoService. getData fetches the first page before
 * init binds the views, and both feed the same static lists. getUrls turns a page of items into
 * matching thumbnail and full-size URL lists, which callers copy into photoUrls and imageUrls,
 * kept index-aligned with list. A trailing null in photoUrls marks the "load more" footer cell.
 * Scrolling to the bottom appends the next page, and message 1 on mHandler reloads the first page.
 */
package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.EditPhotoActivity;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.PhotoListActivity;
import com.braderio.app.tianwenjiaxiao.activity.ImageShower;
import com.braderio.app.tianwenjiaxiao.common.FooterView;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.ClassPhotoItemDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.SchoolClassPhoto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.SchoolClassPhotoItem;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.school.ClassPhotoService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UpdatePhotos extends Activity implements View.OnClickListener  {
	private Button upload_photo;
	private static GridView photo_listview;
	private static Context context;
	/**
	 * Thumbnail URLs the adapter shows; when more pages may exist its last element is a null
	 * footer marker, so it can be one longer than list and imageUrls.
	 */
	public static List<String> photoUrls;
	private TextView photo_describe;
	private TextView photo_theme;
	private ImageView Cover;
	private TextView second_title_text;
	/**
	 * Full-size URLs handed to ImageShower; holds no footer marker, so grid positions of photo
	 * cells index it directly.
	 */
	private static ArrayList<String> imageUrls;
	private static UpdatePhotoAdapter adapter;
	private File cache;
	/**
	 * Set once a page shorter than pageSize arrives; the scroll listener stops fetching after
	 * that.
	 */
	private static boolean isLoadFinished;
	/**
	 * Offset of the last page requested; loadMoreData moves it by pageSize.
	 */
	private static int pageStart = 0;
	private static int pageSize = 15;
	/**
	 * Page most recently fetched by loadMoreData, or null if that fetch failed.
	 */
	protected List<SchoolClassPhotoItem> tempList;
	public static SchoolClassPhoto schoolClassPhoto;
	/**
	 * Items loaded so far; index i matches photoUrls and imageUrls at i.
	 */
	private static List<SchoolClassPhotoItem> list;
	/**
	 * Output of the latest getUrls call; replaced by each call, so callers take it before calling
	 * again.
	 */
	private static ArrayList<String> tempPhotoUrls;
	private static ArrayList<String> tempimageUrls;
	private TextView tv_second_title_right;
	/**
	 * Static and public, so messages can reach it without an instance; it uses context,
	 * schoolClassPhoto and photo_listview, which exist only after onCreate has run. Message 1
	 * shows a toast and rebuilds the grid from page one; message 2 only shows a toast.
	 */
	public static Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		    if (msg.what==1) {
		    	ToastUtil.show(context, "图片上传成功");
                try {
                    pageStart=0;
                    // Refetching from offset 0 replaces the loaded pages, so any appended pages
                    // are dropped and the grid starts over with the new data.
                    ClassPhotoItemDto classPhotoItemDto = ClassPhotoService.getClassPhotoItem(schoolClassPhoto.getNamespace(), schoolClassPhoto.getId(), pageStart, pageSize);
                    if (classPhotoItemDto.isSuccess()) {
                        if (classPhotoItemDto.getData() != null) {
                            list = classPhotoItemDto.getData();
                            getUrls(list);
                            photoUrls = tempPhotoUrls;
                            imageUrls = tempimageUrls;

                            if (list!=null) {
                                // With pageSize 15, a page of 10 items means no more pages, so no
                                // footer; a page of exactly 15 may have more, so the footer is
                                // enabled.
                                if (list.size() < pageSize) {
                                    isLoadFinished = true;
                                    adapter = new UpdatePhotoAdapter(context, photoUrls);
                                    adapter.setFootreViewEnable(false);
                                    photo_listview.setAdapter(adapter);
                                } else {
                                    isLoadFinished = false;
                                    photoUrls.add(null);//这里需要加个null进去，标识显示"加载更多数据"FootView
                                    adapter = new UpdatePhotoAdapter(context, photoUrls);
                                    adapter.setFootreViewEnable(true);
                                    photo_listview.setAdapter(adapter);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
		    }if (msg.what==2) {
				ToastUtil.show(context, "图片正在上传");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatephotos);
		context = getApplicationContext();
		// Cache directory on external storage, handed to AsyncImageTask when the cover image
		// loads.
		cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
		if(!cache.exists()){
			cache.mkdirs();
		}
		// getData must run first: init reads schoolClassPhoto and list, which it sets.
		getData();
		init();
	}

	private void getData() {
		Intent intent = getIntent();
		// The album passed by the starting activity; every later call reads it, so it must be
		// present.
		schoolClassPhoto = (SchoolClassPhoto) intent.getSerializableExtra("schoolClassPhoto");
		try {
			pageStart = 0;
			photoUrls = new ArrayList<>();
			imageUrls = new ArrayList<>();
			// The service call returns its result directly, so the first page is ready before init
			// runs.
			ClassPhotoItemDto classPhotoItemDto = ClassPhotoService.getClassPhotoItem(schoolClassPhoto.getNamespace(),
					schoolClassPhoto.getId(), pageStart, pageSize);
			if (classPhotoItemDto.isSuccess()) {
				list = classPhotoItemDto.getData();
				// A null data page makes getUrls throw; the catch absorbs it, leaving list null
				// and the URL lists empty, and init then sets no adapter.
				getUrls(list);
				photoUrls = tempPhotoUrls;
				imageUrls = tempimageUrls;
			}
		} catch (Exception e) {
		}
	}

	private void init() {
		upload_photo = (Button)findViewById(R.id.upload_photo);
		photo_listview = (GridView)findViewById(R.id.gridview);
		second_title_text = (TextView)findViewById(R.id.second_title_text);
		second_title_text.setText(schoolClassPhoto.getTitle());
		Cover = (ImageView)findViewById(R.id.Cover);
		AsyncImageTask asyncImageTask = new AsyncImageTask(Cover,cache);
		asyncImageTask.execute(schoolClassPhoto.getTitleImg());
		photo_theme = (TextView)findViewById(R.id.photo_theme);
		photo_theme.setText(schoolClassPhoto.getTheme());
		photo_describe = (TextView)findViewById(R.id.photo_describe);
		photo_describe.setText(schoolClassPhoto.getPhotodesc());
		// The description view is shown only for non-null, non-empty text; the same rule is
		// applied after editing in onActivityResult.
		if (schoolClassPhoto.getPhotodesc() !=null && !schoolClassPhoto.getPhotodesc().equals("")) {
			LayoutUtil.showLayout(photo_describe);
		}else {
			LayoutUtil.goneLayout(photo_describe);
		}
		tv_second_title_right=(TextView) findViewById(R.id.tv_second_title_right);
		tv_second_title_right.setText("修改");
		LayoutUtil.showLayout(tv_second_title_right);
		// Same page-size rule as the handler: a short first page hides the footer, a full one
		// appends the null marker.
		if (list!=null) {
			if (list.size() < pageSize) {
				isLoadFinished = true;
				adapter = new UpdatePhotoAdapter(context, photoUrls);
				adapter.setFootreViewEnable(false);
				photo_listview.setAdapter(adapter);
			} else {
				isLoadFinished = false;
				photoUrls.add(null);//这里需要加个null进去，标识显示"加载更多数据"FootView
				adapter = new UpdatePhotoAdapter(context, photoUrls);
				adapter.setFootreViewEnable(true);
				photo_listview.setAdapter(adapter);
			}
		}
		tv_second_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UpdatePhotos.this, EditPhotoActivity.class);
				intent.putExtra("schoolClassPhoto", schoolClassPhoto);
				// The result is matched in onActivityResult by result code 100, not by this
				// request code.
				startActivityForResult(intent, 100);
			}
		});
		upload_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UpdatePhotos.this, PhotoListActivity.class);
				startActivityForResult(intent,1000);
			}
		});
		photo_listview.setLongClickable(true);
		photo_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					final int position, long arg3) {
				// Only non-student roles get the delete dialog; returning true consumes the long
				// press for every role, so no item click follows it.
				if (!RememberUserIdService.getLocalRole(getApplicationContext()).equals("student")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePhotos.this);
					builder.setMessage("是否删除该相片？").setIcon(null);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Long-pressing the footer cell gives a position past the end of
								// list, so get throws and the catch shows the failure toast.
								BaseDto dto = ClassPhotoService.deletePhotoItem(list.get(position).getId());
								if (dto.getSuccess()) {
									// The same index is removed from all three lists so they stay
									// aligned; the footer null, being last, keeps its place.
									list.remove(position);
									photoUrls.remove(position);
									imageUrls.remove(position);
									adapter.notifyDataSetChanged();
									ToastUtil.show(context, "删除成功");
								} else {
									ToastUtil.show(context, "删除失败");
								}
							} catch (Exception e) {
								ToastUtil.show(context, "删除失败");
							}
						}
					});
					builder.setNegativeButton("否", null);
					builder.show();
				}
				return true;
			}
		});
		photo_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("imagePosition", position);
				// imageUrls has no footer entry, so a photo cell's position is also its index
				// here.
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				intent.setClass(UpdatePhotos.this, ImageShower.class);
				startActivity(intent);
			}
		});
		photo_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_IDLE) {
					// 滚动停止且已拉到底部、数据未加载完时，加载下一页数据并通知Adapter更新界面
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& isLoadFinished != true) {
						// A footer already showing STATUS_LOADING blocks a second fetch.
						if (adapter.getFooterView().getStatus() != FooterView.STATUS_LOADING) {
							// On a failed request nothing changes: the footer stays for another try.
							if (loadMoreData() == null) {
								return;
							}

							if (adapter.isFooterViewEnable()) {
								// Drops the trailing null marker so new URLs land directly after
								// the existing photos.
								photoUrls.remove(photoUrls.get(photoUrls.size() - 1));
							}

							// tempList is the page loadMoreData has just fetched.
							list.addAll(tempList);
							// With pageSize 15, a page of 7 ends paging and hides the footer; a
							// page of 15 appends the URLs and puts a new null marker last.
							if (tempList.size() < pageSize) {
								isLoadFinished = true;
								getUrls(tempList);
								photoUrls.addAll(tempPhotoUrls);
								imageUrls.addAll(tempimageUrls);
								adapter.setFootreViewEnable(false);
								adapter.notifyDataSetChanged();
							} else {
								getUrls(tempList);
								photoUrls.addAll(tempPhotoUrls);
								imageUrls.addAll(tempimageUrls);
								photoUrls.add(null);//这里需要加个null进去，标识显示"加载更多数据"FootView
								adapter.setFootreViewEnable(true);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
	}

	/**
	 * Builds two new lists, one thumbnail and one full-size URL per item, in item order; a null
	 * list throws from the loop.
	 */
	public static void getUrls(List<SchoolClassPhotoItem> list){
		tempPhotoUrls = new ArrayList<>();
		tempimageUrls = new ArrayList<>();
		for (SchoolClassPhotoItem schoolClassPhotoItem : list) {
			tempPhotoUrls.add(schoolClassPhotoItem.getImgMinUrl());
			tempimageUrls.add(schoolClassPhotoItem.getImgMaxUrl());
		}
	}

	//	拉取更多数据进来
	public List<SchoolClassPhotoItem> loadMoreData() {
		// A failed request leaves no page (null), so nothing is appended twice.
		tempList = null;
		// The service call runs on the calling thread, which here is the scroll listener or
		// onClick.
		try {
			// Offsets advance by whole pages: 0, 15, 30 and so on. A failed request steps the
			// offset back, so the next try asks for the same page.
			pageStart = pageStart + pageSize;
			ClassPhotoItemDto classPhotoItemDto = ClassPhotoService.getClassPhotoItem(schoolClassPhoto.getNamespace(),
					schoolClassPhoto.getId(), pageStart, pageSize);
			if (classPhotoItemDto.isSuccess()) {
				if (classPhotoItemDto.getData() != null) {
					// tempList is set only by a successful, non-null response.
					tempList = classPhotoItemDto.getData();
				}
			}
		} catch (Exception e) {
		}
		if (tempList == null) {
			pageStart = pageStart - pageSize;
		}
		// The returned list is the same object stored in tempList, so callers can use either.
		return tempList;
	}
	
	public void goback(View btn){
		// Result code 999 tells the starting activity this screen closed through its back control.
		setResult(999);
		UpdatePhotos.this.finish();
	}
	/**
	 * 按返回键的拦截事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 * 如果按下返回键就进入自己的事件处理
		 */
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key ends the same way as goback, with result 999, before the default
			// handling runs.
			setResult(999);
			UpdatePhotos.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	//点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.foot_view_layout:
			// The footer layout fetches only while its status is STATUS_MORE; the footer button
			// fetches with no status check.
			if (adapter != null && adapter.getFooterView().getStatus() == FooterView.STATUS_MORE ) {
				loadMoreData();
			}
			break;
		case R.id.footview_button:
			loadMoreData();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 carries the edited title, description and type; data must then be
		// non-null, and the local schoolClassPhoto copy is updated to match the header views.
		if (resultCode==100) {
			String title = data.getStringExtra("title");
			String desc = data.getStringExtra("desc");
			String type = data.getStringExtra("type");
			second_title_text.setText(title);
			photo_describe.setText(desc);
			if (desc !=null && !desc.equals("")) {
				LayoutUtil.showLayout(photo_describe);
			}else {
				LayoutUtil.goneLayout(photo_describe);
			}
			photo_theme.setText(type);
			schoolClassPhoto.setTitle(title);
			schoolClassPhoto.setTheme(type);
			schoolClassPhoto.setPhotodesc(desc);
		}
	}
	/**
	 * Dialog built on the custom_dialog layout, with its two action buttons relabeled; its click
	 * handler acts only on the cancel button, which dismisses the dialog.
	 */
	public class MyDialog extends Dialog implements android.view.View.OnClickListener{
		Context context;
		private Button cancel;
		private Button take_photos;
		private Button select_photos;
		public MyDialog (Context context) {
			super(context);
			this.context=context;
		}
		public MyDialog(Context context,int theme){
			super(context,theme);
			this.context=context;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// The layout must be set before findViewById, or the button lookups return null.
			setContentView(R.layout.custom_dialog);
			take_photos=(Button) findViewById(R.id.btn_take_photos);
			take_photos.setOnClickListener(this);
			take_photos.setText("编辑相册");
			select_photos =(Button) findViewById(R.id.btn_select_photos);
			select_photos.setText("批量管理照片");
			select_photos.setOnClickListener(this);
			cancel=(Button) findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dismiss();
				break;
			}
		}
		
	}
}
