/*
 * Shows event cards with an image, a name and a start date, and opens the event detail screen when
 * a card is tapped. The click listener is attached once when a holder is created. It looks up the
 * event through the holder's current adapter position at tap time, so it stays correct as the
 * holder is recycled. bind only updates the views: it loads the image with a no_photo placeholder
 * and hides the title or date when the model has none.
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

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events.EventDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

public class HomeEventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "HomeEventListAdapter";

    /**
     * Must be non-null, because getItemCount calls size() on it directly.
     */
    private final List<EventModel> eventList;
    private Context context;

    public HomeEventListAdapter(Context context, List<EventModel> eventList) {
        Log.d(TAG, "HomeEventListAdapter()");
        this.context = context;
        this.eventList = eventList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_event_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.bind(eventList.get(position));
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;
        private TextView title;
        private TextView date;

        private ItemViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);

            itemView.setOnClickListener((View v) -> {
                // Resolved at tap time rather than at bind, so the one listener per holder always
                // matches the event it currently shows.
                String eventId = eventList.get(getAdapterPosition()).getId();
                Intent intent = EventDetailActivity.getInstance(context, eventId);
                context.startActivity(intent);
            });
        }

        private void bind(final EventModel model) {
            Log.d(TAG, "bind()");

            GlideApp.with(context).load(model.getImageUrl()).centerCrop().placeholder(R.drawable.no_photo).into(photo);

            // The name is hidden, not left blank, when Utils.isEmpty reports it empty.
            if (!Utils.isEmpty(model.getName())) {
                // Visibility is set back to VISIBLE explicitly, since a recycled card may have had
                // its title GONE from an earlier event.
                title.setVisibility(View.VISIBLE);
                title.setText(model.getName());
            } else {
                title.setVisibility(View.GONE);
            }

            if (model.hasDateStart()) {
                Log.d(TAG, "getStartDate NOT EMPTY");
                // The start calendar is formatted through Utils.calendarToNiceDate with the
                // context.
                String nicerDate = Utils.calendarToNiceDate(context, model.getStartDateCalendar());
                date.setVisibility(View.VISIBLE);
                date.setText(nicerDate);
            } else {
                Log.d(TAG, "getStartDate empty");
                // Collapsing the date view lets the card shrink for events without a start date.
                date.setVisibility(View.GONE);
            }
        }
    }

}
