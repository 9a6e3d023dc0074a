/*
 * Lists the user's trips in a dialog, with a checkbox per trip that shows and changes whether one
 * point of interest belongs to that trip. The point's id is given at construction. Each row's
 * checkbox is set from the trip model in bind. A tap on the checkbox or on the trip name adds or
 * removes the id in that same model object, so the edits land in the trip list the adapter was
 * given. updateData swaps in a new list and redraws all rows.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

import java.util.ArrayList;
import java.util.List;

public class TravelSelectDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int DEFAULT = 2;
    private final static int CUSTOM = 1;
    private static final String TAG = "TravelSelectDialogAd.";
    /**
     * Fixed for the adapter's lifetime; every row's check state and every toggle use this one id.
     */
    private final int poiId;
    private List<MyTripModelFire> tripList;

    /**
     * The list must be non-null, because the constructor iterates it to log each trip's point ids.
     */
    public TravelSelectDialogAdapter(int id, List<MyTripModelFire> tripList) {
        Log.d(TAG, "TravelSelectDialogAdapter() for poiId: " + id);
        this.tripList = tripList;
        poiId = id;
        for (MyTripModelFire l : tripList) {
            Log.d(TAG, "tripId: " + l.getId() + " with pois: " + l.getPoiListIds());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mytrips_add_dialog_trip_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MyTripModelFire item = tripList.get(position);
        ((ItemViewHolder) holder).bind(item);
    }


    @Override
    public int getItemCount() {
        return tripList.size();
    }

    /**
     * Replaces the list reference, so later taps edit the models in the new list, not the old one.
     */
    public void updateData(ArrayList<MyTripModelFire> trips) {
        Log.d(TAG, "updateData()");
        tripList = trips;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.newTripNameInput);
            checkBox = view.findViewById(R.id.newTripNameCheckbox);

            checkBox.setOnClickListener(v -> {
                // The position is read at tap time rather than captured in bind, so it stays
                // correct after rows move.
                int tripPos = getAdapterPosition();
                // getAdapterPosition is NO_POSITION (-1) while a layout is pending; the tap is then
                // ignored.
                if (tripPos == RecyclerView.NO_POSITION) return;
                MyTripModelFire item = tripList.get(tripPos);

                Log.d(TAG, "onHover() tripId: " + item.getId() + ", tripName:" + item.getName() + ", poiId: " + poiId);
                // The model's current membership picks the branch, so each tap flips it: a trip
                // holding the id loses it, and a trip without it gains it.
                if (item.isPoiInTrip(poiId)) {
                    Log.d(TAG, "Yra jau kelionej");
                    item.removePoi(poiId);
                } else {
                    Log.d(TAG, "Nera kelionej");
                    item.addPoi(poiId);
                }

            });
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the name runs the checkbox's listener, so both views edit the model
                    // the same way.
                    checkBox.callOnClick();
                }

            });
        }


        public void bind(MyTripModelFire item) {
            if (item.getName() != null) {
                // Names are parsed as HTML; a null name clears the text from the previously bound
                // trip in a recycled row.
                name.setText(Html.fromHtml(item.getName()));
            } else {
                name.setText("");
            }
            // Set on every bind, so a recycled row never keeps the check mark of the trip it
            // showed before.
            checkBox.setChecked(item.isPoiInTrip(poiId));
        }
    }
}
