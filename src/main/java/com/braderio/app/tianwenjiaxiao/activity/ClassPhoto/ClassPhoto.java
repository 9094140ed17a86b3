/*
 * Shows the class's photo albums in a pull-to-refresh list backed by ClassPhotoService, ten albums
 * per page. onCreate sets up the views and role, resolves the namespace and class id, then
 * getData(1) loads the first page. A pull down runs getData(2) to restart at the first page, and a
 * pull up runs getData(3) to append the next page. A return from the create or edit screens also
 * reloads through getData(2). The list sc is the same object ClassPhotoAdapter holds, so appends
 * and deletions made here show after notifyDataSetChanged.
 */
package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile.CreatePhoto;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile.UpdatePhotoAdapter;
import com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile.UpdatePhotos;
import com.braderio.app.tianwenjiaxiao.common.MyListView;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.ClassPhotoDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.SchoolClassPhoto;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.ClassPhotoService;
import com.braderio.app.tianwenjiaxiao.util.DateFormatUtil;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

import java.util.Date;
import java.util.List;

/**
 * 班级相册
 */
public class ClassPhoto extends Activity implements View.OnClickListener, MyListView.IXListViewListener{

	private MyListView class_photo_listview;
	private TextView main_title_create;
	/**
	 * Static application context, used for the toasts shown from the delete dialog's click
	 * handler.
	 */
	private static Context context;
	/**
	 * Albums currently shown, and the same list object that is handed to ClassPhotoAdapter. It
	 * stays null until a load returns at least one album.
	 */
	private List<SchoolClassPhoto> sc;
	private TextView tv_main_title;
	private ImageButton ib_second_title_left;
	/**
	 * Created in inte() on the thread running onCreate; refresh and load-more callbacks are posted
	 * through it.
	 */
	private Handler mHandler;// 刷新/加载线程
	/**
	 * Class whose albums are fetched; set in getClassphoto from the stored user info.
	 */
	private long classId;
	private int namespace;
	public String role;
	/**
	 * Result of the most recent page request.
	 */
	private ClassPhotoDto cp = null;
	// 分页 -- 页面开始数
	private int pageStart = 0;
	// 分页 -- 页面条数
	private int pageSize = 10;
	/**
	 * Rebuilt on the initial load and on refresh; load-more and delete only notify it.
	 */
	private ClassPhotoAdapter cpAdapter;
	private static UpdatePhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.classphoto);
		context = getApplicationContext();
		// Views and role must be set up before getClassphoto, because getData uses the list view
		// and the long-press handler reads role.
		inte();
		getClassphoto();
		// 进入编辑活动
		class_photo_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Positions are offset by one against sc: position 1 opens sc index 0.
				SchoolClassPhoto scp = sc.get(position - 1);
				intent.putExtra("schoolClassPhoto", scp);
				intent.setClass(ClassPhoto.this, UpdatePhotos.class);
				// Sent with request code 999, but onActivityResult reacts to the result code, not
				// the request code.
				startActivityForResult(intent, 999);
			}
		});
	}

	/**
	 * @function 初始化空间及相应的操作
	 */
	private void inte() {

		tv_main_title = (TextView) findViewById(R.id.class_photo_title);
		main_title_create = (TextView) findViewById(R.id.class_photo_create);
		class_photo_listview = (MyListView) findViewById(R.id.class_photo_listview);
		ib_second_title_left = (ImageButton) findViewById(R.id.ib_second_title_left);
		class_photo_listview.setPullLoadEnable(true);
		class_photo_listview.setPullRefreshEnable(true);
		class_photo_listview.setXListViewListener(this);
		class_photo_listview.setCacheColorHint(Color.TRANSPARENT);
		role = RememberUserIdService.getLocalRole(getApplicationContext());

		// 判断是否是班主任
		if (role.equals("classAdviser"))
		{
			LayoutUtil.showLayout(main_title_create);
		} else
		{
			LayoutUtil.goneLayout(main_title_create);
		}

		tv_main_title.setText("班级相册");
		main_title_create.setOnClickListener(this);
		ib_second_title_left.setOnClickListener(this);
		mHandler = new Handler();// 刷新/加载线程初始化
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			// 返回键监听
			case R.id.ib_second_title_left:
				this.finish();
				break;

			// 创建相册
			case R.id.class_photo_create:
				Intent intent = new Intent();
				intent.setClass(ClassPhoto.this, CreatePhoto.class);
				// Sent with request code 100; onActivityResult reloads the list when the returned
				// result code is 100 or 999.
				startActivityForResult(intent, 100);
				break;
		}
	}

	/**
	 * @function 获取班级相册
	 */
	private void getClassphoto() {

		// If the stored namespace is not a number, parsing throws before classId is set, so both
		// stay 0 and the first load still runs with those values.
		try
		{
			namespace = Integer.parseInt(RememberUserIdService.getLocalNamespace(this));
			StartBaseUserInfo baseUserInfo = StartService.getStartBaseUserInfo(getApplicationContext());
			// Uses the user's own class id when present, otherwise the class the adviser has.
			classId = baseUserInfo.getClassId() == null ? baseUserInfo.getClassAdviserHaveClassId() : baseUserInfo.getClassId();

		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		// 页面初始加载
		getData(1);
	}

	/**
	 * 
	 * @function 数据填充
	 * @param mode
	 *            1 -- 初始加载，2 -- 刷新，3 -- 加载更多
	 */
	public void getData(int mode)
	{
		try
		{
			// sc is replaced only when the page has albums, so an empty first page leaves sc null
			// and shows the no-albums toast.
			if (mode == 1)
			{
				// 页面初始加载
				cp = ClassPhotoService.getClassPhoto(namespace, classId, pageStart, pageSize);
				if (cp.isSuccess())
				{
					if (cp.getData().size() > 0)
					{
						sc = cp.getData();
					}
				}

				if (sc != null && sc.size() > 0)
				{
					cpAdapter = new ClassPhotoAdapter(this, sc);
					class_photo_listview.setAdapter(cpAdapter);
				} else
				{
					ToastUtil.show(getApplicationContext(), "班主任暂时没有创建任何相册");
				}

			} else if (mode == 2)
			{
				// 刷新

				class_photo_listview.setFooterMore();
				// Refresh always restarts from the first page, however many pages were loaded
				// before.
				pageStart = 0;
				// stopRefresh is called right after the request returns and before the result is
				// checked, so the spinners stop on a failed request too.
				cp = ClassPhotoService.getClassPhoto(namespace, classId, pageStart, pageSize);
				// 刷新停止函数
				stopRefresh();
				if (cp.isSuccess())
				{
					if (cp.getData().size() > 0)
					{
						sc = cp.getData();
					}
				}

				if (sc != null && sc.size() > 0)
				{
					cpAdapter = new ClassPhotoAdapter(this, sc);
					class_photo_listview.setAdapter(cpAdapter);
				} else
				{
					ToastUtil.show(getApplicationContext(), "班主任暂时没有创建任何相册");
				}

				if (sc != null && sc.size() > 0)
				{
					cpAdapter = new ClassPhotoAdapter(this, sc);
					class_photo_listview.setAdapter(cpAdapter);
				} else
				{
					ToastUtil.show(getApplicationContext(), "班主任暂时没有创建任何相册");
				}

			} else if (mode == 3)
			{
				// 加载

				pageStart += pageSize;
				// pageStart was advanced just above: with a page size of 10, the second page asks
				// from 10 and the third from 20.
				cp = ClassPhotoService.getClassPhoto(namespace, classId, pageStart, pageSize);
				// 停止加载
				stopRefresh();
				if (cp.isSuccess())
				{
					if (cp.getData().size() > 0)
					{
						// Appends into the list the adapter already holds, so notifyDataSetChanged
						// below is enough to show the new rows.
						sc.addAll(cp.getData());
					} else
					{
						// An empty page means no more albums: the footer is switched off and the
						// method returns here, before the toast and the long-press setup below.
						class_photo_listview.setFooterNull();
						return;
					}
				} else
				{
					// 加载失败，页面开始数退回
					pageStart -= pageSize;
				}

				if (sc != null && sc.size() > 0)
				{
					cpAdapter.notifyDataSetChanged();
				} else
				{
					ToastUtil.show(getApplicationContext(), "班主任暂时没有创建任何相册");
				}
			}
		} catch (Exception e)
		{
			// Undoes the load-more advance so the next pull asks for the same page again; for
			// example, 20 goes back to 10.
			if (mode == 3)
			{
				// 加载失败，页面开始数退回
				pageStart -= pageSize;
			}
			ToastUtil.show(getApplicationContext(), "网络异常");
		}
		class_photo_listview.setLongClickable(true);
		// Set on every getData call; each call replaces the listener set by the previous one.
		class_photo_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Every role except student is offered deletion.
				if (!role.equals("student"))
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(ClassPhoto.this);
					builder.setMessage("是否删除该相册？").setIcon(null);
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try
							{
								// Uses the same offset as the tap handler: position 1 deletes sc
								// index 0. The album leaves the local list only after the server
								// reports success.
								BaseDto dto = ClassPhotoService.deletePhoto(sc.get(position - 1).getId());
								if (dto.getSuccess())
								{
									sc.remove(position - 1);
									cpAdapter.notifyDataSetChanged();
									ToastUtil.show(context, "删除成功");
								} else{
									ToastUtil.show(context, "删除失败");
								}
							} catch (Exception e)
							{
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
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 comes from a successful edit and 999 from leaving the edit screen. Both reload from
		// the first page, as a refresh does.
		if(resultCode==100){
			getData(2);
		}
		if(resultCode==999){
			getData(2);
		}
	}

	/**
	 * @function 下拉刷新操作
	 */
	@Override
	public void onRefresh() {

		// getData(2) runs 100 ms later on mHandler's thread, after the pull gesture has been
		// handled.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				getData(2);
			}
		}, 100);
	}

	/**
	 * @function 上拉加载操作
	 */
	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			public void run() {
				getData(3);
			}
		}, 100);
	}

	/**
	 * @function 停止加载事件
	 */
	private void stopRefresh() {
		// Stops both spinners, because one method serves refresh and load-more, and stamps the
		// header with the current time.
		class_photo_listview.stopRefresh();
		class_photo_listview.stopLoadMore();
		class_photo_listview.setRefreshTime(DateFormatUtil.formatToStringTime(new Date()));
	}
}
