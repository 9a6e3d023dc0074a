/*
 * Lists the user's trips as cards with a name, an object count and a thumbnail, and opens the trip
 * detail screen when a card is tapped. updateData swaps the whole list and calls
 * notifyDataSetChanged, so every visible row is rebound. The click listener is set once per holder
 * and reads the trip at the holder's adapter position at tap time. It passes the trip id as an
 * intent extra keyed by MytripListActivity.INT_TRIP_ID.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MytripDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MytripListActivity;

import java.util.ArrayList;

public class MytripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MytripsAdapter";

    private ArrayList<MyTripModelFire> dataList;
    private Context context;

    public MytripsAdapter(ArrayList<MyTripModelFire> dataList, Context contex) {
        Log.d(TAG, "MytripsAdapter()");
        this.dataList = dataList;
        this.context = contex;
    }

    /**
     * Replaces the reference rather than copying, then redraws all rows because no finer change
     * information is available.
     */
    public void updateData(ArrayList<MyTripModelFire> dataList) {
        Log.d(TAG, "updateData()");
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mytrips_list_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyTripModelFire data = dataList.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bind(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private View cardView;
        private ImageView deleteImg;
        private ImageView editName;
        private TextView route_name;
        private TextView objects_count;
        private ImageView collage_view;

        private ItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView;
            route_name = cardView.findViewById(R.id.route_name);
            objects_count = cardView.findViewById(R.id.objects_count);
            collage_view = cardView.findViewById(R.id.collage_view);

            cardView.setOnClickListener((View v) -> {
              // Read at click time, so the listener added in the constructor follows the trip
              // currently bound to this holder.
              String tripId = dataList.get(getAdapterPosition()).getId();
                Log.d(TAG, "onHover() id: " + tripId);

                Intent intent = new Intent(context, MytripDetailActivity.class);
                intent.putExtra(MytripListActivity.INT_TRIP_ID, tripId);
                // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        }

        private void bind(MyTripModelFire data) {
            route_name.setText(data.getName());
            // The label string is joined with the count. For example, a trip with 3 objects shows
            // the label, then ": 3".
            objects_count.setText(context.getString(R.string.mytrips_object_quantity) + ": " + String.valueOf(data.getPoiCount()));
            if (data.getThumbMedia() != null) {
                Glide.with(context).load(data.getThumbMedia().getAnyUrl()).into(collage_view);
            } else {
                // Loading the no_photo drawable also replaces a thumbnail left from a previous
                // trip on a recycled card.
                Glide.with(context).load(R.drawable.no_photo).into(collage_view);
            }
        }
    }

}
