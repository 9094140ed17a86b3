/*
 * Loading dialog with an animated image and one line of text. Constructing it inflates the layout,
 * attaches the animation and shows the dialog at once, so callers only set the message and later
 * dismiss it.
 */
package com.braderio.app.tianwenjiaxiao.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.app.tianwenjiaxiao.R;

public class ProgersssDialog extends Dialog {

	private ImageView img;
	private TextView txt;
	private Context context;

	/**
	 * Needs a Context that can host a window, because show() already runs inside this constructor.
	 */
	public ProgersssDialog(Context context) {
		super(context, R.style.progress_dialog);
		this.context = context;
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.progress_dialog, null);
		img = (ImageView) view.findViewById(R.id.progress_dialog_img);
		txt = (TextView) view.findViewById(R.id.progress_dialog_txt);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.loading_dialog_progressbar);
		img.setAnimation(anim);
		this.setContentView(view);
		this.show();
	}

	/**
	 * 可以设置提示的txt
	 * 
	 * @param ms
	 */
	public void setMsg(String ms) {
		// Can be called while the dialog is showing; the text view updates in place.
		txt.setText(ms);
	}

	/**
	 * 可以设置提示的txt
	 * 
	 * @param resId
	 */
	public void setMsg(int resId) {
		txt.setText(resId);
	}

}
