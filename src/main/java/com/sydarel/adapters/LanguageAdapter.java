/*
 * Backs a ListView with header rows and language rows built from LanguageItem objects, and each
 * item's getType picks the layout that is inflated and how it is bound. A language row shows the
 * item's name and a radio button, which is checked when its code equals the language code stored
 * in SharedPrefs. A click on the whole row or on its radio button calls OnLanguageListener with
 * that item. A header row shows the item's name and passes its close action to the
 * HeaderView.OnCloseListener.
 */
package com.sydarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.models.LanguageItem;
import com.sydarel.utils.SharedPrefs;
import com.sydarel.views.layouts.HeaderView;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows in display order. Only addAll changes this list and it only appends, so calling addAll
     * twice with the same items shows them twice.
     */
    private ArrayList<LanguageItem> mObjects = new ArrayList();
    private OnLanguageListener mOnLanguageListener;
    /**
     * Given to a header only when getView first inflates it, so it must be set before the list
     * first draws. Setting it later does not reach headers that already exist.
     */
    private HeaderView.OnCloseListener mOnCloseListener;

    public LanguageAdapter(Context context)
    {
        this.mContext = context;
    }

    public void addAll(ArrayList<LanguageItem> objects)
    {
        mObjects.addAll(objects);

        notifyDataSetChanged();
    }

    public void setOnLanguageListener(OnLanguageListener listener)
    {
        mOnLanguageListener = listener;
    }

    public void setOnCloseListener(HeaderView.OnCloseListener listener)
    {
        mOnCloseListener = listener;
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
        // The id is just the position, so ids are not stable if the list contents change.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each getItemViewType value to lie in 0..count-1, so LanguageItem types
        // must stay within 0..2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        LanguageItem item = mObjects.get(position);

        return item.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ListView hands back a recycled view only from a row of the same view type, so only a
        // fresh view needs its layout chosen here. The binding below runs in both cases.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 0 = header, 1 = language row
            if (getItemViewType(position) == 0) {

                convertView = inflater.inflate(R.layout.view_header, null);
                ((HeaderView) convertView).setOnCloseListener(mOnCloseListener);

            } else if (getItemViewType(position) == 1) {

                convertView = inflater.inflate(R.layout.item_language, null);
            }
        }

        final LanguageItem item = mObjects.get(position);

        switch (getItemViewType(position)) {

            case 0:
                setHeader(item, convertView);
                break;

            case 1:
                setLanguage(item, convertView);
                break;
        }

        // Set on every bind, not only when the view is inflated, so the captured item matches the
        // row that a recycled view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(mOnLanguageListener != null)
                {
                    mOnLanguageListener.onLanguage(item);
                }
            }
        });

        return convertView;
    }

    private void setHeader(LanguageItem item, View convertView)
    {
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(item.getName());

    }

    private void setLanguage(final LanguageItem item, View convertView)
    {
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(item.getName());

        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);

        // equals is called on the stored code, so getLanguage must not return null here. Only rows
        // whose code matches are checked, and rebinding clears the check left on a recycled
        // button.
        String code = SharedPrefs.getLanguage(mContext);

        radioButton.setChecked(code.equals(item.getCode()));

        radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(mOnLanguageListener != null)
                {
                    mOnLanguageListener.onLanguage(item);
                }
            }
        });
    }

    public interface OnLanguageListener
    {
        public void onLanguage(LanguageItem item);
    }
}
