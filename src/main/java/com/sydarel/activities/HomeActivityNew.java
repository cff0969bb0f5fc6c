/*
 * Home screen that shows places from the server as markers on a Google map and as a paged list,
 * and flips between the two with a 3D animation. Filters (category, search text, new, promotions,
 * favourites, malls, city) live in static StaticData fields; every handler that changes one calls
 * clear() and then getPlaces(), which reads them all. The first my-location fix moves the camera,
 * and each later camera move that shifts the target sets mLocation and reloads around it.
 * StaticData.mMarkers links each map marker to its PlaceItem for info-window taps and late icon
 * updates. A notification passed in the launching intent is shown only after the category list has
 * been answered.
 */
package com.sydarel.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.adapters.CategoriesAdapter;
import com.sydarel.adapters.HomeListAdapter;
import com.sydarel.adapters.SettingsListAdapter;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.CategoryItem;
import com.sydarel.models.CityItem;
import com.sydarel.models.FacebookUser;
import com.sydarel.models.NotificationItem;
import com.sydarel.models.PlaceItem;
import com.sydarel.models.SettingsItem;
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
import com.sydarel.views.layouts.CategoriesView;
import com.sydarel.views.layouts.HeaderView;
import com.sydarel.views.layouts.InfoView;
import com.sydarel.views.layouts.SubSettingsView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for the map, list, category overlay, side menu, search field and
 * buttons, so every user action is dispatched to a method of this class.
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener, GoogleMap.SnapshotReadyCallback, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, HomeListAdapter.OnListItemClick, CategoriesAdapter.OnCategoryListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, HeaderView.OnCloseListener, SlidingMenu.OnClosedListener {

	/**
	 * Request code for a login screen; onActivityResult expects a "FacebookUser" extra with it.
	 */
	public static final int REQUEST_FACEBOOK = 1234;
	/**
	 * Request code for CitiesActivity; its result carries a "CityItem" extra that becomes the new
	 * query location.
	 */
	public static final int REQUEST_CITIES = 1235;
	
	/**
	 * When true, the next updateLanguage call resets it and reloads categories, places and fixed
	 * labels; while false that call does nothing.
	 */
	public static boolean mUpdateLanguage = false;
	
	private SlidingMenu mSlidingMenu;
	private RelativeLayout mMapLayout;
	private RelativeLayout mListLayout;
	private GoogleMap mGoogleMap;
	private MapView mMapView;
	private ImageView mMapImageView;
	private ImageView mListImageView;
	private ListView mListView;
	private HomeListAdapter mAdapter;
	private Button mLocationButton;
	private Button mCityButton;
	private RelativeLayout mTopLayout;
	private RelativeLayout mBottomLayout;
	/**
	 * True after a flip to the map side; onBackPressed uses it to flip back to the list, and
	 * onCity passes it to the city picker as "buttons".
	 */
	private boolean mIsMap;
	private ProgressBar mProgressBar;
	private TextView mNoResultsTextView;
	private ImageButton mMapButton;
	private ImageButton mListButton;
	private Button mTitleMapButton;
	private Button mTitleListButton;
	private ImageButton mSettingsMapButton;
	private ImageButton mSettingsListButton;
	private InfoView mInfoView;
	private CategoriesView mCategoriesView;
	private SettingsListAdapter mSettingsAdapter;
	private EditText mSettingsSearchEditText;
	private ListView mSettingsListView;
	private ImageButton mSubSettingsButton;
	private SubSettingsView mSubSettingsView;
	
	/**
	 * Center sent with every place request; null until the first camera change after a location
	 * fix, or until a city is chosen.
	 */
	private LatLng mLocation;
	/**
	 * Set once, on the first non-null my-location fix; until then onCameraChange ignores camera
	 * moves.
	 */
	private boolean mFoundLocation = false;
	
	/**
	 * Total place count from the last response; 0 shows the "no results" text instead of the list.
	 */
	private int mTotalItems = 0;
	/**
	 * Page sent to the server; clear() sets it to 0 and each tap on the "more" row adds one.
	 */
	private int mCurrentPage = 0;
	private int mLastPage = 0;
	/**
	 * Both extras come from the launching intent and are consumed once by showNotification, which
	 * then nulls them.
	 */
	private PlaceItem mPlaceItem;
	private NotificationItem mNotification;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		Log.e(HomeActivityNew.class.getName(), "onCreate");
		BaseActivity.isAppRunning = true;
		
		Utils.changeLocale(this, SharedPrefs.getLanguage(this));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		
		StaticData.loadImages(this);
		
		// Must precede getCategories, whose callback calls showNotification and reads these
		// extras.
		initExtras();
		// The sliding menu has to exist before initListeners registers its closed listener.
		initSlidingMenu();
		// initMap and setAdapter use the views found here, so this call has to come before them.
		initUI();
		initMap(savedInstanceState);
		initListeners();
		
		setAdapter();
		
		// The category request's callback also shows any pending notification, so that appears
		// only after categories are loaded.
		getCategories();
		
		// Runs last so the info overlay is added above every other child of the parent layout.
		showAppInfo();
	}
	
	private void initExtras() {
		mNotification = getIntent().getParcelableExtra("notification");
		mPlaceItem = getIntent().getParcelableExtra("place");
	}
	
	/**
	 * The overlay is shown on the first five starts: a stored count of 4 shows it and saves 5, and
	 * on the next start 5 fails the test. The count only grows while the overlay is shown.
	 */
	private void showAppInfo() {
		int starts = SharedPrefs.getStarts(this);
		
		if(starts < 5) {
			mInfoView = (InfoView) getLayoutInflater().inflate(R.layout.view_info, null);		
			mInfoView.setOnCloseListener(new InfoView.OnCloseListener() {
				
				@Override
				public void onClose() {
					onCloseInfo();
				}
			});
			
			ImageView imageView = (ImageView) mInfoView.findViewById(R.id.iv_background);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_splash);
			// Corner radius is 10 dp in pixels: at density 2.0 the radius is 20 px.
			imageView.setImageBitmap(SplashActivity.getRoundedCornerBitmap(bitmap, (int) (10 * getResources().getDisplayMetrics().density)));
			
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
			parent.addView(mInfoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			
			starts++;
			SharedPrefs.setStarts(this, starts);
		}
	}
	
	/**
	 * Called from the category callback whether or not that request failed; a type not listed in
	 * the switch shows nothing.
	 */
	private void showNotification() {
		if(mNotification != null) {
			switch(mNotification.getType()) {
				case DONNA:
					NotificationUtils.showDonnaNotification(this, mNotification);
					break;
				case OBJECT:
					NotificationUtils.showObjectNotification(this, mNotification, mPlaceItem);
					break;
				case PROMOTION:
					NotificationUtils.showPromotionNotification(this, mNotification, mPlaceItem);
					break;
			}
		}
		// Nulled so a later getCategories, such as the one from a language reload, does not show
		// the same notification again.
		mNotification = null;
		mPlaceItem = null;
	}
	
	/**
	 * Rebuilds the shared category list from scratch: first an "all categories" entry, then the
	 * server's entries, which arrive as a JSON object keyed by name and are walked with names().
	 */
	private void getCategories() {
		// Cleared synchronously, so until the response arrives the list holds only the "all
		// categories" entry.
		StaticData.mCategories.clear();
		
		CategoryItem category = new CategoryItem();
		category.setAllCategories(this);
		StaticData.mCategories.add(category);
		
		ApiCalls.getCategories(this, null, new ApiCallTask.OnApiCallFinishListener() {
			
			@Override
			public void onApiCallFinish(Object data) {
				JSONRequest jsonRequest = (JSONRequest) data;
				
				if(!jsonRequest.hasError()) {
					boolean found;
					JSONObject jsonObject = (JSONObject) jsonRequest.getResponse();
					JSONArray jsonArray = jsonObject.names();
	    			
	    			for(int i = 0; i < jsonArray.length(); i++) {
	    				String key = Params.getString(jsonArray, i);
	    				CategoryItem categoryItem = new CategoryItem(Params.getJSON(key, jsonObject));
	    				
	    				// A subcategory is attached to the first top-level entry whose id equals
	    				// its parent id.
	    				if(categoryItem.isSubcategory()) {
	    					found = false;
	    					for(CategoryItem temp : StaticData.mCategories) {
    	    					if(temp.getId() == categoryItem.getParentId()) {
    	    						temp.addSubcategory(categoryItem);
    	    						found = true;
    	    						break;
    	    					}
	    					}
	    					// The server may list a subcategory before its parent, so a placeholder
	    					// parent category is created with an "all subcategories" entry
	    					// first. The parent fills in its name and icons when it arrives.
	    					if(!found) {
	    						CategoryItem categoryTemp = new CategoryItem();
	    						categoryTemp.setId(categoryItem.getParentId());
	    						categoryTemp.setType(CategoryItem.TYPE_CATEGORY);
	    						
	    						CategoryItem tempItem = new CategoryItem();
	    						tempItem.setAllSubCategories(HomeActivityNew.this, categoryItem.getParentId());
	    						categoryTemp.addSubcategory(tempItem);
	    						
	    						categoryTemp.addSubcategory(categoryItem);
	    						
	    						StaticData.mCategories.add(categoryTemp);
	    					}
	    				} else {
	    					// A top-level category with no subcategories gets an "all
	    					// subcategories" entry for itself, so choosing it in the overlay can
	    					// filter by its own id.
	    					if(!categoryItem.hasSubcategories()) {
    							CategoryItem allSubItem = new CategoryItem();
    							allSubItem.setAllSubCategories(HomeActivityNew.this, categoryItem.getId());
    							
    							categoryItem.addSubcategory(allSubItem);
    						}
	    					
	    					// If a placeholder for this id already exists, only name and both
	    					// icons are copied into it; the placeholder keeps the subcategories it
	    					// has gathered and this new item is dropped.
	    					found = false;
	    					for(CategoryItem temp : StaticData.mCategories) {
    	    					if(temp.getId() == categoryItem.getId()) {
    	    						temp.setName(categoryItem.getName());
    	    						temp.setMapIcon(categoryItem.getMapIcon());
    	    						temp.setCategoryIcon(categoryItem.getCategoryIcon());
    	    						found = true;
    	    						break;
    	    					}
	    					}
	    					
    						if(!found)
    							StaticData.mCategories.add(categoryItem);
	    				}
	    				
	    				// Once the map icon file is downloaded, markers already on the map are
	    				// re-iconed: for each marker the first category with the place's category
	    				// id is found, and its icon is replaced when that category's map icon URL
	    				// equals the downloaded link.
	    				LoadImageTask mapIconTask = new LoadImageTask(HomeActivityNew.this) {
	    					@Override
	    					protected void onPostExecute(Object result) {
	    						super.onPostExecute(result);
	    						File file = (File) result;
	    						if(file != null) {
	    							Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			        				for(Marker m : StaticData.mMarkers.keySet()) {
			        					PlaceItem item = StaticData.mMarkers.get(m);
			        					for(CategoryItem category : StaticData.mCategories) {
			        						if(category.getId() == item.getCategoryId()) {
			        							if(category.hasMapIcon() && category.getMapIcon().equals(getLink()) && bitmap != null) {
			        								// Scaled to 50 dp square: at density 3.0 the icon is
			        								// 150 by 150 px.
			        								bitmap = Bitmap.createScaledBitmap(bitmap, (int) (50 * HomeActivityNew.this.getResources().getDisplayMetrics().density), (int) (50 * HomeActivityNew.this.getResources().getDisplayMetrics().density), true);
			        								m.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
			        							}
			        							break;
			        						}
			        					}
			        				}
	    						}
	    					}
	    				};
	    				// Started for every server entry, subcategories included, so each icon is
	    				// fetched independently of the marker loop above.
	    				mapIconTask.execute(categoryItem.getMapIcon());
	    				
	    				// Refreshes the category overlay only while it is open, so newly
	    				// downloaded icons appear in it.
	    				LoadImageTask categoryIconTask = new LoadImageTask(HomeActivityNew.this){
	    					@Override
	    					protected void onPostExecute(Object result) {
	    						super.onPostExecute(result);
	    						if(mCategoriesView != null)
	    							mCategoriesView.refresh();	    						
	    					}
	    				};
	    				categoryIconTask.execute(categoryItem.getCategoryIcon());
	    			}
				}
				
				showNotification();
			}
		});
	}
	
	/**
	 * Left-side menu that opens only by dragging from the screen edge (margin touch mode) and
	 * slides the whole content view.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		
		// 44 dp of the content stays visible when the menu is open: 88 px at density 2.0.
		int offset = (int) (44 * getResources().getDisplayMetrics().density);
		mSlidingMenu.setBehindOffset(offset);
		mSlidingMenu.setShadowDrawable(R.drawable.vert_shade);
		mSlidingMenu.setShadowWidth((int) (8 * getResources().getDisplayMetrics().density));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.sliding_menu);
	}
	
	private void initUI() {
		mSubSettingsButton = (ImageButton) findViewById(R.id.btn_sub_settings);
		mSettingsSearchEditText = (EditText) findViewById(R.id.et_settings_search);
		mSettingsListView = (ListView) findViewById(R.id.lv_settings);
		
		mSettingsListButton = (ImageButton) findViewById(R.id.btn_settings_list);
		mSettingsMapButton = (ImageButton) findViewById(R.id.btn_settings_map);
		mTitleListButton = (Button) findViewById(R.id.btn_title_list);
		mTitleMapButton = (Button) findViewById(R.id.btn_title_map);
		
		mListButton = (ImageButton) findViewById(R.id.btn_list);
		mMapButton = (ImageButton) findViewById(R.id.btn_map);
		
		mListLayout = (RelativeLayout) findViewById(R.id.rl_list);		
		mListView = (ListView) findViewById(R.id.listView);
		mListImageView = (ImageView) findViewById(R.id.iv_list);
		
		mMapLayout = (RelativeLayout) findViewById(R.id.rl_map);
		mMapView = (MapView) findViewById(R.id.mapView);		
		mMapImageView = (ImageView) findViewById(R.id.iv_map);
		
		mLocationButton = (Button) findViewById(R.id.btn_location);
		mCityButton = (Button) findViewById(R.id.btn_city);
		
		mNoResultsTextView = (TextView) findViewById(R.id.tv_no_results);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	/**
	 * The MapView needs onCreate before getMap; the lifecycle methods below forward the other
	 * events to it.
	 */
	private void initMap(Bundle savedInstanceState) {
		mMapView.onCreate(savedInstanceState);
		
		MapsInitializer.initialize(this);
		// getMap can return null, which is why every later map use checks mGoogleMap first.
		mGoogleMap = mMapView.getMap();
		if(mGoogleMap != null) {
			mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
			mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
			
			// Enabling my-location is what produces onMyLocationChange calls, and the first of
			// those starts the initial place load.
			mGoogleMap.setMyLocationEnabled(true);
			
			mGoogleMap.setOnMyLocationChangeListener(this);
			mGoogleMap.setOnCameraChangeListener(this);
			mGoogleMap.setOnMarkerClickListener(this);
			
			mGoogleMap.setOnInfoWindowClickListener(this);
		}
	}
	
	private void initListeners() {
		mSubSettingsButton.setOnClickListener(this);
		mSettingsSearchEditText.setOnEditorActionListener(this);
		mSettingsListView.setOnItemClickListener(this);
		
		mMapButton.setOnClickListener(this);
		mListButton.setOnClickListener(this);		

		mSettingsMapButton.setOnClickListener(this);
		mSettingsListButton.setOnClickListener(this);
		mTitleMapButton.setOnClickListener(this);
		mTitleListButton.setOnClickListener(this);
		
		mLocationButton.setOnClickListener(this);
		mCityButton.setOnClickListener(this);
		
		mSlidingMenu.setOnClosedListener(this);
	}
	
	/**
	 * The list adapter reports taps back through onListItem; the settings list is filled by
	 * loadSettingsAdapter.
	 */
	public void setAdapter() {
		mAdapter = new HomeListAdapter(this);
		mAdapter.setListView(mListView);
		mAdapter.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		
		mSettingsAdapter = new SettingsListAdapter(this);
		mSettingsListView.setAdapter(mSettingsAdapter);
		
		loadSettingsAdapter();
	}
	
	/**
	 * Five fixed menu entries whose ids are matched in onItemClick; labels are read from resources
	 * each time, so a rebuild picks up the current language.
	 */
	private void loadSettingsAdapter() {
		mSettingsAdapter.clear();
		
		ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();
		items.add(new SettingsItem(R.id.item_news, 0, R.drawable.ic_slide_new, getString(R.string.menu_new)));
		items.add(new SettingsItem(R.id.item_promotions, 0, R.drawable.ic_slide_promotions, getString(R.string.menu_promotions)));
		items.add(new SettingsItem(R.id.item_favourites, 0, R.drawable.ic_slide_favourites, getString(R.string.menu_favourites)));
		items.add(new SettingsItem(R.id.item_mall, 0, R.drawable.ic_slide_mall, getString(R.string.menu_mall)));
		items.add(new SettingsItem(R.id.item_city, 0, R.drawable.ic_slide_city, getString(R.string.menu_city)));
		
		mSettingsAdapter.addAll(items);
	}
	
	/**
	 * Sends every StaticData filter plus mCurrentPage; results are appended to the adapter, so a
	 * new query needs clear() first.
	 */
	private void getPlaces(final boolean setRegion) {
		mProgressBar.setVisibility(View.VISIBLE);
		mNoResultsTextView.setVisibility(View.GONE);
		
		// Starts from the rows already shown, so a failed request keeps the list visible when it
		// has rows.
		mTotalItems = mAdapter.getCount();
		// Favourites are sent as 1 when on and -1 when off.
		ApiCalls.getBasicLocations(this, null, mLocation, StaticData.mSelectedCategory,  StaticData.mSearchText, StaticData.mWithPromotions, StaticData.mMalls, -1, StaticData.mNewDate, SharedPrefs.getUserId(this), StaticData.mFavourites ? 1 : -1, mCurrentPage, new ApiCallTask.OnApiCallFinishListener() {
			
			@Override
			public void onApiCallFinish(Object result) {
				// Drops the trailing "more" row before new rows are appended; it is added back
				// below while pages remain.
				mAdapter.removeMoreItem();
				
				JSONRequest request = (JSONRequest) result;			
				if(!request.hasError()) {
					// Paging fields and the "data" array are read only from a JSON object
					// response; any other response type leaves paging state as it was.
					if(request.getResponse() instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) request.getResponse();
						mTotalItems = Params.getInt("total", jsonObject);
						mCurrentPage = Params.getInt("current_page", jsonObject); 
						mLastPage = Params.getInt("last_page", jsonObject);
						
						if(jsonObject.has("data")) {
							JSONArray jsonArray = Params.getJSONArray("data", jsonObject);
							onReceivePlaces(jsonArray, setRegion);
						}
					}
				} else if(mCurrentPage > 0) {
					// Only a next page starts above 0, as clear() zeroes it: that page is asked
					// for again on the next tap.
					mCurrentPage--;
				}
				
				// A PlaceItem with id -1 is the "load more" row that onListItem recognizes: with
				// current_page 2 and last_page 5 it is added, at page 5 it is not.
				if(mCurrentPage < mLastPage) {
					PlaceItem item = new PlaceItem();
					item.setId(-1);
					
					mAdapter.add(item);
				}
				
				//Show / hide list view & no results text view
				mListView.setVisibility(mTotalItems == 0 ? View.INVISIBLE : View.VISIBLE);
				mNoResultsTextView.setVisibility(mTotalItems == 0 ? View.VISIBLE : View.GONE);
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Adds each place to the list and the map and builds a camera box around them. Latitudes are
	 * kept as Mercator y = ln(tan(pi/4 + lat/2)) so that equal distances in y are equal on screen:
	 * latitude 0 gives 0, latitude 45 gives about 0.881.
	 */
	private void onReceivePlaces(JSONArray jsonArray, boolean centerOnLoc) {
		// Without a query location the box starts empty; the results and the center below fill it.
		double southernLat = Double.MAX_VALUE;
		double westernLon = Double.MAX_VALUE;
		double northernLat = -Double.MAX_VALUE;
		double easternLon = -Double.MAX_VALUE;
		double lat = 0;
		double lon = 0;
		
		// With a query location the box starts as that single point.
		if(mLocation != null) {
			southernLat = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(mLocation.latitude) / 2));
			westernLon = mLocation.longitude;
			northernLat = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(mLocation.latitude) / 2));
			easternLon = mLocation.longitude;
		}
		
		for(int i = 0; i < jsonArray.length(); i++) {
			PlaceItem item = new PlaceItem(Params.getJSON(jsonArray, i));
			mAdapter.add(item);
			
			lat = item.getLatitude();
			lon = item.getLongitude();
			
			// A place with out-of-range coordinates is still listed but gets no marker and does
			// not widen the box.
			if(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {
				if((Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))) < southernLat)
					southernLat = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
				if(lon < westernLon)
					westernLon = lon;
				if((Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))) > northernLat)
					northernLat = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
				if(lon > easternLon)
					easternLon = lon;
				
				MarkerOptions markerOptions = new MarkerOptions();
				LatLng position = new LatLng(lat, lon);
				markerOptions.position(position);
				markerOptions.title(item.getName());
				// Each marker is stored with its item so info-window taps and icon downloads can
				// find the place again.
				if(mGoogleMap != null) {
					Bitmap bitmap = item.getMapPin(this);
					if(bitmap != null)
						markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
					                         
					Marker marker = mGoogleMap.addMarker(markerOptions);
					StaticData.mMarkers.put(marker, item);
				}
			}
		}
		// The box center is the query location, else the middle of the visible map region; with
		// neither it stays at 0, 0.
		double centerLat = 0;
		double centerLon = 0;
		if(mLocation != null) {
			centerLat = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(mLocation.latitude) / 2));
			centerLon = mLocation.longitude;
		} else if(mGoogleMap != null) {
			LatLngBounds bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
			LatLng southwest = bounds.southwest;
			LatLng northeast = bounds.northeast;
			
			centerLat = (Math.log(Math.tan(Math.PI / 4 + Math.toRadians(southwest.latitude) / 2)) + Math.log(Math.tan(Math.PI / 4 + Math.toRadians(northeast.latitude) / 2))) / 2;
			centerLon = (southwest.longitude + northeast.longitude) / 2;
		}
		// Pulls the center inside the box before the box is mirrored around it.
		southernLat = Math.min(southernLat, centerLat);
		westernLon = Math.min(westernLon, centerLon);
		northernLat = Math.max(northernLat, centerLat);
		easternLon = Math.max(easternLon, centerLon);
		// The box is made symmetric about the center by mirroring its longer side, so the center
		// ends mid-screen: center y 0.5 with south 0.2 and north 0.6 gives a south gap 0.3 over
		// north 0.1, so north becomes 0.8.
		if(centerLat - southernLat > northernLat - centerLat) {
			northernLat = centerLat + (centerLat - southernLat);
		} else {
			southernLat = centerLat - (northernLat - centerLat);
		}
		if(centerLon - westernLon > easternLon - centerLon) {
			easternLon = centerLon + (centerLon - westernLon);
		} else {
			westernLon = centerLon - (easternLon - centerLon);
		}
		
		// Inverse Mercator, lat = 2 atan(e^y) - pi/2: y 0.881 returns to about 45 degrees.
		southernLat = Math.toDegrees(2 * Math.atan(Math.exp(southernLat)) - Math.PI / 2);
		northernLat = Math.toDegrees(2 * Math.atan(Math.exp(northernLat)) - Math.PI / 2);
		
		LatLng southwest = new LatLng(southernLat, westernLon);
		LatLng northeast = new LatLng(northernLat, easternLon);
		LatLngBounds region = new LatLngBounds(southwest, northeast);
		// The camera is fitted only when asked, with 20 dp padding; otherwise the box is computed
		// and not used.
		if(centerOnLoc && mGoogleMap != null)
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(region, (int) (20 * getResources().getDisplayMetrics().density)));
	}
	
	public void onSettings() {		
		// Opens or closes the side menu; the same call serves the settings buttons and the
		// hardware menu key.
		mSlidingMenu.toggle();
	}

	/**
	 * Toggles the category overlay: while it is open the title arrows are hidden; closing removes
	 * and nulls it so the next call inflates a new one.
	 */
	public void onCategories() {
		if(mCategoriesView == null) {
			findViewById(R.id.img_category_arrow_map).setVisibility(View.GONE);
			findViewById(R.id.img_category_arrow_list).setVisibility(View.GONE);
			
			mCategoriesView = (CategoriesView) getLayoutInflater().inflate(R.layout.view_categories, null);
			mCategoriesView.setOnCategoryListener(this);
			
			RelativeLayout view = (RelativeLayout) findViewById(R.id.parent);
			view.addView(mCategoriesView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			findViewById(R.id.img_category_arrow_map).setVisibility(View.VISIBLE);
			findViewById(R.id.img_category_arrow_list).setVisibility(View.VISIBLE);
			
			RelativeLayout view = (RelativeLayout) findViewById(R.id.parent);
			view.removeView(mCategoriesView);
			mCategoriesView = null;
		}
	}
	
	/**
	 * Inflates a new sub-settings panel into the sliding menu on top of its content; closing it
	 * calls onClose, which nulls the field.
	 */
	private void onSubSettings() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mSubSettingsView = (SubSettingsView) inflater.inflate(R.layout.view_sub_settings, null);
		mSlidingMenu.addView(mSubSettingsView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mSubSettingsView.bringToFront();
		mSubSettingsView.setOnCloseListener(this);
	}
	
	private void onMap() {
		// The top layout is the side now shown and the bottom one is the side to reveal;
		// onSnapshotReady animates from one to the other.
		mTopLayout = mListLayout;
		mBottomLayout = mMapLayout;
		
		onFlip(true);		
	}
	
	private void onList() {
		mTopLayout = mMapLayout;
		mBottomLayout = mListLayout;
		
		onFlip(false);		
	}
	
	/**
	 * Map snapshots are delivered asynchronously, so the flip continues in onSnapshotReady; with
	 * no map it continues at once with no images.
	 */
	private void onFlip(boolean map) {
		mIsMap = map;
		if(mGoogleMap != null)
			mGoogleMap.snapshot(this);
		else
			onSnapshotReady(null);
	}
	
	/**
	 * Toggles the "new" filter: a non-empty date turns it off, otherwise the stored date is used,
	 * so "new" means since the date saved last time. Today's date is saved in yyyy-MM-dd form
	 * either way. Like the other filter handlers, it clears the remaining filters so one is active
	 * at a time.
	 */
	private void onSettingsNews() {
		StaticData.mWithPromotions = 0;
		StaticData.mMalls = 0;
		StaticData.mFavourites = false;
		StaticData.mNewDate = (StaticData.mNewDate != null && StaticData.mNewDate.length() > 0 ) ? "" : SharedPrefs.getNewDate(this);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SharedPrefs.setNewDate(this, dateFormat.format(new Date()));
		
		mSettingsAdapter.notifyDataSetChanged();
		
		closeAndGetPlaces();
	}
	
	private void onSettingsPromotions() {
		StaticData.mNewDate = "";
		StaticData.mMalls = 0;
		StaticData.mFavourites = false;
		// Flips between 0 and 1 on each tap.
		StaticData.mWithPromotions = StaticData.mWithPromotions == 0 ? 1 : 0;
		mSettingsAdapter.notifyDataSetChanged();
		
		closeAndGetPlaces();
	}
	
	private void onSettingsFavourites() {
		StaticData.mNewDate = "";
		StaticData.mMalls = 0;
		StaticData.mWithPromotions = 0;
		// Toggles between true and false on each tap.
		StaticData.mFavourites = !StaticData.mFavourites;
		
		mSettingsAdapter.notifyDataSetChanged();
		
		closeAndGetPlaces();
	}
	
	private void onSettingsMalls() {
		StaticData.mNewDate = "";
		StaticData.mWithPromotions = 0;
		StaticData.mFavourites = false;
		// Flips between 0 and 1 on each tap.
		StaticData.mMalls = StaticData.mMalls == 0 ? 1 : 0;
		mSettingsAdapter.notifyDataSetChanged();
		
		closeAndGetPlaces();
	}
	
	/**
	 * Installs a one-shot closed listener so the city picker opens only after the menu has
	 * finished closing; the listener then puts this activity back, so onClosed's search check is
	 * skipped that time.
	 */
	public void onSettingsCity() {
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			public void onClosed() {
				onCity();
				mSlidingMenu.setOnClosedListener(HomeActivityNew.this);
			}
		});
		
		mSlidingMenu.toggle();
	}
	
	/**
	 * Same one-shot pattern: the menu closes first and the list and map are rebuilt once it has
	 * closed. The keyboard is hidden because the search field sits in the menu.
	 */
	private void closeAndGetPlaces() {
		Utils.hideKeyboard(this);
		
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			public void onClosed() {
				HomeActivityNew.this.clear();
				HomeActivityNew.this.getPlaces(true);
				
				mSlidingMenu.setOnClosedListener(HomeActivityNew.this);
			}
		});
		mSlidingMenu.toggle();
	}
	
	/**
	 * Passes the device location when the map knows it; the chosen city comes back through
	 * REQUEST_CITIES.
	 */
	public void onCity() {
		Intent intent = new Intent(this, CitiesActivity.class);
		intent.putExtra("buttons", mIsMap);
		if(mGoogleMap != null && mGoogleMap.getMyLocation() != null) {
			Location loc = mGoogleMap.getMyLocation();
			LatLng location = new LatLng(loc.getLatitude(), loc.getLongitude());
			intent.putExtra("location", location);
		}
		startActivityForResult(intent, REQUEST_CITIES);
	}
	
	/**
	 * Animates to the device location; once a location fix has been seen, the resulting camera
	 * change reloads places there.
	 */
	private void onLocation() {
		Location location = mGoogleMap != null ? mGoogleMap.getMyLocation() : null;
		if(location != null)
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
	}
	
	/**
	 * Empties markers, the map, the list and paging state, so the next getPlaces starts a fresh
	 * query from page 0.
	 */
	private void clear() {
		mCurrentPage = 1;
		
		StaticData.mMarkers.clear();
		if(mGoogleMap != null)
			mGoogleMap.clear();
		mAdapter.clear();
		
		mTotalItems = 0;
		mCurrentPage = 0;
		mLastPage = 0;
	}
	
	public LatLng getLocation() {
		return mLocation;
	}
	
	/**
	 * Removes the stored user and rebuilds the menu and sub-settings panel.
	 */
	public void onLogout() {
		SharedPrefs.deleteUserInfo(this);
		updateSubSettingsView();
	}
	
	/**
	 * Resets every filter, the search field and the title to "all categories", then reloads around
	 * the city with the camera fitted to the results.
	 */
	private void onSelectCity(CityItem item) {		
		StaticData.mSearchText = "";
		StaticData.mSelectedCategory = -1;
		StaticData.mNewDate = "";
		StaticData.mMalls = 0;
		StaticData.mFavourites = false;
		StaticData.mWithPromotions = 0;
		
		mSettingsSearchEditText.setText(null);
		mSettingsAdapter.notifyDataSetChanged();
		
		String categoryName = getString(R.string.all_categories);
		mTitleListButton.setText(categoryName);
		mTitleMapButton.setText(categoryName);
		mLocation = new LatLng(item.getLatitude(), item.getLongitude());
		clear();
		getPlaces(true);
	}
	
	/**
	 * Rebuilds menu labels, refreshes an open sub-settings panel and applies a pending language
	 * change.
	 */
	public void updateSubSettingsView() {
		loadSettingsAdapter();
		if(mSubSettingsView != null)
			mSubSettingsView.onRefresh();
		updateLanguage();
	}
	
	private void updateLanguage() {
		if(mUpdateLanguage) {
			mUpdateLanguage = false;
			
			// Reloads categories so their names come back in the new language, and reloads places.
			getCategories();
			clear();
			getPlaces(true);

			// Title is the name of the entry or subentry whose id equals the selected category,
			// with "all categories" when none matches; a later match overwrites an earlier one.
			String categoryName = getString(R.string.all_categories);	
			for(CategoryItem category : StaticData.mCategories) {
				if(category.getId() == StaticData.mSelectedCategory) {
					categoryName = category.getName();
				} else if(category.hasSubcategories()){
					for(CategoryItem subcategory : category.getSubcategories()) {
						if(subcategory.getId() == StaticData.mSelectedCategory)
							categoryName = subcategory.getName();
					}
				}
			}
			mTitleListButton.setText(categoryName);
			mTitleMapButton.setText(categoryName);
			
			// These labels are set again from resources so they follow the new locale.
			mNoResultsTextView.setText(R.string.no_search_results);
			
			mCityButton.setText(R.string.city);
			mLocationButton.setText(R.string.my_location);	
		}
	}
	
	/**
	 * Removes the first-start overlay; nulling it lets onBackPressed skip this step afterwards.
	 */
	private void onCloseInfo() {
		RelativeLayout view = (RelativeLayout) findViewById(R.id.parent);
		view.removeView(mInfoView);
		
		mInfoView = null;
	}
	
	/**
	 * Freezes both sides as images during the flip: the map snapshot and a drawing of the list are
	 * shown in image views while the live views are hidden. The top layout turns 0 to -90 degrees,
	 * then the bottom layout is shown and turns 90 to 0, and at the end the live views return.
	 */
	public void onSnapshotReady(Bitmap snapshot) {
		if(snapshot != null) {
			mMapImageView.setImageDrawable(new BitmapDrawable(getResources(), snapshot));

			// The list is drawn at its current size into a bitmap that uses the snapshot's pixel
			// config.
			Bitmap bitmap = Bitmap.createBitmap(mListView.getWidth(), mListView.getHeight(), snapshot.getConfig());
			Canvas canvas = new Canvas(bitmap);
			mListView.draw(canvas);
			
			mListImageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		} else {
			mMapImageView.setImageDrawable(null);
			mListImageView.setImageDrawable(null);
		}
		
		mMapImageView.setVisibility(View.VISIBLE);
		mListImageView.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		
		final FlipAnimation inAnimation = new FlipAnimation(90.0f, 0.0f);
		FlipAnimation outAnimation = new FlipAnimation(0.0f, -90.0f);
		
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
				mMapImageView.setVisibility(View.GONE);
				mListImageView.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				
				// Images are dropped once the live views are back, so the bitmaps are no longer
				// held.
				mMapImageView.setImageDrawable(null);
				mListImageView.setImageDrawable(null);
				
				// Keeps the progress bar above the layout that bringToFront raised at the end of
				// the first half.
				mProgressBar.bringToFront();
			}
		});
		
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
				mBottomLayout.setVisibility(View.VISIBLE);
				mBottomLayout.bringToFront();
				mTopLayout.setVisibility(View.GONE);
				
				mBottomLayout.startAnimation(inAnimation);
			}
		});
		
		// The side to reveal stays hidden until the first half of the flip ends.
		mBottomLayout.setVisibility(View.GONE);
		mTopLayout.startAnimation(outAnimation);
	}
	
	/**
	 * After the first fix, a camera move reloads places when the new target lands on a different
	 * screen point than the previous mLocation, or when there was none. Only that first load fits
	 * the camera to results; later pans keep the view the user chose.
	 */
	public void onCameraChange(CameraPosition cameraPosition) {
		if(mFoundLocation) {
			Point newPoint = null;
			if(cameraPosition.target != null)
				newPoint = mGoogleMap.getProjection().toScreenLocation(cameraPosition.target);
			
			Point oldPoint = null;
			if(mLocation != null)
				oldPoint = mGoogleMap.getProjection().toScreenLocation(mLocation);
			
			boolean fromSelectedLocation = mLocation == null;
			
			mLocation = cameraPosition.target;
			if((newPoint != null && oldPoint != null && !newPoint.equals(oldPoint)) || oldPoint == null) {
				clear();
				getPlaces(fromSelectedLocation);
			}
		}
	}
	
	/**
	 * Only the first fix is used; moving the camera there makes onCameraChange, now past its gate,
	 * start the first load.
	 */
	public void onMyLocationChange(Location location) {
		if(!mFoundLocation && location != null) {
			mFoundLocation = true;
			
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
		}
	}
	
	/**
	 * The map-side and list-side copies of the settings and title buttons lead to the same action.
	 */
	public void onClick(View v) {
		int sender = v.getId();
		
		switch(sender) {
			case R.id.btn_city:
				onCity();
				break;
			case R.id.btn_location:
				onLocation();
				break;
			case R.id.btn_settings_map:
			case R.id.btn_settings_list:
				onSettings();
				break;
			case R.id.btn_title_map:
			case R.id.btn_title_list:
				onCategories();
				break;
			case R.id.btn_list:
				onList();
				break;
			case R.id.btn_map:
				onMap();
				break;
			case R.id.btn_sub_settings:
				onSubSettings();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Clears shared static data and the running flag; the MapView must be told of each lifecycle
	 * event.
	 */
	@Override
	public void onDestroy() {
		Log.e(HomeActivityNew.class.getName(), "onDestroy");
		StaticData.onClear();
		BaseActivity.isAppRunning = false;
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	/**
	 * The id -1 row asks for the next page, which is appended to the list, and the camera is
	 * fitted to that page around the center; any other row opens the place.
	 */
	public void onListItem(PlaceItem item) {
		if(item.getId() == -1) {
			mCurrentPage++;
			getPlaces(true);
		} else
			openPlace(item, false);
	}
	
	/**
	 * Variant used when the adapter reports whether a promotion was tapped.
	 */
	public void onListItem(PlaceItem item, boolean promotion) {
		openPlace(item, promotion);
	}
	
	/**
	 * A place with a mall opens the mall screen with the query location; any other place opens its
	 * item screen with its coordinates and the promotion flag.
	 */
	private void openPlace(PlaceItem item, boolean promotion) {
		Intent intent;
		if(item.hasMall()) {
			intent = new Intent(this, MallsActivity.class);
			intent.putExtra("location", mLocation);
		} else {
			intent = new Intent(this, ItemActivity.class);
			intent.putExtra("latitude", item.getLatitude());
			intent.putExtra("longitude", item.getLongitude());
			intent.putExtra("promotion", promotion);
		}
		intent.putExtra("place", item);
		startActivity(intent);
	}

	/**
	 * Returning true stops the map's default handling, so the camera does not move to the marker
	 * and start a reload; only the info window is shown.
	 */
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		
		return (true);
	}

	/**
	 * A marker missing from the shared map, for example after clear(), yields null and is ignored.
	 */
	public void onInfoWindowClick(Marker marker) {
		PlaceItem item = StaticData.mMarkers.get(marker);
		if(item != null)
			onListItem(item);
	}
	
	/**
	 * Only successful results are handled; a cancelled login or city pick does nothing.
	 */
	public void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		
		if(result == RESULT_OK) {
			switch(request) {
				case REQUEST_FACEBOOK: {
					if(data != null && data.hasExtra("FacebookUser")) {
						final FacebookUser user = data.getParcelableExtra("FacebookUser");
						
						if(user != null) {
							// On success the server's user id is stored with the user and the menu
							// is rebuilt to show the logged-in state.
							ApiCalls.loginUser(this, "Login...", user, new ApiCallTask.OnApiCallFinishListener() {
								
								public void onApiCallFinish(Object data) {
									JSONRequest jsonRequest = (JSONRequest) data;
					    			
					    			if(!jsonRequest.hasError()) {
					    				JSONObject jsonObject = (JSONObject) jsonRequest.getResponse();
					    				user.setUserId(Params.getInt("id", jsonObject));
					    				SharedPrefs.setUser(HomeActivityNew.this, user);
					    				updateSubSettingsView();
					    			}
								}
							});
						} else
							MessageUtils.showToast(this, getString(R.string.login_failed));
					} else
						MessageUtils.showToast(this, getString(R.string.login_failed));
					break;
				}
				case REQUEST_CITIES: {
					if(data.hasExtra("CityItem")) {
						CityItem item = data.getParcelableExtra("CityItem");
						onSelectCity(item);
					}
					break;
				}
			}
		}
	}
	
	/* Interface OnCategoryListener */
	public void onSelect(CategoryItem category) {
		// The overlay is open when a category is picked, so this call closes it.
		onCategories();
		
		// An "all subcategories" entry shows its parent's name and filters by the parent id; "all
		// categories" means no category filter (-1).
		if(category.isSubcategory() && category.getType() == CategoryItem.TYPE_ALL_SUB_CATEGORIES) {
			for(CategoryItem item : StaticData.mCategories) {
				if(item.getId() == category.getParentId()) {
					mTitleMapButton.setText(item.getName());
					mTitleListButton.setText(item.getName());
					
				}
			}
		} else {
			mTitleMapButton.setText(category.getName());
			mTitleListButton.setText(category.getName());
		}
		
		// The filter is -1 for all categories, the parent id for an "all subcategories" entry, and
		// the entry's own id otherwise.
		switch(category.getType()) {
			case CategoryItem.TYPE_ALL_CATEGORIES:
				StaticData.mSelectedCategory = -1;
				break;
			case CategoryItem.TYPE_ALL_SUB_CATEGORIES:
				StaticData.mSelectedCategory = category.getParentId();
				break;
			default:
				StaticData.mSelectedCategory = category.getId();
				break;
		}
		
		// Any selection starts a fresh query fitted to its results.
		clear();
		getPlaces(true);
	}
	
	/* Override onBackPressed */
	public void onBackPressed() {		
		// Back closes one layer at a time: the sub-settings inner view, then the sub-settings
		// panel, then the menu, then the category overlay, then the map side (flipping to the
		// list), then the first-start overlay, and only then finishes.
		if(mSlidingMenu.isMenuShowing()) {
			if(mSubSettingsView != null) {
				if(mSubSettingsView.hasSubView()) {
					mSubSettingsView.removeSubView();
				} else {
					mSlidingMenu.removeView(mSubSettingsView);
					mSubSettingsView = null;
				}
			} else {
				mSlidingMenu.toggle();
			}
		} else if(mCategoriesView != null) {
			onCategories();
		} else if(mIsMap) {
			onList();
		} else if(mInfoView != null) {
			onCloseInfo();
		} else
			finish();
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		
		// Only the search key applies the text; the reload runs after the menu has closed.
		if(actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchText = mSettingsSearchEditText.getText().toString();
			StaticData.mSearchText = searchText;
			closeAndGetPlaces();
			
			handled = true;
		}
		
		return (handled);
	}
	
	/* Interface OnCloseListener */
	public void onClose() {
		// The sub-settings panel has closed, so menu labels are rebuilt and the field is cleared
		// for a new panel.
		loadSettingsAdapter();
		mSubSettingsView = null;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		SettingsItem item = (SettingsItem) parent.getItemAtPosition(index);
		
		// Dispatches on the fixed ids set in loadSettingsAdapter.
		switch(item.getId()) {
			case R.id.item_news:
				onSettingsNews();
				break;
				
			case R.id.item_promotions:
				onSettingsPromotions();
				break;
				
			case R.id.item_favourites:
				onSettingsFavourites();
				break;
				
			case R.id.item_mall:
				onSettingsMalls();
				break;
				
			case R.id.item_city:
				onSettingsCity();
				break;
		}
	}

	/**
	 * Default close handler: when the menu closes with edited search text that was never
	 * submitted, the text is applied and places are reloaded. StaticData.mSearchText must not be
	 * null here.
	 */
	public void onClosed() {
		Utils.hideKeyboard(this);
		if(!StaticData.mSearchText.equals(mSettingsSearchEditText.getText().toString())) {
			StaticData.mSearchText = mSettingsSearchEditText.getText().toString();
			
			clear();
			getPlaces(true);
		}
		
	}

	/* Override onKeyDown */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
    	
		// The hardware menu key toggles the side menu; every other key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			onSettings();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);	
		 
		return (handled);
    }
}
