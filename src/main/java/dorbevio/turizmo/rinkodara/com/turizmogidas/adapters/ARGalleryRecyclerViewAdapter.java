/*
 * Shows AR content items as rounded cards that display only a title, and tapping a card opens the
 * AR location screen for that item. onCreateViewHolder inflates the card layout and rounds its
 * corners, and onBindViewHolder hands the model at the requested position to the inner holder. The
 * holder reads the adapter's context and the launch helper, so the adapter and holder share the
 * list and context. A click passes the bound model's id to FlavorConfig.startARLocationActivity.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.ARContentModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

import java.util.List;

public class ARGalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = "GalleryRecyclerVi.";

    private Context context;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never asked to read
     * it.
     */
    private List<ARContentModel> list;

    public ARGalleryRecyclerViewAdapter(List<ARContentModel> list, Context context) {
        this.context = context;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gallery_ar_item, viewGroup, false);

        CardView card = view.findViewById(R.id.card_view);
        // CardView.setRadius takes pixels, so every new card gets a 50px corner radius whatever
        // the screen density.
        card.setRadius(50);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final CardView cardView;

        private ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.arTitle);
            cardView = itemView.findViewById(R.id.card_view);
        }

        private void bind(final ARContentModel model) {
            titleView.setText(model.getTitle());

            // The listener is set again on every bind, so a recycled card launches the id of the
            // model bound now, not an earlier one.
            cardView.setOnClickListener(view -> {
                Log.d(TAG, "CLICKED");
                FlavorConfig.startARLocationActivity(context, model.getId());
            });
        }
    }

}
