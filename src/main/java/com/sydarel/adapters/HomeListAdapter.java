/*
 * Adapts a list of PlaceItem entries for the home list. An entry with id -1 is a "load more" row;
 * every other entry is a place card with a name, an optional distance, favourite and promotions
 * markers, and a cover image. Callers append or clear entries and may remove the load-more row. A
 * tap on a row calls the listener's one-argument method, and the promotions button calls the
 * two-argument one with true. Cover images come through the shared ImageLoader; when a ListView is
 * set, a finished load updates every visible row whose cover matches.
 */
package com.sydarel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.models.PlaceItem;
import com.sydarel.utils.StaticData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Optional; when set, a finished image load is applied to every matching visible row in it
     * instead of only to the row that requested it.
     */
    private ListView mListView;

    private ArrayList<PlaceItem> mObjects = new ArrayList<>();

    /**
     * True by default; setting it false hides the distance on every card.
     */
    private boolean mShowDistance = true;

    /**
     * Built only in setOnItemClickListener, so it stays null until a listener is set.
     */
    DisplayImageOptions mImageOptions;

    private static final int TYPE_OBJECT = 0;
    private static final int TYPE_MORE = 1;

    /**
     * Both methods receive the tapped place; the two-argument form is called only by the
     * promotions button, with promotions true.
     */
    public interface OnListItemClick {
        void onListItem(PlaceItem item);

        void onListItem(PlaceItem item, boolean promotions);
    }

    private OnListItemClick mItemListener;

    public HomeListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Set list item click listener
     *
     * @param listener the item click listener
     */
    public void setOnItemClickListener(OnListItemClick listener) {
        mItemListener = listener;

        // Uses the placeholder for empty URIs and for failures, scales images exactly to the view,
        // caches them in memory and on disk, and applies EXIF orientation.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void add(PlaceItem object) {
        mObjects.add(object);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<PlaceItem> objects) {
        mObjects.addAll(objects);
        notifyDataSetChanged();
    }

    public void sort() {
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public void removeMoreItem() {
        // Removes only the first entry with id -1. Breaking right after remove stops the for-each
        // loop from stepping over a changed list, which would throw
        // ConcurrentModificationException.
        for (PlaceItem item : mObjects) {
            if (item.getId() == -1) {
                mObjects.remove(item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Set whether to show the distance
     */
    public void setShowDistance(boolean showDistance) {
        mShowDistance = showDistance;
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
    public int getItemViewType(int i) {
        // An id of -1 marks the load-more row.
        return mObjects.get(i).getId() != -1 ? TYPE_OBJECT : TYPE_MORE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout is picked only when a view is inflated; the list recycles views per view
            // type, so a reused view already has the right layout.
            switch (getItemViewType(i)) {
                case TYPE_OBJECT:
                    view = layoutInflater.inflate(R.layout.item_home, null);
                    break;
                case TYPE_MORE:
                    view = layoutInflater.inflate(R.layout.item_cities_city, null);
                    break;
            }
        }
        final PlaceItem placeItem = mObjects.get(i);

        switch (getItemViewType(i)) {
            case TYPE_OBJECT:
                setObject(view, placeItem);
                break;
            case TYPE_MORE:
                setMore(view);
                break;
        }

        // Each bind installs a new listener that captures this position's item, so a recycled view
        // reports the item it now shows. The load-more row also calls onListItem, passing its id
        // -1 entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemListener != null) {
                    mItemListener.onListItem(placeItem);
                }
            }
        });

        return view;
    }

    private void setObject(View view, final PlaceItem placeItem) {
        final ImageView favouritesImageView = (ImageView) view.findViewById(R.id.iv_favourites);
        final ImageView itemImageView = (ImageView) view.findViewById(R.id.iv_item);
        final TextView imageTextView = (TextView) view.findViewById(R.id.tv_no_image);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        TextView rangeTextView = (TextView) view.findViewById(R.id.tv_range);
        ImageButton promotionsButton = (ImageButton) view.findViewById(R.id.btn_promotions);

        titleTextView.setText(placeItem.getName());
        if (placeItem.hasDistance() && mShowDistance) {
            rangeTextView.setVisibility(View.VISIBLE);
            rangeTextView.setText(String.valueOf(placeItem.getDistance()));
            // Two decimals in the default locale: a distance of 1.2345 shows as "1.23km.".
            rangeTextView.setText(String.format("%.2fkm.", placeItem.getDistance()));
        } else {
            rangeTextView.setVisibility(View.GONE);
        }

        // Shown for followed places, or on every card while StaticData.mFavourites is true;
        // INVISIBLE keeps the icon's space so the layout does not shift.
        favouritesImageView.setVisibility(placeItem.hasFollowed() || StaticData.mFavourites ? View.VISIBLE : View.INVISIBLE);

        // Visible when either promotion flag is set.
        promotionsButton.setVisibility(placeItem.hasPromotions() || placeItem.withPromotion() ? View.VISIBLE : View.INVISIBLE);
        promotionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemListener != null) {
                    mItemListener.onListItem(placeItem, true);
                }
            }
        });

        // add image
        if (placeItem.hasCoverImage()) {
            // Each bind starts a load for this view; the callbacks below drive the spinner and the
            // no-image label.
            ImageLoader.getInstance().displayImage(placeItem.getCoverImage(), itemImageView, mImageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Clears any bitmap left from the row's previous item and shows a grey
                            // background with the spinner while the image loads.
                            itemImageView.setImageBitmap(null);
                            imageTextView.setVisibility(View.GONE);
                            itemImageView.setBackgroundColor(Color.parseColor("#abb4b9"));
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                            // Falls back to the centred placeholder and shows the no-image label.
                            itemImageView.setImageResource(R.drawable.placeholder);
                            itemImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            imageTextView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageTextView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);

                            if (mListView != null) {
                                // Walks the visible positions and maps each one to its child view
                                // by subtracting the first visible position: with positions 4 to 8
                                // on screen, position 6 is child 2. Each visible place row whose
                                // cover URI equals the loaded one gets the bitmap, and visible
                                // rows without a cover get the placeholder back. This way, rows
                                // recycled while loads were running end up showing their own
                                // image.
                                for (int i = mListView.getFirstVisiblePosition(); i <= mListView.getLastVisiblePosition(); i++) {
                                    PlaceItem item = (PlaceItem) mListView.getItemAtPosition(i);
                                    RelativeLayout layout = (RelativeLayout) mListView.getChildAt(i - mListView.getFirstVisiblePosition());
                                    // Cropping is applied only to place rows, not to the load-more
                                    // row.
                                    if (layout != null && item.getId() != -1) {
                                        ((ImageView) layout.findViewById(R.id.iv_item)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    if (item.hasCoverImage() && item.getCoverImage().equals(imageUri)) {
                                        ((ImageView) layout.findViewById(R.id.iv_item)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        ((ImageView) layout.findViewById(R.id.iv_item)).setImageBitmap(loadedImage);
                                        ((TextView) layout.findViewById(R.id.tv_no_image)).setVisibility(View.GONE);
                                    } else if (!item.hasCoverImage() && item.getId() != -1) {
                                        ((ImageView) layout.findViewById(R.id.iv_item)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        ((ImageView) layout.findViewById(R.id.iv_item)).setImageResource(R.drawable.placeholder);
                                        ((TextView) layout.findViewById(R.id.tv_no_image)).setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Without a ListView, only the view passed to this bind receives
                                // the bitmap.
                                itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                itemImageView.setImageBitmap(loadedImage);
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                        }
                    }
            );
        } else {
            // With no cover, the row shows the centred placeholder and the no-image label, and no
            // spinner.
            itemImageView.setImageResource(R.drawable.placeholder);
            itemImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageTextView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setMore(View view) {
        // The load-more row reuses the city row layout and shows the load_more string.
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(R.string.load_more);
    }
}
