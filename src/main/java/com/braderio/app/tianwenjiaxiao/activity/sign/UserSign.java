/*
 * Shows a seven-day sign-in strip and lets the user claim the current day's reward. Each day is
 * one RelativeLayout cell paired with a "selected" and a "receive" ImageView, and selectDay picks
 * the current day. onCreate inflates the layout, init binds every view and wires the close and
 * claim listeners, and then show paints the cells for selectDay. The order matters: show and both
 * listeners read fields that only init assigns. Tapping the claim button disables it, relabels it,
 * shows a toast and passes the current day's receive image to LayoutUtil.showLayout.
 */
package com.braderio.app.tianwenjiaxiao.activity.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;
import com.braderio.app.tianwenjiaxiao.util.LayoutUtil;
import com.braderio.app.tianwenjiaxiao.util.ToastUtil;

/**
 * Day n maps to cells sign, sign1, sign3, sign4, sign6, sign7, sign8 in that order; the names skip
 * 2 and 5, so the cell for a day can't be read off its number.
 */
public class UserSign extends Activity{
	
	private TextView sign_close;
	private Button sign_button;
	/**
	 * Receive images are indexed one below the day: day 1 uses sign_receive and day 7 uses
	 * sign_receive6.
	 */
	private ImageView sign_receive;
	private ImageView sign_receive1;
	private ImageView sign_receive2;
	private ImageView sign_receive3;
	private ImageView sign_receive4;
	private ImageView sign_receive5;
	private ImageView sign_receive6;
	/**
	 * Selected images follow the same day-minus-one indexing as the receive images.
	 */
	private ImageView sign_selected;
	private ImageView sign_selected1;
	private ImageView sign_selected2;
	private ImageView sign_selected3;
	private ImageView sign_selected4;
	private ImageView sign_selected5;
	private ImageView sign_selected6;
	private RelativeLayout sign;
	private RelativeLayout sign1;
	private RelativeLayout sign3;
	private RelativeLayout sign4;
	private RelativeLayout sign6;
	private RelativeLayout sign7;
	private RelativeLayout sign8;
	/**
	 * Static and holding the application context, not the activity; the claim button's toast reads
	 * it, so it must be set before that listener can fire.
	 */
	private static Context context;
	
	Intent intent = new Intent();
	/**
	 * Starts at 7, and nothing in this class assigns it again, so both show and the claim button
	 * act on day 7.
	 */
	int selectDay = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_titlel);
		// Must be assigned before init so the toast in the claim listener has a context.
		context = getApplicationContext();
		init();
		show();
	}

	/**
	 * Earlier days get a gray cell and pass both their selected and receive images to
	 * LayoutUtil.showLayout. The current day gets a yellow cell and only its selected image. Its
	 * receive image waits for the claim button. There is no default branch, so a selectDay outside
	 * 1 to 7 leaves every cell as the layout drew it.
	 */
	private void show() {
		switch (selectDay) {
		// Day 1 has no earlier days, so only the first cell turns yellow and only sign_selected is
		// passed on.
		case 1:
			sign.setBackgroundColor(Color.YELLOW);
			LayoutUtil.showLayout(sign_selected);
			break;

		case 2:
			sign.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected);
			LayoutUtil.showLayout(sign_receive);
			sign1.setBackgroundColor(Color.YELLOW);
			LayoutUtil.showLayout(sign_selected1);
			
			break;

		case 3:
			sign.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected);
			LayoutUtil.showLayout(sign_receive);
			sign1.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected1);
			LayoutUtil.showLayout(sign_receive1);
			sign3.setBackgroundColor(Color.YELLOW);
			LayoutUtil.showLayout(sign_selected2);
			
			break;

		case 4:
			sign.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected);
			LayoutUtil.showLayout(sign_receive);
			sign1.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected1);
			LayoutUtil.showLayout(sign_receive1);
			sign3.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected2);
			LayoutUtil.showLayout(sign_receive2);
			sign4.setBackgroundColor(Color.YELLOW);
			LayoutUtil.showLayout(sign_selected3);
			
			break;

		case 5:
			sign.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected);
			LayoutUtil.showLayout(sign_receive);
			sign1.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected1);
			LayoutUtil.showLayout(sign_receive1);
			sign3.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected2);
			LayoutUtil.showLayout(sign_receive2);
			sign4.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected3);
			LayoutUtil.showLayout(sign_receive3);
			sign6.setBackgroundColor(Color.YELLOW);
			LayoutUtil.showLayout(sign_selected4);
			
			break;

		case 6:
			sign.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected);
			LayoutUtil.showLayout(sign_receive);
			sign1.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected1);
			LayoutUtil.showLayout(sign_receive1);
			sign3.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected2);
			LayoutUtil.showLayout(sign_receive2);
			sign4.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected3);
			LayoutUtil.showLayout(sign_receive3);
			sign6.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected4);
			LayoutUtil.showLayout(sign_receive4);
			sign7.setBackgroundColor(Color.YELLOW);
			LayoutUtil.showLayout(sign_selected5);
			
			break;

		// Traced for day 7: sign through sign7 turn gray with sign_selected..sign_selected5 and
		// sign_receive..sign_receive5 passed on. sign8 turns yellow with sign_selected6.
		// sign_receive6 is left to the claim button.
		case 7:
			sign.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected);
			LayoutUtil.showLayout(sign_receive);
			sign1.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected1);
			LayoutUtil.showLayout(sign_receive1);
			sign3.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected2);
			LayoutUtil.showLayout(sign_receive2);
			sign4.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected3);
			LayoutUtil.showLayout(sign_receive3);
			sign6.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected4);
			LayoutUtil.showLayout(sign_receive4);
			sign7.setBackgroundColor(Color.GRAY);
			LayoutUtil.showLayout(sign_selected5);
			LayoutUtil.showLayout(sign_receive5);
			sign8.setBackgroundColor(Color.YELLOW);
			LayoutUtil.showLayout(sign_selected6);
			
			break;
		}
	}

	/**
	 * Every lookup assumes the ids exist in sign_titlel; a missing id leaves a null field that
	 * fails later in show or a listener.
	 */
	private void init() {
		sign_close = (TextView) findViewById(R.id.sign_close);
		sign_button = (Button) findViewById(R.id.sign_button);
		
		sign_receive = (ImageView) findViewById(R.id.sign_receive);
		sign_receive1 = (ImageView) findViewById(R.id.sign_receive1);
		sign_receive2 = (ImageView) findViewById(R.id.sign_receive2);
		sign_receive3 = (ImageView) findViewById(R.id.sign_receive3);
		sign_receive4 = (ImageView) findViewById(R.id.sign_receive4);
		sign_receive5 = (ImageView) findViewById(R.id.sign_receive5);
		sign_receive6 = (ImageView) findViewById(R.id.sign_receive6);
		
		sign_selected = (ImageView) findViewById(R.id.sign_selected);
		sign_selected1 = (ImageView) findViewById(R.id.sign_selected1);
		sign_selected2 = (ImageView) findViewById(R.id.sign_selected2);
		sign_selected3 = (ImageView) findViewById(R.id.sign_selected3);
		sign_selected4 = (ImageView) findViewById(R.id.sign_selected4);
		sign_selected5 = (ImageView) findViewById(R.id.sign_selected5);
		sign_selected6 = (ImageView) findViewById(R.id.sign_selected6);
		
		sign = (RelativeLayout) findViewById(R.id.sign);
		sign1 = (RelativeLayout) findViewById(R.id.sign1);
		sign3 = (RelativeLayout) findViewById(R.id.sign3);
		sign4 = (RelativeLayout) findViewById(R.id.sign4);
		sign6 = (RelativeLayout) findViewById(R.id.sign6);
		sign7 = (RelativeLayout) findViewById(R.id.sign7);
		sign8 = (RelativeLayout) findViewById(R.id.sign8);
		
		// Closing only finishes this activity; nothing is saved.
		sign_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserSign.this.finish();
			}
		});

		sign_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling the button blocks repeated claims while this instance lives.
				UserSign.this.sign_button.setEnabled(false);
				UserSign.this.sign_button.setText("已领取");
				ToastUtil.show(context, "领取成功！");
				// Shows the receive image at index selectDay minus one, the one image show
				// deliberately leaves for the claim. With selectDay 7 that is sign_receive6.
				switch (selectDay) {
				case 1:
					LayoutUtil.showLayout(UserSign.this.sign_receive);
					break;
				case 2:
					LayoutUtil.showLayout(UserSign.this.sign_receive1);
					break;
				case 3:
					LayoutUtil.showLayout(UserSign.this.sign_receive2);
					break;
				case 4:
					LayoutUtil.showLayout(UserSign.this.sign_receive3);
					break;
				case 5:
					LayoutUtil.showLayout(UserSign.this.sign_receive4);
					break;
				case 6:
					LayoutUtil.showLayout(UserSign.this.sign_receive5);
					break;
				case 7:
					LayoutUtil.showLayout(UserSign.this.sign_receive6);
					break;
				}
			}
		});
	}
	
}
