/*
 * Draws the image view clipped to a centred circle, with an optional overlay drawable on top.
 * draw() paints the normal ImageView content into an offscreen ARGB bitmap and clears everything
 * outside the inscribed circle through a DST_IN paint. It then draws the overlay into a rectangle
 * that keeps the overlay's aspect ratio, and copies the result to the real canvas. In edit mode
 * init is skipped and drawing falls back to ImageView.
 */
package com.taobao.android.ssologinwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.FillType;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.android.ssologinwrapper.utils.Utils;

public class RoundImageView extends ImageView {

	/**
	 * Alpha 0 with DST_IN multiplies destination alpha by zero, so every pixel this paint covers
	 * becomes transparent.
	 */
	private Paint mPaint;

	/**
	 * Null when the lookup finds nothing; calcRect and drawShadow then do nothing.
	 */
	private Drawable mShadowDrawable;

	public RoundImageView(Context context) {
		super(context);
		if (!isInEditMode())
			init(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		if (!isInEditMode())
			init(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(0);
		mPaint.setAntiAlias(true);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mShadowDrawable = Utils.getDrawableById(context, "alimember_sso_shape_circle_head_in");
	}

	@Override
	public void draw(Canvas canvas) {
		if (isInEditMode()) {
			super.draw(canvas);
			return;
		}

		// The offscreen bitmap keeps the DST_IN clearing confined to this view's own pixels.
		Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Config.ARGB_8888);
		if (bitmap != null) {
			Canvas bitmapCanvas = new Canvas(bitmap);
			super.draw(bitmapCanvas);
			Rect rect = new Rect();
			// Without an overlay the rect stays empty and drawShadow ignores it.
			calcRect(rect);
			// Clearing runs before the overlay is drawn, so the overlay itself is not clipped to
			// the circle.
			drawRound(bitmapCanvas);
			drawShadow(bitmapCanvas, rect);
			canvas.drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();
		} else {
			super.draw(canvas);
		}
	}

	private void calcRect(Rect rect) {
		if (mShadowDrawable != null) {
			float ratio = (float) mShadowDrawable.getIntrinsicWidth() / (float) mShadowDrawable.getIntrinsicHeight();
			int maxWidth = getMeasuredWidth();
			int maxHeight = getMeasuredHeight();

			int left = 0, top = 0, right = maxWidth, bottom = maxHeight;
			// matchH
			int height = (int) (maxHeight * ratio);
			// "height" is the overlay width when fitted to full view height: view 200x100 with a
			// square overlay gives 100, so left=50, right=150; for a 100x200 view it gives 200 >
			// 100, so top=50, bottom=150.
			if (height <= maxWidth) {
				left = (maxWidth - height) / 2;
				right = left + height;
			} else {
				int width = (int) (maxWidth / ratio);
				top = (maxHeight - width) / 2;
				bottom = top + width;
			}
			rect.set(left, top, right, bottom);
		}
	}

	private void drawRound(Canvas canvas) {
		float maxWidth = getMeasuredWidth();
		float maxHeight = getMeasuredHeight();
		// Half the smaller side, so the circle fits inside the view.
		float radius = maxWidth > maxHeight ? maxHeight / 2.0f : maxWidth / 2.0f;
		Path path = new Path();
		path.addCircle(maxWidth / 2.0f, maxHeight / 2.0f, radius, Direction.CCW);
		// Inverse fill covers everything outside the circle, which the DST_IN paint then erases.
		path.setFillType(FillType.INVERSE_WINDING);
		canvas.drawPath(path, mPaint);
	}

	private void drawShadow(Canvas canvas, Rect rect) {
		if (mShadowDrawable != null) {
			Rect bounds = new Rect();
			// The drawable's own bounds are restored afterwards, so other users of it are
			// unaffected.
			bounds.set(mShadowDrawable.getBounds());
			mShadowDrawable.setBounds(rect);
			mShadowDrawable.draw(canvas);
			mShadowDrawable.setBounds(bounds);
		}
	}

}
