/*
 * Image view that plays a one-shot switch animation built from numbered PNG frames in the app's
 * assets. setState loads the frames for the chosen direction and shows each one for DURATION
 * milliseconds. It sets the animation as the view's background and starts it; toggleOn and
 * toggleOff just call setState.
 */
package com.sydarel.views.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class ToggleButton extends ImageView {
	/**
	 * Milliseconds per frame, so the 17 on-frames last 510 ms and the 13 off-frames last 390 ms.
	 */
	private static final int DURATION = 30;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToggleButton(Context context) {
		super(context);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void toggleOn() {
		setState(true);
	}

	public void toggleOff() {
		setState(false);
	}

	public void setState(boolean on) {
		final AnimationDrawable animation = new AnimationDrawable();
		String file = null;
		if (on) {
			for (int i = 0; i <= 16; i++) {
				// DecimalFormat("00") pads the index to two digits, so frame 5 is
				// ios-toggle_gif_on_new05.png.
				file = String.format("Toggle/on/ios-toggle_gif_on_new%s.png", new DecimalFormat("00").format(i));
				animation.addFrame(getDrawable(file), DURATION);
			}
		} else {
			for (int i = 0; i <= 12; i++) {
				file = String.format("Toggle/off/ios-toggle_gif_off_new%s.png", new DecimalFormat("00").format(i));
				animation.addFrame(getDrawable(file), DURATION);
			}
		}
		// One-shot, so the animation stops on its last frame and keeps showing the final state.
		animation.setOneShot(true);
		setScaleType(ScaleType.CENTER_INSIDE);
		setBackgroundDrawable(animation);
		animation.start();
	}

	/**
	 * Overloads ImageView.getDrawable() with a String argument and returns null if the asset
	 * cannot be opened.
	 */
	public Drawable getDrawable(String fileName) {
		Drawable d = null;
		// The asset stream is closed once the frame is read.
		try (InputStream stream = getResources().getAssets().open(fileName)) {
			d = Drawable.createFromStream(stream, "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}
	
}
