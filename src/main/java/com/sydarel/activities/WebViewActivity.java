/*
 * Shows a header with a title and a WebView that loads the link passed in the launching intent;
 * the back button acts like the system back.
 */
package com.sydarel.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.bases.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys that callers use to pass the header text and the URL to load.
     */
    public static final String TITLE = "title";
    public static final String LINK = "link";

    private ImageButton mBackButton;
    private TextView mTitleTextView;

    private WebView mWebView;

    private String mTitle;
    private String mLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initExtras();
        initUI();
        initListeners();

        // Runs after initExtras, which provides mLink, and after initUI, which binds mWebView.
        loadWebView();
    }

    /**
     * Initialize all extras
     */
    private void initExtras() {
        mTitle = getIntent().getStringExtra(TITLE);
        mLink = getIntent().getStringExtra(LINK);
    }

    /**
     * Initialize all UI elements
     */
    private void initUI() {
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mTitleTextView.setText(mTitle);

        mWebView = (WebView) findViewById(R.id.webView);
    }

    /**
     * Initialize all listeners
     */
    private void initListeners() {
        mBackButton.setOnClickListener(this);
    }

    /**
     * Load data to web view
     */
    private void loadWebView() {
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app. Pinch zoom is enabled, with the on-screen zoom buttons hidden.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mLink);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
