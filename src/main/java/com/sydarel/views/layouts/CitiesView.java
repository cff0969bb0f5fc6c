/*
 * Screen listing cities grouped under letter headers, from which the user picks a location. On
 * inflation it wires the back button and list clicks, attaches an empty CitiesAdapter and requests
 * the city list. The callback parses the reply into CityItems, builds sorted letter sections and
 * fills the adapter. Choosing a city stores its coordinates in the public location field, then
 * calls the host HomeActivityNew's onCity.
 */
package com.sydarel.views.layouts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydarel.R;
import com.sydarel.activities.HomeActivityNew;
import com.sydarel.adapters.CitiesAdapter;
import com.sydarel.models.CityItem;
import com.sydarel.tasks.ApiCallTask;
import com.sydarel.utils.ApiCalls;
import com.sydarel.utils.JSONRequest;
import com.sydarel.utils.Params;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitiesView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Coordinates of the last chosen city; null until a city is picked, and left unchanged by the
     * back button.
     */
    public LatLng location;
    private CitiesAdapter mAdapter;
    private ListView mListView;
    private ImageButton mBackButton;
    private RelativeLayout mButtonsLayout;

    @SuppressWarnings("UnusedDeclaration")
    public CitiesView(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public CitiesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("UnusedDeclaration")
    @SuppressLint("NewApi")
    public CitiesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
        initListeners();
        setAdapter();
        ApiCalls.getCities(
                getContext(),
                null,
                new ApiCallTask.OnApiCallFinishListener() {
                    @Override
                    public void onApiCallFinish(Object object) {
                        JSONRequest request = (JSONRequest) object;
                        // On an error response the list stays empty.
                        if (!request.hasError()) {
                            JSONArray array = (JSONArray) request.getResponse();

                            ArrayList<String> sectionValues = new ArrayList<String>();

                            ArrayList<CityItem> cities = new ArrayList<CityItem>();
                            for (int i = 0; i < array.length(); i++) {
                                // Entries that do not come back as JSON objects are skipped.
                                JSONObject jsonObject = Params.getJSON(array, i);
                                if (jsonObject != null) {
                                    CityItem item = new CityItem(jsonObject);
                                    cities.add(item);
                                    // Each distinct first character of a name becomes a section
                                    // key; cities without a name add no key.
                                    if (item.hasName()) {
                                        String s = item.getName().substring(0,1);
                                        if (!sectionValues.contains(s))
                                            sectionValues.add(s);
                                    }
                                }
                            }

                            // Keys sort in String order, so sections appear alphabetically, with
                            // uppercase letters before lowercase ones.
                            Collections.sort(sectionValues);

                            // Each section is a header item built from its letter, followed by
                            // that letter's cities in response order. Example: Bonn, Athens,
                            // Berlin give A, Athens, B, Bonn, Berlin. Cities without a name match
                            // no section and are left out.
                            ArrayList<CityItem> arrayList = new ArrayList<CityItem>();

                            for (String s : sectionValues) {
                                CityItem item = new CityItem(s);
                                arrayList.add(item);

                                for (CityItem city: cities) {
                                    if (city.hasName() && city.getName().substring(0, 1).equals(s)) {
                                        arrayList.add(city);
                                    }
                                }
                            }

                            // The adapter is filled once, from the network callback, after
                            // onFinishInflate has already returned.
                            mAdapter.addAll(arrayList);
                        }
                    }
                }
               );
    }

    private void initUI() {
        mListView = (ListView) findViewById(R.id.listView);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mButtonsLayout = (RelativeLayout) findViewById(R.id.rl_buttons);
    }

    private void initListeners() {
        mBackButton.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Replaces any adapter with a new empty one; the callback fills whichever adapter mAdapter
     * holds when the reply arrives.
     */
    public void setAdapter() {
        mAdapter = new CitiesAdapter(getContext());
        mListView.setAdapter(mAdapter);
    }

    public void hideButtons() {
        mButtonsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                ((HomeActivityNew)getContext()).onCity();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CityItem item = (CityItem) adapterView.getItemAtPosition(i);
        // letter section headers have id -1
        if (item.getId() != -1) {

            location = new LatLng(item.getLatitude(), item.getLongitude());
            ((HomeActivityNew)getContext()).onCity();

        }
    }
}
