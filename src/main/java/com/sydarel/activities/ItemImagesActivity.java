/*
 * Shows a place's images as full-width pages in a horizontal image scroller, starting at the page
 * given by the "position" extra. Each image is looked up by file name in the shared
 * StaticData.mItemImages map, and only images found there are displayed. Tapping the close button
 * finishes the screen.
 */
package com.sydarel.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydarel.R;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.PlaceItem;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;
import com.sydarel.views.controls.ImagesScrollView;

import java.util.ArrayList;

public class ItemImagesActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageButton mCloseButton;
    private ImagesScrollView mScrollView;
    private LinearLayout mScrollLayout;
    
    private PlaceItem mPlaceItem;
    /**
     * Defaults to 0, the first image, when the extra is absent.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_images);
        
        initExtras();
        initUI();
        initListeners();
        loadImages();
    }
    
    private void initExtras() {
        mPlaceItem = getIntent().getParcelableExtra("place");
        mPosition = getIntent().getIntExtra("position", 0);
    }
    
    private void initUI() {
        mCloseButton = (ImageButton) findViewById(R.id.btn_close);
        mScrollView = (ImagesScrollView) findViewById(R.id.sv_images);
        mScrollLayout = (LinearLayout) findViewById(R.id.ll_scroll);
    }
    
    private void initListeners() {
    	mCloseButton.setOnClickListener(this);
	}
    
    private void loadImages() {
        // The start position is set before any page exists; pages are then added one per image, in
        // getImages order.
        mScrollView.setPosition(mPosition);
        ArrayList<String> images = mPlaceItem.getImages();
        for (int i = 0; i < images.size(); i++) {
            // create image view
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // add image view
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
            // The page is added even when no file is found, keeping page indexes aligned with
            // image positions.
            mScrollLayout.addView(imageView, params);
            String file = Utils.getFileName(images.get(i));
            if (StaticData.mItemImages.containsKey(file) && StaticData.mItemImages.get(file) != null) {//If there is an image of this file
            	imageView.setImageURI(Uri.fromFile(StaticData.mItemImages.get(file)));
            	// StaticData.updateFile is called only for files that were shown.
            	StaticData.updateFile(file);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button has this listener, so every click finishes.
        finish();
    }
}
