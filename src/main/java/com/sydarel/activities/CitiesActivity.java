/*
 * Shows a searchable list of cities fetched from the server and hands the chosen city back to the
 * caller as an activity result. onCreate reads the extras, binds the views, wires the listeners,
 * attaches an empty adapter and only then starts the fetch, whose callback fills that adapter
 * once. Cities with a non-zero sort order come first, ascending by that order. The remaining named
 * cities follow, grouped after one letter item per first letter. Typing in the search field passes
 * the text to the adapter, which is reset first when characters were deleted.
 */
package com.sydarel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sydarel.R;
import com.sydarel.adapters.CitiesAdapter;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.CityItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitiesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    
    private ImageButton mBackButton;
    private Button mCityButton;
    private Button mLocationButton;
    private LinearLayout mBottomButtonsLayout;
    private ListView mListView;
    private EditText mSearchEditText;
    private CitiesAdapter mAdapter;
    private ImageView mShadowImageView;
    
    /**
     * Set only when the intent carries a "location" extra; while null, onLocation returns a result
     * intent with no CityItem.
     */
    private LatLng mLocation;
    
    /**
     * Comes from the "buttons" extra, default false, and decides whether the bottom button bar and
     * its shadow are shown.
     */
    private boolean mWithButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cities);
        // initExtras must run before initUI, which reads mWithButtons, and setAdapter before
        // getCities, whose callback writes into mAdapter.
        initExtras();
        initUI();
        initListeners();
        setAdapter();
        getCities();
    }
    
    private void initExtras() {
        mWithButtons = getIntent().getBooleanExtra("buttons", false);
        if (getIntent().hasExtra("location")) {
            mLocation = getIntent().getParcelableExtra("location");
        }
    }
    
    private void initUI() {
        mSearchEditText = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.listView);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mShadowImageView = (ImageView) findViewById(R.id.iv_bottom_shadow);
        mShadowImageView.setVisibility(mWithButtons ? View.VISIBLE : View.GONE);
        mBottomButtonsLayout = (LinearLayout) findViewById(R.id.ll_bottom_buttons);
        mBottomButtonsLayout.setVisibility(mWithButtons ? View.VISIBLE : View.GONE);
        mCityButton = (Button) findViewById(R.id.btn_city);
        mLocationButton = (Button) findViewById(R.id.btn_location);
    }
    
    private void initListeners() {
        mBackButton.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mCityButton.setOnClickListener(this);
        mLocationButton.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(this);
    }
    
    public void setAdapter() {
        mAdapter = new CitiesAdapter( this);
        mListView.setAdapter(mAdapter);
    }
    
    private void getCities() {
        ApiCalls.getCities(this, "", new ApiCallTask.OnApiCallFinishListener() {
            
            @Override
            public void onApiCallFinish(Object result) {
                JSONRequest request = (JSONRequest) result;
                // On an error response nothing is added, so the list stays empty.
                if ( !request.hasError() ) {
                    JSONArray jsonArray = (JSONArray) request.getResponse(); 
                    ArrayList<String> letters = new ArrayList<>();
                    ArrayList<CityItem> cityItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = Params.getJSON(jsonArray, i);
                        // Entries Params.getJSON returns as null are skipped.
                        if (json != null) {
                            CityItem cityItem = new CityItem(json);
                            cityItems.add(cityItem);
                            // Letters are collected only from named cities with sort order 0, so
                            // pinned cities never create a letter group; the first character is
                            // compared case-sensitively, so "a" and "A" form separate groups.
                            if (cityItem.hasName() && cityItem.getSortOrder() == 0) {
                                String letter = cityItem.getName().substring(0, 1);
                                if (!letters.contains(letter)) {
                                    letters.add(letter);
                                }
                            }
                        }
                    }
                    
                    ArrayList<CityItem> items = new  ArrayList<>();
                    // Loops over a copy because removing from the list being iterated would throw
                    // ConcurrentModificationException.
                    ArrayList<CityItem> temp = new ArrayList<CityItem>(cityItems);
                    for (CityItem item : temp) {
                        if (item.getSortOrder() != 0) {
                            items.add(item);
                            cityItems.remove(item);
                        }
                    }
                    
                    Collections.sort(items, new Comparator<CityItem>() {

                        @Override
                        public int compare(CityItem lhs, CityItem rhs) {
                            // Orders by ascending sort order; for example, comparing 3 with 1
                            // returns 1, so the city with order 1 is listed first, and
                            // Collections.sort keeps equal orders in server order.
                            return lhs.getSortOrder() < rhs.getSortOrder() ? -1 : (lhs.getSortOrder() > rhs.getSortOrder() ) ? 1 : 0;
                        }
                    });
                    
                    // String ordering puts upper-case letters before lower-case ones.
                    Collections.sort(letters);
                    for (String letter : letters) {
                        CityItem item = new CityItem(letter);
                        items.add(item);
                        // Trace: letters [B, A] sorted to [A, B] give pinned cities, then A,
                        // Amsterdam, Athens, then B, Berlin, with cities in server order within
                        // each letter. A city with no name and sort order 0 never appears.
                        for (CityItem city : cityItems) {
                            if (city.hasName() && city.getName().substring(0, 1).equals(letter)) {
                                items.add(city);
                            }
                        }
                    }
                    mAdapter.addAll(items);
                }
            }
        });
    }
    
    private void onLocation() {
        Intent intent = new Intent();
        // Without a known location the caller still gets RESULT_OK, but with no CityItem extra.
        if (mLocation != null) {
            CityItem item = new CityItem();
            item.setLatitude(mLocation.latitude);
            item.setLongitude(mLocation.longitude);
            intent.putExtra("CityItem", item);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int sender = view.getId();
        
        switch (sender) {
        case R.id.btn_back:
        // The city button behaves like back: it finishes without setting a result.
        case R.id.btn_city:
            finish();
            break;
            
        case R.id.btn_location:
            onLocation();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CityItem item = (CityItem) adapterView.getItemAtPosition(position);
        // Items with id -1 are not selectable; any other tap returns that item under "CityItem"
        // and closes the screen.
        if (item.getId() != -1) {
            Intent intent = new Intent();
            intent.putExtra("CityItem", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the edit removed more characters than it inserted (deleting one gives before 1,
        // count 0), the adapter is reset before the new text is applied.
        if (count < before) {
            mAdapter.resetAdapter();
        }
        mAdapter.onTextChanged(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
