/*
 * Shows the launch screen: the logo is sized to a third of the screen width, the app's version
 * name is shown, and the stored language decides the next step. With no stored language, the logo
 * slides into place and two flag buttons appear so the user can pick one. With a stored language,
 * a Timer fires after two seconds. Both paths end in onSelectLanguage, which applies the locale,
 * registers a user if none is logged in, and opens HomeActivityNew with any notification and place
 * extras this screen received.
 */
package com.sydarel.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.FacebookUser;
import com.sydarel.models.NotificationItem;
import com.sydarel.models.PlaceItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mLogoImageView;
    private ImageButton mBulgarianButton;
    private ImageButton mEnglishButton;
    private TextView mVersionTextView;

    /**
     * Both are read from the launching intent and only passed on to the home screen, and only when
     * a notification is present.
     */
    private NotificationItem mNotification;
    private PlaceItem mPlaceItem;

    /**
     * Set only on the saved-language path; it stays null while the flag buttons are shown, which
     * is why onDestroy checks it.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Utils.printHash(this);

        initExtras();
        // Must run before initListeners and before anything below touches the view fields, which
        // are null until findViewById fills them.
        initUI();
        initListeners();

        // set logo size
        int logoSize = getResources().getDisplayMetrics().widthPixels / 3;
        // Square logo a third of the screen width: a 1080 px wide screen gives 360 x 360. The
        // saved-language path later replaces these params with wrap_content ones.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLogoImageView.getLayoutParams();
        lp.width = logoSize;
        lp.height = logoSize;
        mLogoImageView.setLayoutParams(lp);

        setVersion();

        // continue with saved language or ask for one
        isFirstStart();

        // set flag bitmaps
        mBulgarianButton.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flag_bg), (int) (5 * getResources().getDisplayMetrics().density)));
        // Both flags get a 5 dp corner radius converted to pixels and truncated: density 2.0 gives
        // 10 px, density 2.625 gives 13 px.
        mEnglishButton.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flag_uk), (int) (5 * getResources().getDisplayMetrics().density)));
    }

    /**
     * Set round border to flags images
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // Paints an opaque rounded rectangle the size of the source, then draws the source with
        // SRC_IN so its pixels survive only where the rectangle has alpha. The corners outside the
        // radius become transparent, which needs the alpha channel of ARGB_8888. Only the paint
        // colour's full alpha matters, not its RGB value.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so the area outside the rounded shape stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Initialize all extras
     */
    private void initExtras() {
        mNotification = getIntent().getParcelableExtra("notification");
        mPlaceItem = getIntent().getParcelableExtra("place");
    }

    /**
     * Initialize all UI elements
     */
    private void initUI() {
        mLogoImageView = (ImageView) findViewById(R.id.iv_logo);
        mBulgarianButton = (ImageButton) findViewById(R.id.btn_bulgarian);
        mEnglishButton = (ImageButton) findViewById(R.id.btn_english);
        mVersionTextView = (TextView) findViewById(R.id.tv_version);
    }

    /**
     * Initialize all listeners
     */
    private void initListeners() {
        mBulgarianButton.setOnClickListener(this);
        mEnglishButton.setOnClickListener(this);
    }

    /**
     * Set application version
     */
    public void setVersion() {
        // Stays empty if the package lookup fails, so the label then reads "Version: " with
        // nothing after it.
        String packageversion = "";
        try {

            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            packageversion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersionTextView.setText("Version: " + packageversion);
    }

    /**
     * Run next activity and start logo animation
     * or show language buttons for user choice if first time
     */
    private void isFirstStart() {
        // A null stored language marks the first start; any stored code skips the buttons.
        final String languageCode = SharedPrefs.getLanguage(this);
        if (languageCode == null) {
            // animate the logo bellow and show language buttons
            int logoSize = getResources().getDisplayMetrics().widthPixels / 3;

            int height = getResources().getDisplayMetrics().heightPixels;
            int buttonsOffset = (int) (100 * getResources().getDisplayMetrics().density);
            // The offset is in logo heights, because RELATIVE_TO_SELF multiplies by the view's own
            // size, and integer division truncates to whole logos. For example, a screen 1920 px
            // tall with a 360 px logo and density 3 (offset 300): ((1920-360)/2 - 300)/360 =
            // 480/360 = 1. The logo therefore starts one logo height lower and slides up to its
            // laid-out place.
            height = ((height - logoSize) / 2 - buttonsOffset) / logoSize;

            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, //start and end on X axis
                    Animation.RELATIVE_TO_SELF, height, //start on Y axis
                    Animation.RELATIVE_TO_SELF, 0.0f);//end on Y axis
            // Waits 2 s, then slides for 1 s; the buttons become visible only when the slide ends,
            // so no language can be picked before then.
            ta.setDuration(1000);
            ta.setStartOffset(2000);
            ta.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LinearLayout layout = (LinearLayout) findViewById(R.id.ll_buttons);
                    layout.setVisibility(View.VISIBLE);
                }
            });
            // Returning here means no timer is created; on this path the flow continues only
            // through onClick.
            mLogoImageView.startAnimation(ta);
            return;
        }

        // Replaces the sized params set in onCreate, so on this path the logo is centred at its
        // wrap_content size.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mLogoImageView.setLayoutParams(layoutparams);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                onSelectLanguage(languageCode);
            }
        };
        // The task runs after 2000 ms on the Timer's own background thread, not the UI thread;
        // onDestroy cancels it if the screen closes first.
        mTimer = new Timer();
        mTimer.schedule(task, 2000);
    }

    /**
     * Stores the code and applies the locale before any navigation, so the home screen opens in
     * the chosen language. A logged-in user goes straight home. Otherwise a new FacebookUser is
     * registered through loginUser, and its id is read from the response's "id" field and saved
     * before going home. On an error response nothing navigates and this screen stays open.
     */
    private void onSelectLanguage(String languageCode) {
        SharedPrefs.setLanguage(this, languageCode);
        Utils.changeLocale(this, languageCode);
        if (SharedPrefs.isUserLogged(this)) {

            startHomeActivity();

        } else {
            final FacebookUser user = new FacebookUser();
            ApiCalls.loginUser(this, null, user, new ApiCallTask.OnApiCallFinishListener() {
                @Override
                public void onApiCallFinish(Object object) {
                    JSONRequest response = (JSONRequest) object;
                    if (!response.hasError()) {
                        JSONObject json = (JSONObject) response.getResponse();
                        user.setUserId(Params.getInt("id", json));

                        SharedPrefs.setUser(SplashActivity.this, user);

                        startHomeActivity();
                    }
                }
            });
        }
    }

    /**
     * The place is passed on only together with a notification. finish removes the splash, so
     * pressing back on the home screen does not return here.
     */
    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivityNew.class);
        if (mNotification != null) {
            intent.putExtra("notification", mNotification);
            intent.putExtra("place", mPlaceItem);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the two flag buttons register this listener, so in practice the language is "bg" or
        // "en".
        String language = null;
        switch (view.getId()) {
            case R.id.btn_bulgarian:
                language = "bg";
                break;
            case R.id.btn_english:
                language = "en";
                break;
        }
        onSelectLanguage(language);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash stops its delayed start and the timer's thread.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
