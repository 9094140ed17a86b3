package com.braderio.app.tianwenjiaxiao.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大/还原的图片控件；缩放与拖动限制在屏幕（或控件）范围内
 */
public class MyImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private int screenW;
	private int screenH;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					matrix.postTranslate(-dx, -dy);
					fixTranslation();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scale > 1f) {
					fit();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setScreen_W(int screenW) {
		this.screenW = screenW;
		fit();
	}

	public void setScreen_H(int screenH) {
		this.screenH = screenH;
		fit();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private int areaWidth() {
		return screenW > 0 ? Math.min(screenW, getWidth()) : getWidth();
	}

	private int areaHeight() {
		return screenH > 0 ? Math.min(screenH, getHeight()) : getHeight();
	}

	/** 按区域大小完整显示并居中 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || areaWidth() <= 0 || areaHeight() <= 0) {
			return;
		}
		float base = Math.min((float) areaWidth() / d.getIntrinsicWidth(), (float) areaHeight() / d.getIntrinsicHeight());
		matrix.setScale(base, base);
		scale = 1f;
		fixTranslation();
	}

	private void zoom(float factor, float focusX, float focusY) {
		float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
		matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
		scale = newScale;
		fixTranslation();
	}

	/** 图片小于区域时居中，大于区域时不留空边 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, areaWidth()), offset(rect.top, rect.bottom, areaHeight()));
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		return true;
	}
}
