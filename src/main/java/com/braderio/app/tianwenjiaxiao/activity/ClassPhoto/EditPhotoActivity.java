/*
 * Lets a user edit an album's title, description and theme and saves the change through
 * ClassPhotoService.EditPhotoAlbum. The album arrives as the serializable extra schoolClassPhoto,
 * and init fills the fields from it and ticks the row for its theme. The five theme rows keep type
 * in step with the one visible tick. Submitting returns result code 100 with the new title,
 * description and type as extras. Leaving by the back button or back key returns 999; these are
 * the two codes ClassPhoto.onActivityResult reloads on.
 */
package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.SchoolClassPhoto;
import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;
import com.braderio.app.tianwenjiaxiao.service.StartService;
import com.braderio.app.tianwenjiaxiao.service.school.ClassPhotoService;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

public class EditPhotoActivity extends Activity implements View.OnClickListener {

	private RelativeLayout Relativelayout_1;// 课间文件夹
	private RelativeLayout Relativelayout_2;// 亲子文件夹
	private RelativeLayout Relativelayout_3;// 活动文件夹
	private RelativeLayout Relativelayout_4;// 旅游文件夹
	private RelativeLayout Relativelayout_5;// 其他文件夹
	private TextView textview1;// 课间对号
	private TextView textview2;// 亲子对号
	private TextView textview3;// 活动对号
	private TextView textview4;// 旅游对号
	private TextView textview5;// 其他对号
	private TextView second_title_text;
	private TextView tv_second_title_right;
	private EditText photo_name;
	private EditText photo_describe;
	private ImageButton ib_second_title_left;
	private String title;
	private String desc;
	/**
	 * Album being edited; its id identifies it to the server on submit.
	 */
	private SchoolClassPhoto schoolClassPhoto;
	/**
	 * Theme sent on submit; it starts as the album's own theme and changes when a theme row is
	 * tapped.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_photo);

		init();
	}

	private void init() {
		// The extra must be present, because its title, description and theme are read right away.
		schoolClassPhoto = (SchoolClassPhoto) getIntent().getSerializableExtra("schoolClassPhoto");
		second_title_text = (TextView) findViewById(R.id.second_title_text);
		ib_second_title_left = (ImageButton) findViewById(R.id.ib_second_title_left);
		tv_second_title_right = (TextView) findViewById(R.id.tv_second_title_right);
		photo_name = (EditText) findViewById(R.id.photo_name);
		photo_describe = (EditText) findViewById(R.id.photo_describe);

		photo_name.setText(schoolClassPhoto.getTitle());
		photo_describe.setText(schoolClassPhoto.getPhotodesc());
		Relativelayout_1 = (RelativeLayout) findViewById(R.id.Relativelayout_1);
		Relativelayout_2 = (RelativeLayout) findViewById(R.id.Relativelayout_2);
		Relativelayout_3 = (RelativeLayout) findViewById(R.id.Relativelayout_3);
		Relativelayout_4 = (RelativeLayout) findViewById(R.id.Relativelayout_4);
		Relativelayout_5 = (RelativeLayout) findViewById(R.id.Relativelayout_5);

		textview1 = (TextView) findViewById(R.id.textview1);
		// Only textview1 is hidden in code before the switch picks the tick to show; the other
		// ticks keep the visibility the layout gives them.
		LayoutUtil.goneLayout(textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		textview4 = (TextView) findViewById(R.id.textview4);
		textview5 = (TextView) findViewById(R.id.textview5);
		type = schoolClassPhoto.getTheme();
		// Any theme other than the four named ones ticks 其他, but type keeps the album's own value
		// until a row is tapped: an album with theme 毕业 shows the 其他 tick and is still submitted
		// as 毕业.
		switch (type) {
			case "课间":
				LayoutUtil.showLayout(textview1);
				break;
			case "亲子":
				LayoutUtil.showLayout(textview2);
				break;
			case "活动":
				LayoutUtil.showLayout(textview3);
				break;
			case "旅游":
				LayoutUtil.showLayout(textview4);
				break;
			default:
				LayoutUtil.showLayout(textview5);
				break;
		}
		second_title_text.setText("编辑相册");
		tv_second_title_right.setText("提交");
		tv_second_title_right.setVisibility(View.VISIBLE);
		ib_second_title_left.setOnClickListener(this);
		tv_second_title_right.setOnClickListener(this);
		Relativelayout_1.setOnClickListener(this);
		Relativelayout_2.setOnClickListener(this);
		Relativelayout_3.setOnClickListener(this);
		Relativelayout_4.setOnClickListener(this);
		Relativelayout_5.setOnClickListener(this);
	}

	/**
	 * Result code 999 tells the caller to reload, even though nothing was saved here.
	 */
	private void back() {
		setResult(999);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_second_title_left:
				back();
				break;
			case R.id.tv_second_title_right:
				String role=RememberUserIdService.getLocalRole(getApplicationContext());
				// The student role is refused before any field is read or sent.
				if(role.equals("student")){
					ToastUtil.show(this, "家长无权修改！");
				}
				else{
				title = photo_name.getText().toString();
				desc = photo_describe.getText().toString();
				// toString does not return null, so this only checks that the title is not empty;
				// the description may be empty.
				if (title != null && title.length() > 0) {
					// The current user's id is sent along with the edit.
					long addUserId = StartService.getStartBaseUserInfo(getApplicationContext()).getUserId()
							;
					try {
						BaseDto dto = ClassPhotoService
								.EditPhotoAlbum(schoolClassPhoto.getId(), title, desc,
										type, addUserId);
						if (dto.getSuccess()) {
							ToastUtil.show(this, "修改成功");
							Intent intent = new Intent();
							intent.putExtra("title", title);
							intent.putExtra("desc", desc);
							intent.putExtra("type", type);
							// Result 100 carries the saved values back. On any failure the screen
							// stays open so the user can try again.
							setResult(100, intent);
							finish();
						} else {
							ToastUtil.show(this, "修改失败");
						}
					} catch (Exception e) {
						ToastUtil.show(this, "修改失败");
					}

				} else {

					ToastUtil.show(this, "请完善相册信息");
				}
			}
				break;
			// Each theme row shows its own tick, hides the other four and sets type to that
			// theme's label, so exactly one tick is visible after any tap.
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
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library records when this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so the caller still receives result 999.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
		}
		// Returns false for every key, including back, which back() has already handled.
		return false;
	}
}
