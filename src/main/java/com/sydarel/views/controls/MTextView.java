/*
 * Text view that takes its typeface from a bundled font file chosen by number and turns off extra
 * font padding. Its R.styleable.MTextView attribute set is the one every M* control reads
 * font_number from. Each constructor stores the context and calls init. init reads the attribute
 * if present, applies the font, recycles the array and sets fixed paint flags.
 */
package com.sydarel.views.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.views.FontTypes;

/**
 * Font comes from the font_number attribute of its own styleable, also read by the other M*
 * controls.
 */
public class MTextView extends TextView {

	private Context mContext;

	public MTextView(Context context) {
		super(context);
		mContext = context;
		init(null);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init(attrs);
	}

	@SuppressLint("NewApi")
	public MTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		init(attrs);
	}

	// -------------------------------------------------------------------------

	private void init(AttributeSet attrs) {
		TypedArray ta = null;
		if (attrs != null) {
			ta = mContext.obtainStyledAttributes(attrs, R.styleable.MTextView);
		}
		// Drops the extra top and bottom spacing that the font would add around the text.
		setIncludeFontPadding(false);
		setCustomTypeface(ta);
		if (ta != null) {
			ta.recycle();
		}
		// Sets the flags outright, so any flags set earlier on this paint are dropped.
		setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
	}

	public void setCustomTypeface(TypedArray a) {
		int fontNumber = FontTypes.DEFAULT_FONT_NUMBER;
		if (a != null && a.hasValue(R.styleable.MTextView_font_number)) {
			fontNumber = a.getInteger(R.styleable.MTextView_font_number, 1);
		}
		setCustomTypeface(fontNumber);
	}

	/**
	 * A failed asset load is printed and leaves tf null, which is still handed to setTypeface.
	 */
	public void setCustomTypeface(int fontNumber) {
		String fontFile = FontTypes.getFontFile(fontNumber);
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(mContext.getAssets(), fontFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setTypeface(tf);
	}
}
