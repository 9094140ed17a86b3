package com.braderio.app.tianwenjiaxiao.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 手势密码控件，手势以点的序号表示，如 "0,1,2,5"
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}

	private final int[] state = new int[9];
	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	// 把已选的点标为错误
	public void setWrong() {
		for (int i : selected) {
			state[i] = CommonFile.POINT_STATE_WRONG;
		}
		invalidate();
	}

	public void clearPattern() {
		selected.clear();
		for (int i = 0; i < 9; i++) {
			state[i] = CommonFile.POINT_STATE_NORMAL;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
		case MotionEvent.ACTION_MOVE:
			int col = (int) (event.getX() * 3 / getWidth());
			int row = (int) (event.getY() * 3 / getHeight());
			if (col >= 0 && col < 3 && row >= 0 && row < 3 && state[row * 3 + col] == CommonFile.POINT_STATE_NORMAL) {
				state[row * 3 + col] = CommonFile.POINT_STATE_SELECTED;
				selected.add(row * 3 + col);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!selected.isEmpty() && listener != null) {
				StringBuilder pattern = new StringBuilder();
				for (int i : selected) {
					pattern.append(pattern.length() == 0 ? "" : ",").append(i);
				}
				listener.onPatternDetected(pattern.toString());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 3f, h = getHeight() / 3f;
		paint.setStrokeWidth(8);
		for (int k = 1; k < selected.size(); k++) {
			int a = selected.get(k - 1), b = selected.get(k);
			paint.setColor(state[b] == CommonFile.POINT_STATE_WRONG ? Color.RED : Color.rgb(46, 125, 50));
			canvas.drawLine((a % 3 + 0.5f) * w, (a / 3 + 0.5f) * h, (b % 3 + 0.5f) * w, (b / 3 + 0.5f) * h, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setColor(state[i] == CommonFile.POINT_STATE_SELECTED ? Color.rgb(46, 125, 50)
					: state[i] == CommonFile.POINT_STATE_WRONG ? Color.RED : Color.GRAY);
			canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, Math.min(w, h) / 5, paint);
		}
	}
}
