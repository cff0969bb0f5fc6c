/*
 * Info panel whose only behaviour is a close button that forwards the tap to an optional
 * OnCloseListener supplied by the host.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sydarel.R;

public class InfoView extends RelativeLayout implements View.OnClickListener {
    private ImageButton mCloseButton;

    private OnCloseListener mListener;

    @SuppressWarnings("UnusedDeclaration")
    public InfoView(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public InfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("UnusedDeclaration")
    @SuppressLint("NewApi")
    public InfoView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // Child views are looked up here because they exist only once the layout has been
        // inflated.
        super.onFinishInflate();
        initUI();
        initListeners();
    }

    private void initUI() {
        mCloseButton = (ImageButton) findViewById(R.id.btn_close);
    }

    private void initListeners() {
        mCloseButton.setOnClickListener(this);
    }

    /**
     * Callback the host registers to react when the close button is tapped.
     */
    public interface OnCloseListener {
        public void onClose();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null disables it.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        mListener = listener;
    }

    private void onClose() {
        // Without a listener the close button does nothing; the panel does not remove itself.
        if (mListener != null)
            mListener.onClose();
    }

    @Override
    public void onClick(View v) {
        int sender = v.getId();
        switch (sender) {
            case R.id.btn_close:
                onClose();
                break;
        }
    }
}
