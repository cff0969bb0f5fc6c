/*
 * A terms-of-use overlay. Once inflated, it titles its header and starts a LoadTermsTask, and the
 * string the task returns is written into the text view.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.tasks.LoadTermsTask;

public class TermsView extends RelativeLayout {
	
	private HeaderView mHeaderView;
	private TextView mTextView;

	@SuppressLint("NewApi")
	public TermsView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public TermsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TermsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TermsView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initUI();
		// initUI must run first, because the task's completion callback writes into mTextView.
		loadTerms();
	}
	
	private void initUI() {
		mHeaderView = (HeaderView) findViewById(R.id.header);
		mHeaderView.setText(R.string.terms_of_use);
		
		mTextView = (TextView) findViewById(R.id.tv_terms);		
	}
	
	private void loadTerms() {
		LoadTermsTask task = new LoadTermsTask(getContext()) {
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Casts the task's result to String and shows it as the terms text.
				mTextView.setText((String) result);
			}
		};
		task.execute();
	}
	
}
