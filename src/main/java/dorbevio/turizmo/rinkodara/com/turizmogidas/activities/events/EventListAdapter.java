/*
 * Flattens an EventGroupListModel into one RecyclerView row list: each group yields a header row
 * holding its day, then one row per event. Two parallel lists, rows and rowTypes, stay in step so
 * one position gives both the object and its view type. onBindViewHolder casts the object
 * according to the holder's class. Event rows load a photo with Glide, show a time range, and open
 * EventDetailActivity with the event's id when tapped.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventGroupListModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Rows of the event list: a header with the day, then that day's events.
 */
public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EVENT = 1;

    private final Context context;
    /**
     * Flattened groups: a Calendar (or null) for a header row, an EventModel for an event row.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * rowTypes.get(i) is the view type of rows.get(i); setGroups fills both lists together, so
     * they always have the same size.
     */
    private final List<Integer> rowTypes = new ArrayList<>();

    public EventListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds both lists from scratch and redraws every row, since no diff is computed. For
     * example, groups [day A: e1, e2] and [day B: e3] give rows A, e1, e2, B, e3 with types
     * header, event, event, header, event.
     */
    public void setGroups(EventGroupListModel groups) {
        rows.clear();
        rowTypes.clear();
        for (EventGroupListModel.EventGroup group : groups.getGroups()) {
            rows.add(group.getDay());
            rowTypes.add(TYPE_HEADER);
            for (EventModel event : group.getEvents()) {
                rows.add(event);
                rowTypes.add(TYPE_EVENT);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any view type other than TYPE_HEADER gets an event row.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.events_list_header, parent, false));
        }
        return new EventViewHolder(inflater.inflate(R.layout.events_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class was chosen from rowTypes at this same position, so each cast matches
        // the object setGroups stored there.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((Calendar) rows.get(position));
        } else {
            ((EventViewHolder) holder).bind((EventModel) rows.get(position));
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView date;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
        }

        private void bind(Calendar day) {
            // A header whose day is null shows the "date unknown" string instead of a date.
            date.setText(day != null ? Utils.calendarToNiceDate(context, day) : context.getString(R.string.social_events_date_unknown));
        }
    }

    private class EventViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photo;
        private final TextView title;
        private final TextView time;

        private EventViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition is NO_POSITION while rows are being re-laid out, for example
                // right after setGroups; a tap then is ignored. Only event holders have this
                // listener, so the row at the position is an EventModel.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                String eventId = ((EventModel) rows.get(position)).getId();
                context.startActivity(EventDetailActivity.getInstance(context, eventId));
            });
        }

        private void bind(EventModel event) {
            // The no_photo placeholder shows until Glide delivers the event's image into the
            // recycled view.
            GlideApp.with(context).load(event.getImageUrl()).centerCrop().placeholder(R.drawable.no_photo).into(photo);
            title.setText(event.getName());

            // Start time, and the end when there is one (with its date when it is another day).
            if (event.hasDateStart()) {
                Format timeFormat = DateFormat.getTimeFormat(context);
                String text = timeFormat.format(event.getDateStart());
                if (event.hasDateEnd()) {
                    Calendar start = event.getStartDateCalendar();
                    Calendar end = event.getEndDateCalendar();
                    // Days are compared by year and day of year. For example, 19:00 to 23:00 on
                    // the same evening shows "19:00 – 23:00", while an end on the next day puts
                    // its date before the end time.
                    boolean sameDay = start.get(Calendar.YEAR) == end.get(Calendar.YEAR)
                            && start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR);
                    text += " \u2013 " + (sameDay ? "" : Utils.calendarToNiceDate(context, end) + " ")
                            + timeFormat.format(event.getDateEnd());
                }
                time.setText(text);
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.GONE);
            }
        }
    }
}
