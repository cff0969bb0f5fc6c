/*
 * Image view that, once it holds a bitmap, sizes itself to the height it is offered and to a width
 * that keeps the bitmap's aspect ratio. It also stores a position number that callers set and
 * read.
 */
package com.sydarel.views.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

public class ItemImageView extends ImageView {

	private int position;
	private int width;
	private int height;

	/**
	 * The map and position arguments are not used, so this behaves like the one-argument
	 * constructor.
	 */
	public ItemImageView(Context context, HashMap<String, Object> imagesItem,
			int imagePosition) {
		super(context);

	}

	public ItemImageView(Context context) {
		super(context);
	}

	public ItemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The cast needs a BitmapDrawable; any other drawable type throws ClassCastException here.
		final BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		Bitmap bitmap = null;

		if (drawable != null) {
			// ratio the image vertically

			bitmap = drawable.getBitmap();

			width = bitmap.getWidth();
			height = bitmap.getHeight();

			// Multiplying before dividing keeps integer precision. A 400x300 bitmap offered a
			// height of 600 gets a width of 600 * 400 / 300 = 800, whereas dividing 400 / 300
			// first would give 1 and a width of 600.
			width = MeasureSpec.getSize(heightMeasureSpec) * width / height;
			height = MeasureSpec.getSize(heightMeasureSpec);

			super.onMeasure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			// No drawable: fall back to default measuring
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return super.getSuggestedMinimumWidth();
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return super.getSuggestedMinimumHeight();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
