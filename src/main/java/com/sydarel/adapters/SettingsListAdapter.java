/*
 * Drives a settings menu list with three row kinds, taken from SettingsItem.getType: main items
 * (0) with an icon, sub items (1) with an optional toggle, and headers (2) with a close action.
 * Main items turn orange on white when the StaticData flag for promotions, malls, news or
 * favourites signals new content; otherwise they are black on light grey. The toggle appears only
 * on the notifications row. Its state is read from SharedPrefs, and tapping it is replayed as a
 * ListView item click, so the list's own item-click handling decides what happens. clear and
 * addAll let callers rebuild the whole menu.
 */
package com.sydarel.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.models.SettingsItem;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.utils.StaticData;
import com.sydarel.views.controls.ToggleButton;
import com.sydarel.views.layouts.HeaderView;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SettingsItem> mObjects = new ArrayList();
    /**
     * Attached to a header only when getView inflates it, so it has to be set before the list
     * first draws its headers.
     */
    private HeaderView.OnCloseListener mOnCloseListener;

    public SettingsListAdapter(Context context)
    {
        this.mContext = context;
    }

    public void addAll(ArrayList<SettingsItem> objects)
    {
        mObjects.addAll(objects);

        notifyDataSetChanged();
    }

    public void setOnCloseListener(HeaderView.OnCloseListener listener)
    {
        mOnCloseListener = listener;
    }

    /**
     * Pairs with addAll to replace the menu. Without clear first, addAll appends after the
     * existing rows.
     */
    public void clear()
    {
        mObjects.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // SettingsItem types must lie in 0..2 for ListView's view recycling to work.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        SettingsItem item = mObjects.get(position);

        return item.getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Each fresh view gets the layout for its type. Recycled views always arrive from a row of
        // the same type, so binding alone is enough for them.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 0 = item, 1 = sub item, 2 = header
            if(getItemViewType(position) == 0)
            {
                convertView = inflater.inflate(R.layout.item_settings, null);

            } else if(getItemViewType(position) == 1) {

                convertView = inflater.inflate(R.layout.item_sub_settings, null);

            } else if(getItemViewType(position) == 2) {

                convertView = inflater.inflate(R.layout.view_header, null);
                ((HeaderView) convertView).setOnCloseListener(mOnCloseListener);
            }
        }

        final SettingsItem item = mObjects.get(position);

        switch (getItemViewType(position))
        {
            case 0:
                setSettingsItem(item, convertView);
                break;

            case 1:
                setSubSettingsItem(item, position, convertView);
                break;

            case 2:
                setHeader(item, convertView);
                break;
        }

        return convertView;
    }

    private void setHeader(SettingsItem item, View convertView)
    {
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(item.getText());
    }

    private void setSettingsItem(SettingsItem item, View convertView)
    {
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        TextView textView = (TextView) convertView.findViewById(R.id.textView);

        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(item.getImgResId());
        textView.setText(item.getText());

        // highlight entries that have new content
        if( (item.getId() == R.id.item_promotions && StaticData.mWithPromotions == 1) ||
            (item.getId() == R.id.item_mall && StaticData.mMalls == 1) ||
            (item.getId() == R.id.item_news && StaticData.mNewDate != null && StaticData.mNewDate.length() > 0) ||
            (item.getId() == R.id.item_favourites && StaticData.mFavourites) )
        {
            // The highlight applies only when the row's id is one of four and its flag is set:
            // mWithPromotions or mMalls equal to 1, mNewDate non-null and non-empty, or
            // mFavourites true. For example, a news row with a null mNewDate gets black text on
            // grey. Both branches set the text colour and the background, because a recycled row
            // keeps the colours of its last item.
            textView.setTextColor(Color.rgb(251, 133, 46));
            convertView.setBackgroundColor(Color.rgb(255, 255, 255));

        } else {

            textView.setTextColor(Color.BLACK);
            convertView.setBackgroundColor(Color.rgb(245, 245, 245));
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setSubSettingsItem(final SettingsItem item, final int position, final View convertView)
    {
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        TextView textView = (TextView) convertView.findViewById(R.id.textView);

        imageView.setVisibility(View.GONE);

        textView.setText(item.getText());

        // Only the notifications row shows the toggle. Its on or off state is reset from
        // SharedPrefs.hasNotification on every bind, whichever item the row holds.
        ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.btn_toggle);
        toggleButton.setVisibility(item.getId() == R.id.item_notifications ? View.VISIBLE : View.GONE);

        if(SharedPrefs.hasNotification(mContext))
            toggleButton.toggleOn();
        else
            toggleButton.toggleOff();

        // forward toggle clicks to the list as a row click
        toggleButton.setOnClickListener(new View.OnClickListener() {

            // The click is re-sent as an item click on the parent ListView with this row's
            // position and id, so the toggle works like a tap on the row. convertView must be
            // attached to a ListView when this runs, and position is the one captured at the most
            // recent bind.
            @Override
            public void onClick(View v) {

                ((ListView) convertView.getParent()).performItemClick(convertView, position, getItemId(position));
            }
        });
    }
}
