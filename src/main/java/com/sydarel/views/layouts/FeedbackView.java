/*
 * Feedback form with email, phone and comment fields that imitates hint text: a field without
 * input shows a placeholder string in light grey, and the placeholder is cleared when the field
 * gains focus. The has* flags record whether a field holds real input and are updated only when
 * focus leaves that field. The comment button hides the keyboard and sends the user id, email and
 * comment through ApiCalls.sendFeedback. On a non-error response it thanks the user if a feedback
 * id came back, then removes this view from its parent.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.MessageUtils;
import com.sydarel.utils.Params;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.Utils;

import org.json.JSONObject;

public class FeedbackView extends RelativeLayout implements TextView.OnEditorActionListener, View.OnClickListener, View.OnFocusChangeListener {
    private HeaderView mHeaderView;

    private EditText mEmailEditText;
    private EditText mPhoneEditText;
    private EditText mDescriptionEditText;

    private Button mCommentButton;

    /**
     * False while the field holds its placeholder or has not been edited yet.
     */
    private boolean hasEmail;
    private boolean hasPhone;
    private boolean hasComment;

    public FeedbackView(Context context) {
        super(context);
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public FeedbackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Views are found before listeners are attached to them.
        initUI();
        initListeners();
    }

    private void initUI() {
        mHeaderView = (HeaderView) findViewById(R.id.header);
        mHeaderView.setText(R.string.feedback);

        mEmailEditText = (EditText) findViewById(R.id.et_email);
        mPhoneEditText = (EditText) findViewById(R.id.et_phone);
        mDescriptionEditText = (EditText) findViewById(R.id.et_description);

        mCommentButton = (Button) findViewById(R.id.btn_comment);
    }

    private void initListeners() {
        mEmailEditText.setOnEditorActionListener(this);
        mPhoneEditText.setOnEditorActionListener(this);
        mDescriptionEditText.setOnEditorActionListener(this);

        mEmailEditText.setOnFocusChangeListener(this);
        mPhoneEditText.setOnFocusChangeListener(this);
        mDescriptionEditText.setOnFocusChangeListener(this);

        mCommentButton.setOnClickListener(this);
    }

    private void onComment() {
        Utils.hideKeyboard((Activity)getContext());

        // A field still showing its placeholder sends nothing; the focused one holds what is typed.
        String email = hasEmail || mEmailEditText.hasFocus() ? mEmailEditText.getText().toString() : "";
        String description = hasComment || mDescriptionEditText.hasFocus() ? mDescriptionEditText.getText().toString() : "";
        // The user id is read from SharedPrefs; the result arrives later in the listener below.
        ApiCalls.sendFeedback(
                getContext(),
                null,
                SharedPrefs.getUserId(getContext()),
                email,
                description,
                new ApiCallTask.OnApiCallFinishListener() {
            @Override
            public void onApiCallFinish(Object object) {
                JSONRequest request = (JSONRequest) object;
                if (!request.hasError()) {
                    JSONObject jsonObject = (JSONObject) request.getResponse();
                    // An id of -1 skips the thank-you toast, but the form is removed either way;
                    // on an error response it stays open. The parent must be a RelativeLayout for
                    // the removal cast.
                    int id = Params.getInt("feedback_id", jsonObject);
                    if (id != -1)
                        MessageUtils.showToast(getContext(),getContext().getString(R.string.thank_you));
                    ((RelativeLayout)getParent()).removeView(FeedbackView.this);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Returning false leaves the editor action to the default handling.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each field follows the same cycle. Example: focus the empty email field and the
        // placeholder is erased and the text turns a darker grey; leave it empty and the flag
        // stays false while the placeholder returns in lighter grey; leave it with text and the
        // flag becomes true, so the next focus keeps the text.
        switch (view.getId()) {
            case R.id.et_email:
                if (hasFocus) {
                    if (!hasEmail) {
                        ((EditText)view).setText("");
                        ((EditText)view).setTextColor(Color.rgb(153, 153, 153));
                    }
                } else {
                    // Length is read before the placeholder is put back, so the placeholder itself
                    // never counts as input.
                    hasEmail = ((EditText)view).getText().length() > 0;
                    if (!hasEmail) {
                        ((EditText) view).setText(R.string.your_email_address);
                        ((EditText) view).setTextColor(Color.rgb(204, 204, 204));
                    }
                }
                break;
            case R.id.et_phone:
                if (hasFocus) {
                    if (!hasPhone) {
                        ((EditText)view).setText("");
                        ((EditText)view).setTextColor(Color.rgb(153, 153, 153));
                    }
                } else {
                    hasPhone = ((EditText)view).getText().length() > 0;
                    if (!hasPhone) {
                        ((EditText) view).setText(R.string.your_phone);
                        ((EditText) view).setTextColor(Color.rgb(204, 204, 204));
                    }
                }
                break;
            case R.id.et_description:
                if (hasFocus) {
                    if (!hasComment) {
                        ((EditText)view).setText("");
                        ((EditText) view).setTextColor(Color.rgb(153, 153, 153));
                    }
                } else {
                    hasComment = ((EditText)view).getText().length() > 0;
                    if (!hasComment) {
                        ((EditText) view).setText(R.string.your_comment);
                        ((EditText) view).setTextColor(Color.rgb(204, 204, 204));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int sender = v.getId();
        switch (sender) {
            case R.id.btn_comment:
                onComment();
                break;
        }
    }
}
