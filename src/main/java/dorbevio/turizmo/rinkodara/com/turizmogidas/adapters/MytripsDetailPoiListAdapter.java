/*
 * Shows the POIs of one saved trip as cards, and lets the user drag them into a new order or
 * remove them with a delete icon. Each row is looked up by sequence number in the trip model. Each
 * card shows the photo, name, position badge and category, plus the distance from the user once a
 * location has been supplied through updateLocation. Drag callbacks swap entries in the trip's POI
 * id list and raise isItemMoving. onMoveEnded lowers the flag and saves the trip once.
 * updateLocation and updateData replace their state and redraw every row.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.ItemTouchHelperAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.ItemTouchHelperViewHolder;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.ConstVal;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.Collections;

public class MytripsDetailPoiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ItemTouchHelperAdapter {

    static public final int ITEM_TYPE_HEADER = 0;
    static public final int ITEM_TYPE_NORMAL = 1;
    /**
     * One Location object reused by every bind: its latitude and longitude are overwritten just
     * before distanceTo, so its value only means something inside a single bind call.
     */
    private Location targetLocation;
    private Context context;
    private static final String TAG = MytripsDetailPoiListAdapter.class.getSimpleName();
    /**
     * True from the first onItemMove until onMoveEnded, so isItemMoving reports whether a drag is
     * in progress.
     */
    private boolean isItemMoving;
    private MyTripModelFire trip;
    /**
     * The user's position. It stays null until updateLocation is called; while null, every
     * distance label is blank and isLocationUpdateNeeded returns true.
     */
    private Location location;


    public MytripsDetailPoiListAdapter(MyTripModelFire trip, Context context) {
        Log.d(TAG, "MytripsDetailPoiListAdapter()");
        isItemMoving = false;
        targetLocation = new Location("Target");
        this.trip = trip;
        this.context = context;
    }

    /**
     * Redraws all rows so each distance is recomputed against the new position.
     */
    public void updateLocation(Location location) {
        this.location = location;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new trip model and redraws every row from it.
     */
    public void updateData(MyTripModelFire trip) {
        this.trip = trip;
        notifyDataSetChanged();
    }

    public boolean isItemMoving() {
        return isItemMoving;
    }

    public boolean isLocationUpdateNeeded() {
        return (this.location == null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same poi_card_layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_card_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row count comes from the size of getPoiListIds, but this check uses getPoiCount.
        // Example: with getPoiCount 3, position 3 passes 3 > 2, so it is logged and the holder
        // keeps whatever it showed before.
        if (position > (trip.getPoiCount()-1)) {
            Log.e(TAG, "ERROR: no such position: " +position);
            return;
        }
        // Adapter position is used directly as the sequence index in the trip.
        PoiModel2 poi = trip.getPoiBySequence(position);
        ((ItemViewHolder) holder).bind(poi);

    }

    @Override
    public int getItemCount() {
        // A null trip yields an empty list rather than a crash.
        if (trip == null) return 0;
        else return trip.getPoiListIds().size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The flag is set before the swap, so it is already true even if the swap throws.
        isItemMoving = true;


        Log.d(TAG, "onItemMove() from " + fromPosition + " to " + toPosition);
        try {
            // Only the two given slots are exchanged. Example: ids [a,b,c] with a move from 0 to 1
            // become [b,a,c]. Any exception, such as an out-of-range index, is logged and
            // swallowed, and true is still returned.
            Collections.swap(trip.getPoiListIds(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
            Log.d(TAG, "error onItemMove" + e.getMessage());
        }
        return true;
    }

    @Override
    public void onMoveEnded() {
        Log.d(TAG, "onMoveEnded()");
        // The trip is persisted once per drag here rather than after every swap in onItemMove.
        isItemMoving = false;
        trip.save();
    }

    /**
     * Implements ItemTouchHelperViewHolder so the card can be tinted while it is being dragged.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{

        private TextView  xmlPoiName, xmlDistanceToUser, xmlPoiPositionNr, xmlPoiCategory;
        private ImageView xmlPoliFoto, xmlDeleteButton;
        private CardView xmlCard;

        private ItemViewHolder(View view) {
            super(view);

            this.xmlCard = view.findViewById(R.id.card);
            this.xmlPoliFoto = view.findViewById(R.id.poi_img);
            this.xmlPoiName = view.findViewById(R.id.poi_name);
            this.xmlDistanceToUser = view.findViewById(R.id.distance_to_user);
            this.xmlPoiPositionNr = view.findViewById(R.id.route_poi_position);
            this.xmlPoiCategory = view.findViewById(R.id.poi_category);
            this.xmlDeleteButton = view.findViewById(R.id.delete_icon);

            // Looks up the tapped POI in trip.getPoiList at the holder's current adapter position.
            // It then starts the detail screen with the intent built by
            // PoisnewDetailActivity.newInstance for that POI id.
            view.setOnClickListener(v->{
                int poi_id = trip.getPoiList().get(getAdapterPosition()).getId();
                context.startActivity( (PoisnewDetailActivity.newInstance(context, poi_id)) );
            });

            // The shared card layout's delete icon is made visible for every row of this adapter.
            xmlDeleteButton.setVisibility(View.VISIBLE);
            xmlDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the POI at the holder's current position, saves the trip straight
                    // away, and then shows a short confirmation toast.
                    trip.removePoiByPosition(getAdapterPosition());
                    trip.save();
                    Toast.makeText(context, context.getString(R.string.mytrips_trip_updated), Toast.LENGTH_SHORT).show();
                }
            });
        }


        public void bind(PoiModel2 poi) {
            // Without thumbnail media, an empty URL is passed to Glide, and no_photo is set as the
            // placeholder.
            String imgUrl = poi.getThumbMedia() != null ? poi.getThumbMedia().getAnyUrl() : "";

            GlideApp.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.no_photo)
                    .into(xmlPoliFoto);

            // The name is passed through Html.fromHtml, so markup or entities in it are rendered
            // rather than shown raw.
            xmlPoiName.setText(Html.fromHtml( poi.getName() ));

            // The badge shows only for a positive sequence number. Zero or a negative value sets
            // it GONE, which collapses its space, and both branches reset recycled holders.
            int position = poi.getSequenceInList();
            if (position > 0) {
                xmlPoiPositionNr.setVisibility(View.VISIBLE);
                xmlPoiPositionNr.setText( String.valueOf(position) );
            } else {
                xmlPoiPositionNr.setVisibility(View.GONE);
            }

            // A latitude or longitude of exactly -1 counts as having no coordinates. Like a
            // missing user location, it blanks the label, which also clears text left by a
            // recycled row.
            if ((MytripsDetailPoiListAdapter.this.location == null) ||
                    (poi.getLat() == -1) || (poi.getLon() == -1)
            ) {
                xmlDistanceToUser.setText("");
            } else {
                targetLocation.setLatitude(poi.getLat());
                targetLocation.setLongitude(poi.getLon());
                // distanceTo gives metres, which Utils.formatDistance turns into display text.
                float meters = MytripsDetailPoiListAdapter.this.location.distanceTo(targetLocation);
                xmlDistanceToUser.setText( Utils.formatDistance( meters ));
            }

            // The category is cut to ConstVal.poi_card_cat_max_length by
            // Utils.restrictStringLength.
            xmlPoiCategory.setText( Utils.restrictStringLength(poi.getCatName(), ConstVal.poi_card_cat_max_length) );
        }


        @Override
        public void onItemSelected() {
            // Light grey marks the card while it is selected for dragging; onItemClear restores
            // white.
            xmlCard.setCardBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            xmlCard.setCardBackgroundColor(Color.WHITE);
        }
    }

}
