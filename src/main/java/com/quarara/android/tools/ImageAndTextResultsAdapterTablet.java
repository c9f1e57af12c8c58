/*
 * Turns a list of ImageAndText items into rows for a tablet search-result list. getView reuses
 * recycled rows through a ViewHolder stored in the view tag, loads each item's image through the
 * shared image loader with one set of options, fills the text views, and binds the details button.
 * The click handler casts the activity passed in to SearchResultActivity, so the adapter only
 * works when hosted by that activity.
 */
package com.quarara.android.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarara.android.R;
import com.quarara.android.SearchResultActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAndTextResultsAdapterTablet extends ArrayAdapter<ImageAndText> {


    /**
     * Used both to inflate rows and as the target of the details-button callback.
     */
    private final Activity context;

    Context contextApp;

    /**
     * Shared singleton from the image library, which must be initialized with a configuration
     * before displayImage is called.
     */
    ImageLoader imageLoader ;
    DisplayImageOptions options;

    public ImageAndTextResultsAdapterTablet(Activity context, List<ImageAndText> imageAndTexts, ListView listView) {
        super(context, R.layout.item_list_tablet, imageAndTexts );
        this.context = context;

        this.contextApp = getContext();

        imageLoader = ImageLoader.getInstance();

        // One options object shared by all rows: a placeholder while loading, and results kept in
        // memory and on disk so scrolling back does not refetch.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_scaled)               // resource or drawable

                .cacheInMemory(true)
                .cacheOnDisc(true)

                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final   View rowView;

        ViewHolder holder;
        // reuse views
        if (convertView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.item_search_res_tablet, parent, false);
            // configure view holder
            holder = new ViewHolder();
            holder.imageView = (ImageView) rowView.findViewById(R.id.image_list_tablet);

            holder.textYear = (TextView) rowView.findViewById(R.id.text_year);
            holder.textTitle = (TextView) rowView.findViewById(R.id.text_title);
            holder.textVin = (TextView) rowView.findViewById(R.id.text_vin_item_tablet);
            holder.textMillage = (TextView) rowView.findViewById(R.id.text_millage_item_tablet);
            holder.textStatus = (TextView) rowView.findViewById(R.id.text_status_item_tablet);

            holder.btnDetails = (Button) rowView.findViewById(R.id.btn_details_item_tablet);


            rowView.setTag(holder);
        } else {
            rowView=convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        final ImageAndText imageAndText = getItem(position);



        // request the larger image instead of the thumbnail
        String imageUrl = imageAndText.getImageUrl();
        // Swaps the size parameters in the URL, for example "...?TM=1&T=96" becomes
        // "...?TM=0&T=330"; a URL without that exact substring is left as it is, and a null URL
        // throws here.
        imageUrl = imageUrl.replace("TM=1&T=96", "TM=0&T=330");

        imageLoader.displayImage(imageUrl, holder.imageView, options);
        // Concatenating with "" turns the int into text, so 2015 shows as "2015"; calling setText
        // with the bare int would instead be treated as a resource ID.
        holder.textYear.setText(""+ imageAndText.getYear());
        holder.textTitle.setText(imageAndText.getTitle());
        holder.textVin.setText(imageAndText.getTextVin());
        holder.textMillage.setText(imageAndText.getTextMillage());
        holder.textStatus.setText(imageAndText.getTextStatus());
        holder.position = position;
        // A new listener is set on every bind so a recycled row's button opens the item now shown,
        // not the one the row was built for.
        holder.btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go to inventory details
                MyLog.printlog("id==     "+imageAndText.getInvID());
                ((SearchResultActivity) context).getInventoryScan(imageAndText.getInvID());
            }
        });

        return rowView;
    }



    /**
     * Caches a row's child views so binding needs no repeated lookups.
     */
    public static class ViewHolder {
        public TextView textYear;
        public TextView textTitle;
        public TextView textMillage;
        public TextView textStatus;
        public TextView textVin;
        public ImageView imageView;

        public Button btnDetails;

        public int position = 0;

    }

}
