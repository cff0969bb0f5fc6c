package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;

/**
 * Title bar of an overlay, with a close button. Close takes the overlay off its parent: the view
 * holding this header, or the one holding the list this header is a row of. Then the listener is
 * called.
 */
public class HeaderView extends RelativeLayout implements View.OnClickListener {
	private TextView mTextView;
	private OnCloseListener mListener;

	public HeaderView(Context context) {
		super(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public HeaderView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTextView = (TextView) findViewById(R.id.textView);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	public void setText(int resId) {
		mTextView.setText(resId);
	}

	/**
	 * Null clears the title.
	 */
	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View view) {
		View overlay = (View) getParent();
		if (overlay instanceof ListView) {
			overlay = (View) overlay.getParent();
		}
		if (overlay != null && overlay.getParent() != null) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
		}
		if (mListener != null) {
			mListener.onClose();
		}
	}

	public interface OnCloseListener {
		void onClose();
	}
}
