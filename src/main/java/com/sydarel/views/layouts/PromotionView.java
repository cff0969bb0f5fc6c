/*
 * Fills a promotion detail layout from a PromotionItem. After inflation it finds the header,
 * restyles the header's own text view, and finds the title, description and image views.
 * setPromotionItem then writes the end date, title, content and image into them. The end date is
 * parsed from a fixed timestamp pattern and shown in a long day-month-year form. The image is
 * taken only from files already held in StaticData.mItemImages; nothing is downloaded here.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.models.PromotionItem;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;
import com.sydarel.views.FontTypes;
import com.sydarel.views.controls.MTextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionView extends RelativeLayout {
    
    private HeaderView mHeaderView;
    
    private MTextView mHeaderTextView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    
    private ImageView mImageView;
    
    public PromotionView(Context context) {
        super(context);
    }
    
    public PromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @SuppressLint("NewApi")
    public PromotionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }
    
    private void initUI() {
        mHeaderView = (HeaderView) findViewById(R.id.header);
        // The text view belongs to the header layout, so it is looked up inside mHeaderView rather
        // than in this view. It gets a fixed blue color, a custom typeface and a 15 sp size.
        mHeaderTextView = (MTextView) mHeaderView.findViewById(R.id.textView);
        mHeaderTextView.setTextColor(Color.rgb(48, 139, 212));
        // The typeface is passed as the position of the style in FontTypes.Style.
        mHeaderTextView.setCustomTypeface(FontTypes.Style.CUPRUM_REGULAR.ordinal());
        mHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mDescriptionTextView = (TextView) findViewById(R.id.tv_description);
        
        mImageView = (ImageView) findViewById(R.id.iv_promotion);
        
    }
    
    public void setPromotionItem(PromotionItem promotionItem) {
        if (promotionItem.hasEndDate()) {
            // Both patterns use the current configuration locale, so month names follow the app's
            // language. A value such as yyyy-MM-dd HH:mm:ss becomes the day without a leading
            // zero, the full month name and a four-digit year, placed in the valid_to string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getResources().getConfiguration().locale);
            Date date = null;
            try {
                date = format.parse(promotionItem.getEnds());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // When parsing fails, date stays null, the stack trace is printed, and the header
            // keeps whatever text it had before.
            if (date != null) {
                format = new SimpleDateFormat("d MMMM yyyy", getResources().getConfiguration().locale);
                mHeaderView.setText(getResources().getString(R.string.valid_to, format.format(date)));
            }
        } else {
            // A promotion with no end date clears the header text.
            mHeaderView.setText(null);
        }
        
        mTitleTextView.setText(promotionItem.getTitle());
        mDescriptionTextView.setText(promotionItem.getContent());
        
        if (promotionItem.hasImages()) {
            String fileName = Utils.getFileName(promotionItem.getImage());
            // The cache is keyed by the file name taken from the image link. A promotion whose
            // image is not cached, or that has no images, gets its image view hidden.
            if (StaticData.mItemImages.containsKey(fileName)) {
                File imageFile = StaticData.mItemImages.get(fileName);
                mImageView.setImageURI(Uri.fromFile(imageFile));
            } else {
                mImageView.setVisibility(View.GONE);
            }
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }
}
