/*
 * Fills a ListView with promotion rows (type 0) and horizontal shade separators (any other type).
 * A promotion row shows its title and content. When the item has images, the row also shows a
 * picture. The picture comes from the shared StaticData.mItemImages cache, looked up by the file
 * name that Utils.getFileName derives from the image link. On a cache miss, the row's image is
 * blanked and a LoadImageTask downloads it. When the download finishes, the task updates every
 * visible row whose image link matches the task's link.
 */
package com.sydarel.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarel.R;
import com.sydarel.models.PromotionItem;
import com.sydarel.tasks.LoadImageTask;
import com.sydarel.utils.StaticData;
import com.sydarel.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PromotionItem> mObjects = new ArrayList();

    public PromotionAdapter(Context context)
    {
        this.mContext = context;
    }

    public void addAll(ArrayList<PromotionItem> objects)
    {
        mObjects.addAll(objects);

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
    public int getItemViewType(int i) {
        PromotionItem item = mObjects.get(i);

        return item.getType();
    }

    @Override
    public int getViewTypeCount() {
        // PromotionItem.getType must therefore return only 0 or 1.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 0 = promotion row, otherwise a shade separator
            if (getItemViewType(position) == 0)
                convertView = inflater.inflate(R.layout.item_promotion, null);
            else
            {
                convertView = new ImageView(mContext);
                ((ImageView) convertView).setImageResource(R.drawable.horiz_shade);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);

            }
        }

        // Separator rows need no binding, because their shade image is fixed when the view is
        // created.
        if(getItemViewType(position) == 0) {

            final ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_promotion);

            TextView titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            TextView descriptionTextView = (TextView) convertView.findViewById(R.id.tv_description);

            final PromotionItem item = mObjects.get(position);

            titleTextView.setText(item.getTitle());

            descriptionTextView.setText(item.getContent());

            if (item.hasImages()) {

                String fileName = Utils.getFileName(item.getImage());

                // The cache is keyed by file name, not by the full link, so two links that end in
                // the same file name share one cached file.
                if (StaticData.mItemImages.containsKey(fileName)) {

                    File file = StaticData.mItemImages.get(fileName);

                    imageView.setImageURI(Uri.fromFile(file));

                } else {

                    // Cleared so that a recycled row does not keep showing the previous item's
                    // picture while the download runs.
                    imageView.setImageDrawable(null);

                    LoadImageTask task = new LoadImageTask(mContext) {

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);

                            File file = (File) o;

                            if (file != null) {

                                // The task's view is the row given to setView below. By the time
                                // the download ends, that row may have been reused for another
                                // item. So instead of writing to the captured imageView, the task
                                // scans the visible positions and matches them by link. A null
                                // parent means the row is no longer attached, and nothing is
                                // updated.
                                ListView listView = (ListView) getView().getParent();

                                if (listView != null) {

                                    // update every visible row that shows the downloaded image
                                    for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {

                                        PromotionItem item = (PromotionItem) listView.getItemAtPosition(i);

                                        if (item.hasImages() && item.getImage().equals(getLink())) {
                                            // getChildAt counts only on-screen children, so the
                                            // index is the position minus the first visible
                                            // position. For example, with position 4 first
                                            // visible, position 6 is child 2.
                                            ImageView imageView = ((ImageView) ((RelativeLayout) listView.getChildAt(i - listView.getFirstVisiblePosition())).findViewById(R.id.iv_promotion));
                                            imageView.setImageURI(Uri.fromFile(file));

                                        }

                                    }
                                }
                            }
                        }
                    };

                    task.setView(convertView);
                    task.execute(item.getImage());
                }

                // Visibility is set on every bind because a recycled row may have been hidden by
                // an item without images.
                imageView.setVisibility(View.VISIBLE);

            } else
                imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
