/*
 * Displays one place: the "place" extra seeds mPlaceItem, getItem replaces it with the server
 * record, and setItemData fills the image strip, map marker, promotions list, discount, info and
 * contact panes from it before a tab is selected. Four navigator buttons switch panes through
 * onSelectButton, which shows either a pane or a shared empty-state message. The map and item
 * buttons flip between the item layout and the MapView: onMap or onItem choose which layout leaves
 * and which enters, onFlip asks the map for a snapshot, and onSnapshotReady runs two FlipAnimation
 * halves over frozen images of both views. A broadcast receiver, registered only between onResume
 * and onPause, reloads the place when a notification arrives. The static mShowPromotionId carries
 * the promotion to open after the next load, and the static mPlaceId tells other code which place
 * the front item screen shows.
 */
package com.sydarel.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.adapters.PromotionAdapter;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.CategoryItem;
import com.sydarel.models.NotificationItem;
import com.sydarel.models.PlaceItem;
import com.sydarel.models.PromotionItem;
import com.sydarel.models.WorkTimeItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.tasks.LoadImageTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.MessageUtils;
import com.sydarel.utils.NotificationUtils;
import com.sydarel.utils.Params;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;
import com.sydarel.utils.animations.FlipAnimation;
import com.sydarel.views.FontTypes;
import com.sydarel.views.controls.ItemImageView;
import com.sydarel.views.controls.MTextView;
import com.sydarel.views.layouts.PromotionView;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click, item-click, snapshot and my-location listener for its own views and map, so
 * each callback below is routed through this one object.
 */
public class ItemActivity extends BaseActivity implements View.OnClickListener, GoogleMap.SnapshotReadyCallback, GoogleMap.OnMyLocationChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Id of the place the front item screen shows, set from the "place" extra in initExtras and on
	 * each resume, and reset to -1 in that screen's onDestroy, so -1 means no item screen is alive.
	 */
	public static int mPlaceId = -1;

	/**
	 * Id of a promotion to open once setItemData finds it among the loaded promotions; -1 means
	 * none. It is reset only on a match, so an id not found stays pending for a later load, and
	 * being static it outlives this instance.
	 */
	private static int mShowPromotionId = -1;
	
	/**
	 * Starts as the "place" extra and is replaced by each successful getItem response; every pane,
	 * action and lifecycle method reads from it.
	 */
	private PlaceItem mPlaceItem;
	/**
	 * Set on the first non-null fix so the camera is framed automatically only once; later fixes
	 * just refresh mUserLocation.
	 */
	private boolean mFoundLocation;
	/**
	 * Latest fix from the map's my-location layer, read by updateCamera; it stays null until that
	 * listener fires.
	 */
	private Location mUserLocation;
	/**
	 * A PROMOTION notification selects a promotion to open, an OBJECT notification is shown once
	 * and cleared, and while it is set openPromotion reports it to the server.
	 */
	private NotificationItem mNotification;

	/**
	 * Stays null when getMap returns none; most uses check for null. updateCamera is reached only
	 * after a location fix, which needs the listener set on a non-null map.
	 */
	private GoogleMap mGoogleMap;

	/**
	 * Coordinates from the intent extras (0 when absent); the marker and camera framing use these,
	 * while onDirection uses the place item's own coordinates.
	 */
	private double mLatitude, mLongitude;
	/**
	 * Copied into the place item before getMapPin, so the pin bitmap can depend on it.
	 */
	private boolean mFromMall;
	/**
	 * Picks the tab shown after each load: promotions when true, info otherwise.
	 */
	private boolean mShowPromotionTab;

	/**
	 * Set by onMap or onItem before each flip: the top layout rotates out, then the bottom one
	 * rotates in.
	 */
	private RelativeLayout mTopLayout;
	private RelativeLayout mBottomLayout;
	private boolean mIsMap;
	
	// Switcher
	private RelativeLayout mSwitcherLayout;
	// Map
	private RelativeLayout mMapLayout;
	/**
	 * Needs every lifecycle call forwarded by hand: onCreate in initMap, and onResume, onPause,
	 * onDestroy, onLowMemory and onSaveInstanceState below.
	 */
	private MapView mMapView;
	/**
	 * Holds the map snapshot only while a flip runs; the end of the flip hides it and drops the
	 * bitmap.
	 */
	private ImageView mMapImageView;
	private ImageButton mMapBackButton;
	private Button mDirectionButton;
	private Button mFavouriteButton;
	private Button mShareButton;
	private Button mLocationButton;
	// Item
	private RelativeLayout mItemLayout;
	private ImageView mItemImageView;
	// Images
	private LinearLayout mImagesLayout;
	private ImageButton mItemBackButton;
	private TextView mTitleTextView;
	private ImageButton mMapButton;
	private ImageButton mItemButton;
	// Navigator
	private Button mPromotionsButton, mDiscountButton, mInfoButton, mContactButton;
	/**
	 * Shared empty-state pane; onSelectButton sets its text to match whichever tab has no data.
	 */
	private RelativeLayout mNoDataLayout;
	private TextView mNoDataTextView;
	private ListView mPromotionsListView;
	private ScrollView mDiscountsScrollView;
	private TextView mDiscountsTextView, mDiscountsInfoTextView;
	private ScrollView mInfoScrollView;
	private TextView mSubcategoryTextView;
	private TextView mDescriptionTextView;
	private ScrollView mContactScrollView;
	private TextView mPhoneTextView, mMobilePhoneTextView;
	private Button mPhoneButton, mMobilePhoneButton;
	private LinearLayout mWorkTimeLayout;
	private TextView mWorkTimeTextView, mWorkTimeMondayTextView, mWorkTimeTuesdayTextView,
			mWorkTimeWednesdayTextView, mWorkTimeThursdayTextView, mWorkTimeFridayTextView, mWorkTimeSaturdayTextView, mWorkTimeSundayTextView; 
	private TextView mAddressTextView, mAddressDataTextView;
	private TextView mEmailTextView, mEmailDataTextView, mFacebookDataTextView, mWebsiteDataTextView;

	/**
	 * Reloads the place when a broadcast carries a "notification" extra. The promotion id is
	 * stored whatever the notification type, and getItem overwrites it only for PROMOTION
	 * notifications.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationItem notification = intent.getParcelableExtra("notification");
			// Intents without the extra are ignored, so a stray broadcast does not trigger a
			// reload.
			if (notification != null && mPlaceItem != null) {
				mShowPromotionId = notification.getPromotionId();
				mNotification = notification;
				getItem();
			}
		}
	};

	/**
	 * Order matters: extras supply mPlaceItem, initUI must fill the view fields before
	 * initListeners and initMap use them, and getItem comes last because its callback writes into
	 * those views and the map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_item);
		
		initExtras();
		initUI();
		initListeners();
		initMap(savedInstanceState);
		
		getItem();
	}
	
	private void initExtras() {
		// Missing extras default to 0, which would place the marker at latitude 0, longitude 0.
		mLatitude = getIntent().getDoubleExtra("latitude", 0);
		mLongitude = getIntent().getDoubleExtra("longitude", 0);
		
		mFromMall = getIntent().getBooleanExtra("is_mall", false);
		mShowPromotionTab = getIntent().getBooleanExtra("promotion", false);
		
		mPlaceItem = getIntent().getParcelableExtra("place");
		// getId is called straight away, so the "place" extra is required; without it onCreate
		// fails here.
		mPlaceId = mPlaceItem.getId();
		
		mNotification = getIntent().getParcelableExtra("notification");
	}
	
	/**
	 * Only looks up views; no listener or data is attached until the init calls that follow.
	 */
	@SuppressLint("WrongViewCast")
	private void initUI() {
		// Switcher
		mSwitcherLayout = (RelativeLayout) findViewById(R.id.rl_view_switcher);
		// Item
		mItemLayout = (RelativeLayout) findViewById(R.id.rl_item);
		// Map
		mMapLayout = (RelativeLayout) findViewById(R.id.rl_map);
		// Back Buttons
		mItemBackButton = (ImageButton) findViewById(R.id.btn_back_item);
		mMapBackButton = (ImageButton) findViewById(R.id.btn_back_map);
		// Title
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		// Buttons
		mMapButton = (ImageButton) findViewById(R.id.btn_map);
		mItemButton = (ImageButton) findViewById(R.id.btn_item);
		
		// Map View
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapImageView = (ImageView) findViewById(R.id.iv_map);
		// Flip snapshot of the item layout
		mItemImageView = (ImageView) findViewById(R.id.iv_item);
		// Images
		mImagesLayout = (LinearLayout) findViewById(R.id.ll_images);
		// Navigator Buttons
		mPromotionsButton = (Button) findViewById(R.id.btn_promotions);
		mDiscountButton = (Button) findViewById(R.id.btn_discount);
		mInfoButton = (Button) findViewById(R.id.btn_info);
		mContactButton = (Button) findViewById(R.id.btn_contact);
		// No Data
		mNoDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
		mNoDataTextView = (TextView) findViewById(R.id.tv_no_data);
			// Promotions
		mPromotionsListView = (ListView) findViewById(R.id.lv_promotions);
			// Discounts
		mDiscountsScrollView = (ScrollView) findViewById(R.id.sv_discounts);
		mDiscountsTextView = (TextView) findViewById(R.id.tv_discount);
		mDiscountsInfoTextView = (TextView) findViewById(R.id.tv_discount_info);
			// Info
		mInfoScrollView = (ScrollView) findViewById(R.id.sv_info);
		mSubcategoryTextView = (TextView) findViewById(R.id.tv_subcategory);
		mDescriptionTextView = (TextView) findViewById(R.id.tv_description);
			// Contact
		mContactScrollView = (ScrollView) findViewById(R.id.sv_contact);
		mPhoneTextView = (TextView) findViewById(R.id.tv_phone);
		mPhoneButton = (Button) findViewById(R.id.btn_phone);
		mMobilePhoneTextView = (TextView) findViewById(R.id.tv_mobile_phone);
		mMobilePhoneButton = (Button) findViewById(R.id.btn_mobile_phone);
		mWorkTimeLayout = (LinearLayout) findViewById(R.id.ll_work_time);
		mWorkTimeTextView = (TextView) findViewById(R.id.tv_work_time);
		mWorkTimeMondayTextView = (TextView) findViewById(R.id.tv_work_monday);
		mWorkTimeTuesdayTextView = (TextView) findViewById(R.id.tv_work_tuesday);
		mWorkTimeWednesdayTextView = (TextView) findViewById(R.id.tv_work_wednesday);
		mWorkTimeThursdayTextView = (TextView) findViewById(R.id.tv_work_thursday);
		mWorkTimeFridayTextView = (TextView) findViewById(R.id.tv_work_friday);
		mWorkTimeSaturdayTextView = (TextView) findViewById(R.id.tv_work_saturday);
		mWorkTimeSundayTextView = (TextView) findViewById(R.id.tv_work_sunday);
		mAddressTextView = (TextView) findViewById(R.id.tv_address);
		mAddressDataTextView = (TextView) findViewById(R.id.tv_address_data);
		mEmailTextView = (TextView) findViewById(R.id.tv_email);
		mEmailDataTextView = (TextView) findViewById(R.id.tv_email_data);
		mFacebookDataTextView = (TextView) findViewById(R.id.tv_facebook_data);
		mWebsiteDataTextView = (TextView) findViewById(R.id.tv_website_data);
		// Actions
		mFavouriteButton = (Button) findViewById(R.id.btn_favourites);
		mShareButton = (Button) findViewById(R.id.btn_share);
		mDirectionButton = (Button) findViewById(R.id.btn_direction);
		mLocationButton = (Button) findViewById(R.id.btn_location);
	}
	
	/**
	 * MapView.onCreate has to receive the saved state before the map is fetched, and
	 * MapsInitializer prepares the factories such as BitmapDescriptorFactory that setItemData uses
	 * for the pin. When getMap returns null, no listener is set, so no marker, location or
	 * snapshot is ever produced.
	 */
	private void initMap(Bundle savedInstanceState) {
		mMapView.onCreate(savedInstanceState);
		MapsInitializer.initialize(this);
		mGoogleMap = mMapView.getMap();
		if (mGoogleMap != null) {
			mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
			mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
			// The blue-dot layer is enabled so getMyLocation and onMyLocationChange receive fixes;
			// the built-in button stays hidden because mLocationButton does the same job through
			// onLocation.
			mGoogleMap.setMyLocationEnabled(true);
			mGoogleMap.setOnMyLocationChangeListener(this);
		}
	}

	/**
	 * Every listener is this activity, so onClick dispatches by view id; the strip's image views
	 * register themselves later, in setItemData.
	 */
	private void initListeners() {
		mPromotionsButton.setOnClickListener(this);
		mDiscountButton.setOnClickListener(this);
		mInfoButton.setOnClickListener(this);
		mContactButton.setOnClickListener(this);
		
		mItemBackButton.setOnClickListener(this);
		mMapBackButton.setOnClickListener(this);
		mMapButton.setOnClickListener(this);
		mItemButton.setOnClickListener(this);
		mFavouriteButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mDirectionButton.setOnClickListener(this);
		mLocationButton.setOnClickListener(this);
		
		mPromotionsListView.setOnItemClickListener(this);
		mPhoneButton.setOnClickListener(this);
		mMobilePhoneButton.setOnClickListener(this);
		mEmailDataTextView.setOnClickListener(this);
		mFacebookDataTextView.setOnClickListener(this);
		mWebsiteDataTextView.setOnClickListener(this);
	}
	
	/**
	 * Deselects all four buttons and hides every pane and the empty state, then shows the selected
	 * pane only if the place has that data. For example, choosing Discount for a place without a
	 * Unicredit promotion shows the empty layout with no_discount.
	 */
	private void onSelectButton(Button selectedButton) {
		mPromotionsButton.setSelected(false);
		mDiscountButton.setSelected(false);
		mInfoButton.setSelected(false);
		mContactButton.setSelected(false);
		
		mPromotionsListView.setVisibility(View.GONE);
		mDiscountsScrollView.setVisibility(View.GONE);
		mInfoScrollView.setVisibility(View.GONE);
		mContactScrollView.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
		
		selectedButton.setSelected(true);
		if (selectedButton == mPromotionsButton) {
			if (mPlaceItem.hasPromotions()) {
				mPromotionsListView.setVisibility(View.VISIBLE);
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mNoDataTextView.setText(R.string.no_promotions);
			}
		} else if (selectedButton == mDiscountButton) {
			if (mPlaceItem.hasUnicreditPromotion()) {
				mDiscountsScrollView.setVisibility(View.VISIBLE);
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mNoDataTextView.setText(R.string.no_discount);
			}
		} else if (selectedButton == mInfoButton) {
			if (mPlaceItem.hasInfo()) {
				mInfoScrollView.setVisibility(View.VISIBLE);
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mNoDataTextView.setText(R.string.no_info);
			}
		} else if (selectedButton == mContactButton) {
			if (mPlaceItem.hasContact()) {
				mContactScrollView.setVisibility(View.VISIBLE);
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mNoDataTextView.setText(R.string.no_contact);
			}
		}
	}
	
	/**
	 * Fetches the full place record for the current id and user, then fills the screen. The
	 * response is a JSONRequest whose body is either an array, whose first element is used, or a
	 * single object.
	 */
	private void getItem() {
		ApiCalls.getLocation(this, getString(R.string.loading_item),
				SharedPrefs.getUserId(ItemActivity.this),
				mPlaceItem.getId(), 
				new ApiCallTask.OnApiCallFinishListener() {
					@Override
					public void onApiCallFinish(Object response) {
						JSONRequest request = (JSONRequest) response;
						if (!request.hasError()) {
							if (request.getResponse() instanceof JSONArray) {
								JSONArray jsonArray = (JSONArray) request.getResponse();
								// An empty array keeps the previous mPlaceItem, and the views are
								// still refilled from it.
								if (jsonArray.length() > 0) {
									JSONObject item = Params.getJSON(jsonArray, 0);
									mPlaceItem = new PlaceItem(item);
								}
							} else if (request.getResponse() instanceof JSONObject) {
								mPlaceItem = new PlaceItem((JSONObject) request.getResponse());
							}
							// Must run before setItemData, which is where the pending promotion id
							// is consumed.
							if (mNotification != null && mNotification.getType() == NotificationItem.NotificationType.PROMOTION) {
								mShowPromotionId = mNotification.getPromotionId();
							}
							setItemData();
							
							showNotification();
						}
						// Runs even when the request fails, so the user still sees a pane or an
						// empty-state message for the item already held.
						onSelectButton(mShowPromotionTab ? mPromotionsButton : mInfoButton);
					}
				});
	}
	
	/**
	 * Writes every part of the screen from mPlaceItem. It can run several times on one instance,
	 * because the notification receiver triggers getItem again.
	 */
	private void setItemData() {
		// Title
		mTitleTextView.setText(mPlaceItem.getName());
		// Images, replacing those of an earlier load
		mImagesLayout.removeAllViews();
		// Puts the cover at the front of the image list, so strip position 0 is the cover and the
		// positions passed to ItemImagesActivity match the list indices.
		if (mPlaceItem.hasCoverImage()) {
			mPlaceItem.addFirstImage(mPlaceItem.getCoverImage());
		}
		if (mPlaceItem.hasImages()) {
			for (int i = 0; i < mPlaceItem.getImages().size(); i++) {
				ItemImageView imageView = new ItemImageView(this);
				imageView.setPosition(i);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(this);
				// All strip images share this id so onClick routes them to onImage, which reads
				// the index back from ItemImageView.
				imageView.setId(R.id.iv_item);
				// A 2 dp spacer goes between neighbouring images; with a density of 3.0 that is 6
				// pixels.
				if (i > 0) {
					RelativeLayout holderLayout = new RelativeLayout(this);
					LinearLayout.LayoutParams imageHolderLayoutParams = new LinearLayout.LayoutParams((int) (2 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);
					mImagesLayout.addView(holderLayout, imageHolderLayoutParams);
				}
				// Several images each take their own width in the scrolling strip; a single image
				// is centred in a holder exactly one screen wide.
				if (mPlaceItem.getImages().size() > 1) {
					LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					mImagesLayout.addView(imageView, imageViewLayoutParams);
				} else {
					RelativeLayout holderLayout = new RelativeLayout(this);
					RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					holderLayout.addView(imageView, imageViewLayoutParams);
					LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
					mImagesLayout.addView(holderLayout, imageLayoutParams);
				}
				// A null or empty URL leaves the view blank.
				if (mPlaceItem.getImages().get(i) != null && mPlaceItem.getImages().get(i).length() > 0) {
					// The cache is keyed by file name. A hit shows the stored file and refreshes
					// its entry through updateFile; a key mapped to null leaves the view blank and
					// starts no download.
					if (StaticData.mItemImages.containsKey(Utils.getFileName(mPlaceItem.getImages().get(i)))) {
						if (StaticData.mItemImages.get(Utils.getFileName(mPlaceItem.getImages().get(i))) != null) {
							imageView.setImageURI(Uri.fromFile(StaticData.mItemImages.get(Utils.getFileName(mPlaceItem.getImages().get(i)))));
							StaticData.updateFile(Utils.getFileName(mPlaceItem.getImages().get(i)));
						}
					} else {
						// On a cache miss the image is downloaded, and it is shown only if the
						// task returns a file.
						LoadImageTask task = new LoadImageTask(this) {
							@Override
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								File file = (File) result;
								if (file != null) {
									((ImageView)getView()).setImageURI(Uri.fromFile(file));
								}
							}
						};
						// Ties the task to this view, so getView in onPostExecute returns the
						// right image for the loop index.
						task.setView(imageView);
						task.execute(mPlaceItem.getImages().get(i));
					}
				}
			}
		} else {
			// With no images, a screen-wide placeholder gets the no_image caption centred over it,
			// padded 44 dp on the left.
			RelativeLayout holderLayout = new RelativeLayout(this);
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
			mImagesLayout.addView(holderLayout, imageLayoutParams);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
			holderLayout.addView(imageView, imageViewLayoutParams);
			imageView.setImageResource(R.drawable.placeholder);
			MTextView text = new MTextView(this);
			text.setText(R.string.no_image);
			text.setTextColor(Color.rgb(186, 194, 197));
			text.setCustomTypeface(FontTypes.Style.HELEN_BG_REGULAR.ordinal());
			text.setTextSize(19.5f);
			text.setPadding((int) (44 * getResources().getDisplayMetrics().density), 0, 0, 0);
			RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holderLayout.addView(text, textLayoutParams);
		}
		// Map
		MarkerOptions pin = new MarkerOptions();
		LatLng position = new LatLng(mLatitude, mLongitude);
		pin.position(position);
		pin.title(mPlaceItem.getName());
		mPlaceItem.setIsMall(mFromMall);
		Bitmap mapPin = mPlaceItem.getMapPin(this);
		if (mapPin != null) {
			pin.icon(BitmapDescriptorFactory.fromBitmap(mapPin));
		}
		
		if (mGoogleMap != null) {
			// Clearing first removes the marker from an earlier load, so each reload leaves a
			// single pin.
			mGoogleMap.clear();
			mGoogleMap.addMarker(pin);
		}
		
		// Promotions
		ArrayList<PromotionItem> promotions = mPlaceItem.getPromotions();
		// An extra PromotionItem built with 1 is appended only when at least one promotion exists,
		// so a place without promotions gets an empty list.
		if (promotions.size() > 0) {
			promotions.add(new PromotionItem(1));
		}
		// A new adapter on each load replaces the previous list contents rather than adding to
		// them.
		PromotionAdapter adapter = new PromotionAdapter(this);
		mPromotionsListView.setAdapter(adapter);
		adapter.addAll(promotions);
		
		// Promotion
		if (ItemActivity.mShowPromotionId != -1) {
			for (PromotionItem promotion : mPlaceItem.getPromotions()) {
				if (promotion.getId() == ItemActivity.mShowPromotionId) {
					ItemActivity.mShowPromotionId = -1;
					
					openPromotion(promotion);
					break;
				}
			}
		}
		
		// Unicredit
		if (mPlaceItem.hasUnicreditPromotion()) {
			// Wraps the percentage in bold for Html.fromHtml; a value of 15 inserts "<b>15%</b>"
			// into the unicredit_promo string.
			String promoText = getString(R.string.unicredit_promo, "<b>" + mPlaceItem.getUnicreditPromotion() + "%" + "</b>");
			mDiscountsTextView.setText(Html.fromHtml(promoText));
		}
		if (mPlaceItem.hasUnicreditPromotionInfo()) {
			mDiscountsInfoTextView.setText(mPlaceItem.getUnicreditPromotionInfo());
		}
		
		//Info
		if (mPlaceItem.hasCategory()) {
			for (CategoryItem category : StaticData.mCategories) {
				if (category.getId() == mPlaceItem.getCategoryId()) {
					mSubcategoryTextView.setText(category.getName());
					// Skips only this category's subcategory scan; the loop moves on to the next
					// category.
					continue;
				}
				if (category.hasSubcategories()) {
					for (CategoryItem subcategory : category.getSubcategories()) {
						if (subcategory.getId() == mPlaceItem.getCategoryId()) {
							mSubcategoryTextView.setText(String.format("%s, %s", category.getName(), subcategory.getName()));
						}
					}
				}
			}
		} else {
			mSubcategoryTextView.setVisibility(View.GONE);
		}
		if (mPlaceItem.hasDescription()) {
			mDescriptionTextView.setText(mPlaceItem.getDescription());
		} else {
			mDescriptionTextView.setVisibility(View.GONE);
		}

		if (mPlaceItem.hasPhone()) {
			mPhoneButton.setText(mPlaceItem.getPhone());
		} else {
			mPhoneTextView.setVisibility(View.GONE);
			mPhoneButton.setVisibility(View.GONE);
		}
		
		if (mPlaceItem.hasMobilePhone()) {
			mMobilePhoneButton.setText(mPlaceItem.getMobilePhone());
		} else {
			mMobilePhoneTextView.setVisibility(View.GONE);
			mMobilePhoneButton.setVisibility(View.GONE);
		}

		// Both flags must hold. Each entry fills the row for its day, 0 being Monday through 6
		// being Sunday; other day values are ignored. Times read "from : to", for example "09:00 :
		// 18:00", or the holiday string when the day is not a working day.
		if (mPlaceItem.hasWorkTime() && mPlaceItem.hasShowWorkTime()) {
			for (int i = 0; i < mPlaceItem.getWorkTimes().size(); i++) {
				WorkTimeItem workTime = mPlaceItem.getWorkTimes().get(i);
				String time = "";
				if (workTime.hasWorking()) {
					time += workTime.getFrom() + " : " + workTime.getTo();
				} else {
					time += getString(R.string.holiday);
				}
				switch (workTime.getDay()) {
					case 0:
						((View)mWorkTimeMondayTextView.getParent()).setVisibility(View.VISIBLE);
						mWorkTimeMondayTextView.setText(time);
						break;
					case 1:
						((View)mWorkTimeTuesdayTextView.getParent()).setVisibility(View.VISIBLE);
						mWorkTimeTuesdayTextView.setText(time);
						break;
					case 2:
						((View)mWorkTimeWednesdayTextView.getParent()).setVisibility(View.VISIBLE);
						mWorkTimeWednesdayTextView.setText(time);
						break;
					case 3:
						((View)mWorkTimeThursdayTextView.getParent()).setVisibility(View.VISIBLE);
						mWorkTimeThursdayTextView.setText(time);
						break;
					case 4:
						((View)mWorkTimeFridayTextView.getParent()).setVisibility(View.VISIBLE);
						mWorkTimeFridayTextView.setText(time);
						break;
					case 5:
						((View)mWorkTimeSaturdayTextView.getParent()).setVisibility(View.VISIBLE);
						mWorkTimeSaturdayTextView.setText(time);
						break;
					case 6:
						((View)mWorkTimeSundayTextView.getParent()).setVisibility(View.VISIBLE);
						mWorkTimeSundayTextView.setText(time);
						break;
				}
			}
		} else {
			mWorkTimeTextView.setVisibility(View.GONE);
			mWorkTimeLayout.setVisibility(View.GONE);
		}
		
		if (mPlaceItem.hasAddress()) {
			mAddressDataTextView.setText(mPlaceItem.getAddress().getAsString());
		} else {
			mAddressTextView.setVisibility(View.GONE);
			mAddressDataTextView.setVisibility(View.GONE);
		}

		// The header appears if any link exists, and each link shows only if that field is
		// present; texts are set even on hidden views.
		if (mPlaceItem.hasEmailAddresses()) {
			mEmailTextView.setVisibility(View.VISIBLE);
			mEmailDataTextView.setVisibility(mPlaceItem.hasEmail() ? View.VISIBLE : View.GONE);
			mFacebookDataTextView.setVisibility(mPlaceItem.hasFacebook() ? View.VISIBLE : View.GONE);
			mWebsiteDataTextView.setVisibility(mPlaceItem.hasWebsite() ? View.VISIBLE : View.GONE);

			mEmailDataTextView.setText(mPlaceItem.getEmail());
			mFacebookDataTextView.setText(mPlaceItem.getFacebook());
			mWebsiteDataTextView.setText(mPlaceItem.getWebsite());
		} else {
			mEmailTextView.setVisibility(View.GONE);
			mEmailDataTextView.setVisibility(View.GONE);
			mFacebookDataTextView.setVisibility(View.GONE);
			mWebsiteDataTextView.setVisibility(View.GONE);
		}
		// The label shows the action a tap will perform, based on the current followed flag.
		mFavouriteButton.setText(mPlaceItem.hasFollowed() ? R.string.unfavourites : R.string.favourites);
			
		// When a fix arrived before this load finished, the camera is reframed around the user and
		// the pin.
		if (mUserLocation != null && mPlaceItem.hasLocation()) {
			updateCamera();
		}
	}
	
	/**
	 * Only OBJECT notifications are shown here, and clearing the field keeps a later reload from
	 * showing them again. PROMOTION notifications stay set so openPromotion can report them.
	 */
	private void showNotification() {
		if (mNotification != null && mNotification.getType() == NotificationItem.NotificationType.OBJECT) {
			NotificationUtils.showObjectNotification(this, mNotification, mPlaceItem);
			mNotification = null;
		}
	}
	
	/**
	 * The item layout flips out and the map layout flips in.
	 */
	private void onMap() {
		mTopLayout = mItemLayout;
		mBottomLayout = mMapLayout;
		onFlip(true);
	}
	
	/**
	 * The map layout flips out and the item layout flips in.
	 */
	private void onItem() {
		mTopLayout = mMapLayout;
		mBottomLayout = mItemLayout;
		onFlip(false);
	}

	/**
	 * Hardware layers keep the 3D rotation smooth. The snapshot arrives asynchronously in
	 * onSnapshotReady; with no map that method is called directly with null, so the flip still
	 * runs.
	 */
	private void onFlip(boolean isMap) {
		mTopLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mBottomLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		mIsMap = isMap;
		
		if (mGoogleMap != null) {
			mGoogleMap.snapshot(this);
		} else {
			onSnapshotReady(null);
		}
	}
	
	/**
	 * Does nothing when the place has no phone number.
	 */
	private void onPhone() {
		if (mPlaceItem.hasPhone()) {
			onCall(mPlaceItem.getPhone());
		}
	}
	
	/**
	 * Does nothing when the place has no mobile number.
	 */
	private void onMobilePhone() {
		if (mPlaceItem.hasMobilePhone()) {
			onCall(mPlaceItem.getMobilePhone());
		}
	}
	
	/**
	 * ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing the
	 * call. A device with no handler gets a toast instead of a crash.
	 */
	private void onCall(String phone) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			activityException.printStackTrace();
			MessageUtils.showToast(this,"Your device doesn't support phone calls.");
		}
	}

	/**
	 * Toggles based on the current followed flag. The flag and label change only after the server
	 * reports success, so a failed request leaves both as they were.
	 */
	private void onFavourites() {
		if (mPlaceItem.hasFollowed()) {
			ApiCalls.removeFavourite(ItemActivity.this,
					null,
					SharedPrefs.getUserId(ItemActivity.this),
					mPlaceItem.getId(),
					new ApiCallTask.OnApiCallFinishListener() {
						@Override
						public void onApiCallFinish(Object response) {
							JSONRequest request = (JSONRequest) response;
							if (!request.hasError()) {
								MessageUtils.showToast(ItemActivity.this, getString(R.string.unfollow_result));
								
								mPlaceItem.setFollowed(false);
								mFavouriteButton.setText(R.string.favourites);
							}
						}
			});
		} else {
			ApiCalls.addFavourite(ItemActivity.this,
					null,
					SharedPrefs.getUserId(ItemActivity.this),
					mPlaceItem.getId(),
					new ApiCallTask.OnApiCallFinishListener() {
						@Override
						public void onApiCallFinish(Object response) {
							JSONRequest request = (JSONRequest) response;
							if (!request.hasError()) {
								MessageUtils.showToast(ItemActivity.this, getString(R.string.follow_result));

								mPlaceItem.setFollowed(true);
								mFavouriteButton.setText(R.string.unfavourites);
							}
						}
			});
		}
	}
	
	/**
	 * Nothing happens for a user who is not logged in. Facebook-logged users get the Facebook
	 * share dialog; others get a plain-text chooser whose text is the share_text string, two
	 * newlines, then the link.
	 */
	private void onShare() {
		if (SharedPrefs.isUserLogged(this)) {
			String link = getString(R.string.share_link);
			if (SharedPrefs.isUserFacebookLogged(this)) {
				String name = getString(R.string.share_title, mPlaceItem.getName(),
						mPlaceItem.getUnicreditPromotion());
				String description = getString(R.string.share_description);
				
				FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this).setLink(link).setName(name).setDescription(description).build();
				shareDialog.present();
			} else {
				String text = getString(R.string.share_text, mPlaceItem.getName(),
						mPlaceItem.getUnicreditPromotion());
				text += "\n\n" + link;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(intent, getText(R.string.share)));
			}
		}
	}
	
	/**
	 * Animates to the current fix; with no map or no fix the tap is ignored.
	 */
	private void onLocation() {
		if (mGoogleMap == null) {
			return;
		}
		Location currentlocation = mGoogleMap.getMyLocation();
		if (currentlocation != null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(currentlocation.getLatitude(), currentlocation.getLongitude())));
		}
	}
	
	/**
	 * Builds a maps URL from the current fix to the place item's own coordinates. Locale.US keeps
	 * the decimal point a dot, so 42.5 becomes "42.500000" even on devices whose locale uses a
	 * comma; with no fix nothing opens.
	 */
	private void onDirection() {
		if (mGoogleMap != null) {
			Location currentlocation = mGoogleMap.getMyLocation();
			if (currentlocation != null) {
				String uri = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", currentlocation.getLatitude(), currentlocation.getLongitude(), mPlaceItem.getLatitude(), mPlaceItem.getLongitude());
				Intent intentDirection = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intentDirection);
			}
		}
	}
	
	/**
	 * Opens the gallery at the tapped index, passing the whole place item so the gallery can read
	 * its image list.
	 */
	private void onImage(int position) {
		Intent intent = new Intent(this, ItemImagesActivity.class);
		intent.putExtra("place", mPlaceItem);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	
	/**
	 * Uses ACTION_SEND_MULTIPLE with a single recipient; the second setType replaces the first, so
	 * the type sent is message/rfc822. A device with no mail handler gets a toast with the
	 * exception message.
	 */
	private void onEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mPlaceItem.getEmail() });
		emailIntent.setType("text/plain");
		emailIntent.setType("message/rfc822");
		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			MessageUtils.showToast(this, ex.getMessage());
		}
	}
	
	/**
	 * Opens the Facebook field in the in-app WebViewActivity, titled with the place name.
	 */
	private void onFacebook() {
		Intent webviewIntent = new Intent(this, WebViewActivity.class);
		webviewIntent.putExtra("title", mPlaceItem.getName());
		webviewIntent.putExtra("link", mPlaceItem.getFacebook());
		startActivity(webviewIntent);
	}
	
	/**
	 * Uses the Facebook app's URI scheme when its package is installed; otherwise the plain URL is
	 * used, so a browser can handle it.
	 */
	private Intent facebookIntent(String url) {
        Uri uri;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
	}
	
	/**
	 * Opens the website field in the in-app WebViewActivity, titled with the place name.
	 */
	private void onWebSite() {
		Intent webviewIntent = new Intent(this, WebViewActivity.class);
		webviewIntent.putExtra("title", mPlaceItem.getName());
		webviewIntent.putExtra("link", mPlaceItem.getWebsite());
		startActivity(webviewIntent);
	}
	
	/**
	 * Frames the user and the pin with a 100 dp margin by taking the per-axis minimum and maximum.
	 * A user at (42.7, 23.3) and a pin at (42.6, 23.4) give southwest (42.6, 23.3) and northeast
	 * (42.7, 23.4).
	 */
	private void updateCamera() {
		LatLng userPosition = new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude());
		LatLng destinationPosition = new LatLng(mLatitude, mLongitude);
		
		LatLng southwest = new LatLng(userPosition.latitude < destinationPosition.latitude ? userPosition.latitude : destinationPosition.latitude,
				userPosition.longitude < destinationPosition.longitude ? userPosition.longitude : destinationPosition.longitude);
		LatLng northeast = new LatLng(userPosition.latitude > destinationPosition.latitude ? userPosition.latitude : destinationPosition.latitude,
				userPosition.longitude > destinationPosition.longitude ? userPosition.longitude : destinationPosition.longitude);
		LatLngBounds region = new LatLngBounds(southwest, northeast);
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(region, (int) (100 * getResources().getDisplayMetrics().density)));
	}

	/**
	 * Both back buttons go through onBackPressed, so an open promotion overlay is closed before
	 * the screen is left.
	 */
	@Override
	public void onClick(View view) {
		int sender = view.getId();
		switch (sender) {
			case R.id.btn_location:
				onLocation();
				break;
			
			case R.id.btn_back_map:
			case R.id.btn_back_item:
				onBackPressed();
				break;
			case R.id.btn_map:
				onMap();
				break;
			case R.id.btn_item:
				onItem();
				break;
			case R.id.btn_direction:
				onDirection();
				break;
			case R.id.btn_discount:
				onSelectButton(mDiscountButton);
				break;
			case R.id.btn_promotions:
				onSelectButton(mPromotionsButton);
				break;
			case R.id.btn_info:
				onSelectButton(mInfoButton);
				break;
			case R.id.btn_contact:
				onSelectButton(mContactButton);
				break;
			case R.id.btn_phone:
				onPhone();
				break;
			case R.id.btn_mobile_phone:
				onMobilePhone();
				break;
			case R.id.tv_email_data:
				onEmail();
				break;
			case R.id.tv_facebook_data:
				onFacebook();
				break;
			case R.id.tv_website_data:
				onWebSite();
				break;
			// Only the strip's ItemImageViews carry this id and this listener, so the cast holds.
			case R.id.iv_item:
				onImage(((ItemImageView)view).getPosition());
				break;
			
			case R.id.btn_favourites:
				onFavourites();
				break;
			case R.id.btn_share:
				onShare();
				break;
		}
	}
	
	/**
	 * Always keeps the latest fix, but only the first non-null one frames the camera; null updates
	 * are stored and do nothing else.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		mUserLocation = location;
		if (!mFoundLocation) {
			if (location != null) {
				mFoundLocation = true;
				
				updateCamera();
			}
		}
	}
	
	/**
	 * Writes the bitmap as a PNG at quality 100 into a fixed folder on external storage. Any
	 * failure is only printed, and the stream is closed in finally whether or not writing
	 * succeeded.
	 */
	private void writeFile(Bitmap bitmap, String name) {
		FileOutputStream fos = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/Donna/" + name + ".png");
			file.createNewFile();
			fos = new FileOutputStream(file.getPath());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos!=null){				
					fos.close();			
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Freezes both sides as images so the flip animates still pictures instead of live views: the
	 * map snapshot goes into mMapImageView, and the item layout is drawn into a bitmap of its own
	 * size. The live views are hidden during the flip and restored when the in half ends.
	 */
	@Override
	public void onSnapshotReady(Bitmap bitmap) {
		if (bitmap != null) {
			// Draw Map
			mMapImageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
					
			// Draw Item
			Bitmap itemBitmap = Bitmap.createBitmap(mItemLayout.getWidth(), mItemLayout.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(itemBitmap);
			mItemLayout.draw(canvas);
			BitmapDrawable itemDrawable = new BitmapDrawable(getResources(), itemBitmap);
			mItemImageView.setImageDrawable(itemDrawable);
		} else {
			mMapImageView.setImageDrawable(null);
			mItemImageView.setImageDrawable(null);
		}
		
		mMapImageView.setVisibility(View.VISIBLE);
		mItemImageView.setVisibility(View.VISIBLE);
		
		mMapView.setVisibility(View.GONE);
		mItemLayout.setVisibility(View.GONE);
		
		// The out half turns from 0 to -90 degrees and the in half from 90 to 0, so together they
		// read as one continuous half-turn.
		final FlipAnimation inAnimation = new FlipAnimation(90, 0);
		final FlipAnimation outAnimation = new FlipAnimation(0, -90);
		
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				mMapImageView.setVisibility(View.GONE);
				mItemImageView.setVisibility(View.GONE);
				
				mMapView.setVisibility(View.VISIBLE);
				mItemLayout.setVisibility(View.VISIBLE);
				
				mMapImageView.setImageDrawable(null);
				mItemImageView.setImageDrawable(null);
			}
		});
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the top layout is edge-on, the bottom one is shown, raised above it and
				// rotated in, and the top one is hidden.
				mBottomLayout.setVisibility(View.VISIBLE);
				mBottomLayout.bringToFront();
				mTopLayout.setVisibility(View.GONE);
				mBottomLayout.startAnimation(inAnimation);
			}
		});
		// The bottom layout stays hidden until the out half finishes, so only one side is visible
		// at a time.
		mBottomLayout.setVisibility(View.GONE);
		mTopLayout.startAnimation(outAnimation);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forwarded so the MapView releases its resources with the activity.
		mMapView.onDestroy();
		// Cleared so -1 again means no item screen exists; an item screen below that shows again
		// has already set its own id in onResume.
		if (mPlaceId == mPlaceItem.getId())
			mPlaceId = -1;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Lets the MapView trim its own caches when the system is short on memory.
		mMapView.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume, so notification broadcasts reach only the
		// screen in front.
		unregisterReceiver(receiver);
		mMapView.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		registerReceiver(receiver, new IntentFilter("NotificationIntentFilter"));
		mMapView.onResume();
		// Re-claims the shared id, so returning to this screen from another item screen restores
		// it.
		mPlaceId = mPlaceItem.getId();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView save its camera and state into the same bundle that initMap passes back
		// on recreation.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds PromotionItem objects, so the clicked row casts directly.
		PromotionItem promotion = (PromotionItem) parent.getItemAtPosition(position);
		openPromotion(promotion);
	}
	
	private void openPromotion(PromotionItem promotion) {
		// Inflated with no parent, then added full-size over the R.id.view container under a fixed
		// id so onBackPressed can find and remove it.
		PromotionView promotionView = (PromotionView) getLayoutInflater().inflate(R.layout.view_promotion, null);
		promotionView.setPromotionItem(promotion);
		promotionView.setId(R.id.view_item_promotion);
		((RelativeLayout)findViewById(R.id.view)).addView(promotionView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					
		// While a notification is attached, opening a promotion reports it to the server; the null
		// listener ignores the result.
		if (mNotification != null) {
			ApiCalls.getNotification(this, null, mNotification.getNotificationId(), SharedPrefs.getUserId(this), null);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open promotion overlay; only when none is shown does the default
		// back behaviour leave the screen.
		View promotionView = ((RelativeLayout)findViewById(R.id.view)).findViewById(R.id.view_item_promotion);
		if (promotionView != null) {
			((RelativeLayout)findViewById(R.id.view)).removeView(promotionView);
		} else {
			super.onBackPressed();
		}
	}
	
}
