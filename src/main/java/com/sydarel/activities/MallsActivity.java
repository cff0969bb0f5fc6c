/*
 * Lists the places inside one mall page by page, filtered by category, and opens a place's details
 * screen. onCreate reads the mall place and location from the intent and the starting category
 * from StaticData, then loads the first page. Each reply updates the paging fields and appends
 * places; while pages remain, a place with id -1 is appended, and tapping it requests the next
 * page. The title button toggles a categories overlay; choosing a category closes it, changes the
 * title and reloads from page 0. Back closes an open overlay before finishing.
 */
package com.sydarel.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.adapters.CategoriesAdapter;
import com.sydarel.adapters.HomeListAdapter;
import com.sydarel.bases.BaseActivity;
import com.sydarel.models.CategoryItem;
import com.sydarel.models.PlaceItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.sydarel.utils.StaticData;
import com.sydarel.views.layouts.CategoriesView;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallsActivity extends BaseActivity implements View.OnClickListener, HomeListAdapter.OnListItemClick, CategoriesAdapter.OnCategoryListener {

    private ImageButton mBackButton;
    private Button mTitleButton;

    private ListView mListView;
    private HomeListAdapter mAdapter;

    private CategoriesView mCategoriesView;

    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;

    private PlaceItem mPlace;

    /**
     * -1 means no category filter; onSelect sets it for "all categories".
     */
    private int mSelectedCategory = -1;

    private LatLng mLocation;

    /**
     * A total of 0 from the server shows the no-results text instead of the list.
     */
    private int mTotalItems = 0;
    private int mItemsPerPage = 0;
    /**
     * mCurrentPage is set by the server's reply and compared with mLastPage to decide whether a
     * next-page row is shown.
     */
    private int mCurrentPage = 0;
    private int mLastPage = 0;
    private int mFromItem = 0;
    private int mToItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malls);
        initExtras();
        initUI();
        initListeners();
        setAdapter();
        // getPlaces needs the adapter from setAdapter and mPlace from initExtras.
        getPlaces(true);
        updateTitle();
    }

    private void initExtras() {
        mLocation = getIntent().getParcelableExtra("location");
        mPlace = getIntent().getParcelableExtra("place");
        // The starting filter comes from shared StaticData, not from the intent.
        mSelectedCategory = StaticData.mSelectedCategory;
    }

    @SuppressLint("WrongViewCast")
    private void initUI() {
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mTitleButton = (Button) findViewById(R.id.btn_title);
        mListView = (ListView) findViewById(R.id.listView);
        mEmptyTextView = (TextView) findViewById(R.id.tv_no_results);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initListeners() {
        mBackButton.setOnClickListener(this);
        mTitleButton.setOnClickListener(this);
    }

    private void setAdapter() {
        mAdapter = new HomeListAdapter(this);
        mAdapter.setListView(mListView);
        mAdapter.setShowDistance(false);
        mAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    private void getPlaces(final boolean clear) {
        // A cleared load empties the list and restarts from page 0; a paged load keeps the rows
        // already shown.
        if (clear) {
            mAdapter.clear();
            mCurrentPage = 0;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // mPlace must be non-null here, since its id is sent as the mall to list.
        ApiCalls.getBasicLocations(this, null, mLocation, mSelectedCategory, null, -1, -1, mPlace.getId(), null, -1, -1, mCurrentPage, new ApiCallTask.OnApiCallFinishListener() {

            @Override
            public void onApiCallFinish(Object result) {
                // The previous next-page row is removed before new rows are added, so at most one
                // stays, always at the end.
                mAdapter.removeMoreItem();
                JSONRequest request = (JSONRequest) result;
                if (!request.hasError()) {
                    JSONObject jsonObject = (JSONObject) request.getResponse();
                    mTotalItems = Params.getInt("total", jsonObject);
                    mItemsPerPage = Params.getInt("per_page", jsonObject);
                    // The server's current_page overwrites the local counter.
                    mCurrentPage = Params.getInt("current_page", jsonObject);
                    mLastPage = Params.getInt("last_page", jsonObject);
                    mFromItem = Params.getInt("from", jsonObject);
                    mToItem = Params.getInt("to", jsonObject);

                    // A reply without "data" adds no places but still updates paging and
                    // visibility.
                    if (jsonObject.has("data")) {
                        JSONArray jsonArray = Params.getJSONArray("data", jsonObject);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PlaceItem item = new PlaceItem(Params.getJSON(jsonArray, i));
                            mAdapter.add(item);
                        }
                    }
                } else if (!clear) {
                    // The failed page is asked for again on the next tap.
                    mCurrentPage--;
                }
                // The id -1 row offers the next page, as on the home list.
                if (mCurrentPage < mLastPage) {
                    PlaceItem item = new PlaceItem();
                    item.setId(-1);
                    mAdapter.add(item);
                }
                // For example, total 0 makes the list invisible and the no-results text visible;
                // any other total does the reverse.
                mListView.setVisibility(mTotalItems == 0 ? View.INVISIBLE : View.VISIBLE);
                mEmptyTextView.setVisibility(mTotalItems == 0 ? View.VISIBLE : View.INVISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public void onCategories() {
        // Toggles the overlay: the first call inflates and adds it, the next removes it and clears
        // the field.
        if (mCategoriesView == null) {
            mCategoriesView = (CategoriesView) getLayoutInflater().inflate(R.layout.view_categories, null);
            mCategoriesView.setOnCategoryListener(this);
            RelativeLayout view = (RelativeLayout) findViewById(R.id.parent);
            view.addView(mCategoriesView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            RelativeLayout view = (RelativeLayout) findViewById(R.id.parent);
            view.removeView(mCategoriesView);
            mCategoriesView = null;
        }
    }

    /**
     * Returns the current filter, -1 when none is set.
     */
    public int getSelectedCategoryId() {
        return mSelectedCategory;
    }

    private void updateTitle() {
        // Searches top-level categories and then one level of their subcategories for the selected
        // id; when nothing matches, as with -1, the title is left unchanged.
        for (CategoryItem item : StaticData.mCategories) {
            if (item.getId() == mSelectedCategory) {
                mTitleButton.setText(item.getName());
                break;
            } else {
                if (item.hasSubcategories()) {
                    for (CategoryItem categoryItem : item.getSubcategories()) {
                        if (categoryItem.getId() == mSelectedCategory) {
                            mTitleButton.setText(categoryItem.getName());
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int sender = v.getId();
        switch (sender) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_title:
                onCategories();
                break;
        }
    }

    @Override
    public void onListItem(PlaceItem item) {
        // The id -1 row advances the page and fetches without clearing.
        if (item.getId() == -1) {
            mCurrentPage++;
            getPlaces(false);
        } else {
            openPlace(item, false);
        }
    }

    @Override
    public void onListItem(PlaceItem item, boolean withPromotion) {
        openPlace(item, withPromotion);
    }

    private void openPlace(PlaceItem item, boolean withPromotion) {
        // Places without their own coordinates take the mall's, so ItemActivity always receives a
        // latitude and longitude.
        if (!item.hasLocation()) {
            item.setLatitude(mPlace.getLatitude());
            item.setLongitude(mPlace.getLongitude());
        }
        Intent intent = new Intent(this, ItemActivity.class);
        intent.putExtra("place", item);
        intent.putExtra("latitude", item.getLatitude());
        intent.putExtra("longitude", item.getLongitude());
        intent.putExtra("is_mall", true);
        intent.putExtra("promotion", withPromotion);
        startActivity(intent);
    }

    @Override
    public void onSelect(CategoryItem item) {
        // The overlay is removed before the reload, so a selection always closes it.
        RelativeLayout view = (RelativeLayout) findViewById(R.id.parent);
        view.removeView(mCategoriesView);
        mCategoriesView = null;
        int selected = 0;
        // "All categories" clears the filter, "all subcategories" selects the parent's id, and
        // every other type selects its own id.
        switch (item.getType()) {
            case CategoryItem.TYPE_ALL_CATEGORIES:
                selected = -1;
                break;

            case CategoryItem.TYPE_ALL_SUB_CATEGORIES:
                selected = item.getParentId();
                break;

            default:
                selected = item.getId();
                break;
        }
        // The new filter is stored before the title and the list are rebuilt from it.
        mSelectedCategory = selected;
        updateTitle();
        getPlaces(true);
    }

    @Override
    public void onBackPressed() {
        // An open overlay is closed through onCategories instead of leaving the screen.
        if (mCategoriesView != null) {
            onCategories();
        } else {
            finish();
        }
    }
}
