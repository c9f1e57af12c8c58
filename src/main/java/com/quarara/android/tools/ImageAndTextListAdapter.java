/*
 * Shows a list of ImageAndText items as rows with an image, four text fields and an optional
 * checkbox, reusing inflated rows through a ViewHolder kept in each row's tag. Which boxes are
 * ticked is kept in a set of inventory IDs, not in the rows, so a recycled row is reset from that
 * set each time it is bound. Ticking a box adds or removes the item's ID and copies the state into
 * the item's isCheckedUI flag. Callers read the selection with getCheckedItems or replace it with
 * setCheckedItems, which redraws the list.
 */
package com.quarara.android.tools;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarara.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

    private final Activity context;
    private boolean withCheck;
    Context contextApp;


    /**
     * Holds the inventory IDs of ticked items, so the selection stays right when rows are
     * recycled. The getter hands out this same set, so changes a caller makes show up on the next
     * bind.
     */
    private Set<String> checkedItems = new HashSet<String>();
    private AdapterView.OnItemClickListener onItemClickListener;

    ImageLoader imageLoader ;
    DisplayImageOptions options;

    public ImageAndTextListAdapter(Activity context, List<ImageAndText> imageAndTexts, ListView listView, boolean withCheck) {
        super(context, R.layout.item_list_tablet, imageAndTexts );
        this.context = context;
        this.withCheck = withCheck;
        this.contextApp = getContext();

        imageLoader = ImageLoader.getInstance();

        // One placeholder covers loading, an empty URI and a failed load, and images are cached
        // both in memory and on disk.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_scaled)
                .showImageForEmptyUri(R.drawable.placeholder_scaled)
                .showImageOnFail(R.drawable.placeholder_scaled)

                        .cacheInMemory(true)
                        .cacheOnDisc(true)

                        .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        ViewHolder holder;
        // reuse views
        if (rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.image_and_text_row, parent, false);
            // configure view holder
            holder = new ViewHolder();
            holder.imageView = (ImageView) rowView.findViewById(R.id.row_image);
            holder.textBold = (TextView) rowView.findViewById(R.id.row_text_bold);
            holder.textVin = (TextView) rowView.findViewById(R.id.row_text);
            holder.textMillage = (TextView) rowView.findViewById(R.id.row_millage_text);
            holder.textStatus = (TextView) rowView.findViewById(R.id.row_status_text);
            holder.checkboxToActivate = (CheckBox) rowView.findViewById(R.id.checkBoxToActivate);
            holder.wrapperLayout = rowView.findViewById(R.id.wrapperLayout);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

      final  ImageAndText imageAndText = getItem(position);
        // withCheck is fixed for the adapter, so either every row hides its box or none does, and
        // a recycled row never needs to be set back to visible.
        if (!withCheck)
            holder.checkboxToActivate.setVisibility(View.GONE);

        // The listener is set again on every bind so that it holds the item now at this position;
        // if it were kept, a recycled row would toggle the item it showed before.
        holder.checkboxToActivate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageAndText.isCheckedUI=((CheckBox) v).isChecked();
                if (imageAndText.isCheckedUI)
                    checkedItems.add(imageAndText.getInvID());
                else
                    checkedItems.remove(imageAndText.getInvID());
            }
        });
        // setChecked does not fire the click listener, so restoring the box from the set here does
        // not change the set.
        holder.checkboxToActivate.setChecked(checkedItems.contains(imageAndText.getInvID()));
        holder.textVin.setText(imageAndText.getTextVin());
        holder.textMillage.setText(imageAndText.getTextMillage());
        holder.textStatus.setText(imageAndText.getTextStatus());
        holder.textBold.setText(imageAndText.getTextBold());

        imageLoader.displayImage(imageAndText.getImageUrl(), holder.imageView, options);

        // Returning false leaves each touch unconsumed, so the list's own touch handling still
        // gets it.
        if (onItemClickListener != null){
            holder.wrapperLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });
        }

        return rowView;
    }


    public Set<String> getCheckedItems() {
        return checkedItems;
    }

    /**
     * The given set replaces the current one and is used directly. It must not be null, because
     * getView calls contains on it for every row. notifyDataSetChanged rebinds the visible rows so
     * their boxes match the new set.
     */
    public void setCheckedItems(Set<String> checkedItems) {
        this.checkedItems = checkedItems;
        notifyDataSetChanged();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches a row's child views, which are looked up once when the row is inflated.
     */
    public static class ViewHolder {
        public View wrapperLayout;
        public TextView textBold;
        public TextView textVin;
        public TextView textMillage;
        public TextView textStatus;
        public ImageView imageView;
        public CheckBox checkboxToActivate;

    }

}
