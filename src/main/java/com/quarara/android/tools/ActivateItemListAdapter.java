/*
 * Binds ActiveAuction items to tablet auction rows, reusing the tablet adapter's ViewHolder to
 * avoid repeated view lookups. The base adapter gets the internal list once in the constructor, so
 * callers change rows by editing the list from getAllItems and then refreshing the adapter. Each
 * row shows the thumbnail, the vehicle details, the top offer and the time left, and its details
 * button asks the hosting auctions activity to load that inventory.
 */
package com.quarara.android.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarara.android.IBSapplication;
import com.quarara.android.InventoryListCurrentAuctionsActivity;
import com.quarara.android.R;
import com.pelnobex.android.utils.BaseItemAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// Rows of the current auctions, in the tablet row layout with its countdown
public class ActivateItemListAdapter extends BaseItemAdapter<ActiveAuction> {

	/**
	 * Must be an InventoryListCurrentAuctionsActivity, since the details button casts it to that
	 * class.
	 */
	private final Activity context;
	private final List<ActiveAuction> items = new ArrayList<ActiveAuction>();
	/**
	 * One placeholder covers loading, a missing URL and a failed load; images are cached in memory
	 * and on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder_scaled)
			.showImageForEmptyUri(R.drawable.placeholder_scaled)
			.showImageOnFail(R.drawable.placeholder_scaled)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ActivateItemListAdapter(Activity context) {
		this.context = context;
		setItems(items);
	}

	/**
	 * The same list the base adapter displays, not a copy.
	 */
	public List<ActiveAuction> getAllItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, final ActiveAuction auction) {
		View rowView = convertView;
		ImageAndTextListAdapterTablet.ViewHolder holder;
		// A new row caches its child views in a holder kept as the tag; a recycled row reads the
		// holder back.
		if (rowView == null) {
			rowView = context.getLayoutInflater().inflate(R.layout.item_list_tablet, parent, false);
			holder = new ImageAndTextListAdapterTablet.ViewHolder();
			holder.imageView = (ImageView) rowView.findViewById(R.id.image_list_tablet);
			holder.textYear = (TextView) rowView.findViewById(R.id.text_year);
			holder.textTitle = (TextView) rowView.findViewById(R.id.text_title);
			holder.textVin = (TextView) rowView.findViewById(R.id.text_vin_item_tablet);
			holder.textMillage = (TextView) rowView.findViewById(R.id.text_millage_item_tablet);
			holder.textStatus = (TextView) rowView.findViewById(R.id.text_status_item_tablet);
			holder.textPrice = (TextView) rowView.findViewById(R.id.text_price_item_tablet);
			holder.textAuctionEnds = (TextView) rowView.findViewById(R.id.text_auction_ends_item_tablet);
			holder.btnDetails = (Button) rowView.findViewById(R.id.btn_details_item_tablet);
			rowView.setTag(holder);
		} else {
			holder = (ImageAndTextListAdapterTablet.ViewHolder) rowView.getTag();
		}

		ImageLoader.getInstance().displayImage(auction.URL_Thumbnail, holder.imageView, options);
		// Concatenating with an empty string passes text; setText with an int would be read as a
		// resource id.
		holder.textYear.setText("" + auction.Year);
		holder.textTitle.setText(auction.Make + " " + auction.Model);
		holder.textVin.setText("VIN# " + auction.VIN + " \u2022 INV# " + auction.InventoryID);
		holder.textMillage.setText(auction.Mileage + " Miles");
		holder.textStatus.setText(auction.Status + " @ " + auction.Yard);
		// E.g. sign "$", offer 1500 and code "USD" give "$1500 USD".
		holder.textPrice.setText(auction.CurrencySign + auction.TopOffer + " " + auction.CurrencyCode);
		holder.textAuctionEnds.setText(IBSapplication.millisecondsToText(auction.EndAuctionDate));
		// A recycled row may now show another item, so the current position is stored on both the
		// countdown view and the holder.
		holder.textAuctionEnds.setTag(R.id.position_in_list, position);
		holder.position = position;
		// A new listener each time captures the auction now bound, not the row's earlier one.
		holder.btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InventoryListCurrentAuctionsActivity) context)
						.startGetCurrentInventory(String.valueOf(auction.InventoryID));
			}
		});
		return rowView;
	}
}
