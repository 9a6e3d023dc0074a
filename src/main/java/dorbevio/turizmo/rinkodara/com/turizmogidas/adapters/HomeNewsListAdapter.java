/*
 * Binds news items into cards with a photo, a name and a publish time, and opens the news detail
 * screen by id when a card is tapped. Like the event cards, the click listener is attached once
 * per holder. It reads the item at the holder's current adapter position when tapped. bind updates
 * visibility each time so recycled cards do not keep a hidden or shown state from an earlier item.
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
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.NewsModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.news.NewsDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

/**
 * Home screen news cards.
 */
public class HomeNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "HomeNewsListAdapter";

    /**
     * Must be non-null, because getItemCount calls size() on it.
     */
    private final List<NewsModel> newsList;
    private Context context;

    public HomeNewsListAdapter(Context context, List<NewsModel> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_news_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.bind(newsList.get(position));
    }

    @Override
    public int getItemCount() {
        return newsList.size();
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
                // Looked up at click time through getAdapterPosition, so the listener set in the
                // constructor follows whatever item the holder now shows.
                String newsId = newsList.get(getAdapterPosition()).getId();
                Intent intent = NewsDetailActivity.getInstance(context, newsId);
                context.startActivity(intent);
            });
        }

        private void bind(final NewsModel model) {
            Log.d(TAG, "bind()");

            // The photo is cropped to fill the view, and no_photo shows until it loads.
            GlideApp.with(context).load(model.getPhoto()).centerCrop().placeholder(R.drawable.no_photo).into(photo);

            if (!Utils.isEmpty(model.getName())) {
                title.setVisibility(View.VISIBLE);
                title.setText(model.getName());
            } else {
                title.setVisibility(View.GONE);
            }

            // The test compares getPublishDate with the empty string, but the text comes from
            // getPublishDateTime. A null publish date does not equal "", so it takes the visible
            // branch.
            if (!"".equals(model.getPublishDate())) {
                Log.d(TAG, "getPublishDate NOT EMPTY");
                date.setVisibility(View.VISIBLE);
                date.setText(model.getPublishDateTime());
            } else {
                Log.d(TAG, "getPublishDate empty");
                // Hidden only when the publish date is exactly the empty string.
                date.setVisibility(View.GONE);
            }
        }
    }

}
