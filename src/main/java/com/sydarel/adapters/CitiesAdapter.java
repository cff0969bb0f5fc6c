/*
 * Backs a searchable city list in which entries with id -1 use a separate layout and cannot be
 * selected. mObjects holds every entry and mFilteredData holds the entries currently shown;
 * getCount, getItem and getView read only mFilteredData. onTextChanged runs the Filter, and its
 * results replace mFilteredData and refresh the list.
 */
package com.sydarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.sydarel.R;
import com.sydarel.models.CityItem;
import com.sydarel.views.controls.MTextView;

import java.util.ArrayList;

public class CitiesAdapter extends BaseAdapter implements Filterable {
    private Context mContext;

    private ArrayList<CityItem> mObjects = new ArrayList<>();
    private ArrayList<CityItem> mFilteredData = new ArrayList<>();

    public CitiesAdapter(Context context) {
        mContext = context;
    }

    public void add(CityItem object) {
        mObjects.add(object);
        // Points the shown list at the full list itself, not a copy, so any active filter is
        // dropped and later additions show up at once.
        mFilteredData = mObjects;
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<CityItem> objects) {
        mObjects.addAll(objects);
        mFilteredData = mObjects;
        notifyDataSetChanged();
    }

    public void resetAdapter() {
        // Clears the filter without notifying the list, so the change shows only at the next
        // notifyDataSetChanged or redraw.
        mFilteredData = mObjects;
    }

    public void onTextChanged(String text) {
        getFilter().filter(text);
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return mFilteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 0 is a normal city and type 1 is an id -1 entry; this must agree with
        // getViewTypeCount so that recycled views match their layout.
        return mFilteredData.get(i).getId() != -1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int i) {
        // Entries with id -1 cannot be clicked.
        return mFilteredData.get(i).getId() != -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CityItem item = mFilteredData.get(i);

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen only when a view is inflated; a recycled view already matches,
            // because the list reuses views per view type.
            if (getItemViewType(i) == 0) {
                view = layoutInflater.inflate(R.layout.item_cities_city, null);
            } else if (getItemViewType(i) == 1) {
                view = layoutInflater.inflate(R.layout.item_cities_letter, null);
            }
        }
        MTextView textView = (MTextView) view.findViewById(R.id.textView);
        textView.setText(item.getName());

        return view;
    }

    @Override
    public Filter getFilter() {
        // Builds a new Filter on each call; performFiltering runs off the UI thread and
        // publishResults runs on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // If there's nothing to filter on, return the original data for your list
                if (constraint == null || constraint.length() == 0) {
                    results.values = mObjects;
                    results.count = mObjects.size();
                } else {
                    ArrayList<CityItem> tempList = new ArrayList<CityItem>();
                    // Filtering scans the full list, so each constraint gives all its matches
                    // whatever was shown before.
                    for (CityItem item : mObjects) {
                        String itemName = item.getName();
                        // A case-insensitive substring match on the name that also applies to id
                        // -1 entries: "ov" keeps "Plovdiv" but not "Varna".
                        boolean itemContains = itemName.toLowerCase()
                                .contains(constraint.toString().toLowerCase());

                        if (itemContains) {
                            tempList.add(item);
                        }
                    }

                    results.values = tempList;
                    results.count = tempList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This is either the full list itself or a fresh list of matches.
                mFilteredData = (ArrayList<CityItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
