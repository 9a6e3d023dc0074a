/*
 * Fills a horizontal strip with category cards, each showing a cleaned-up name and a Glide-loaded
 * thumbnail with a placeholder while it loads. The inner holder shares the adapter's list and
 * context, and on a tap it reads the category at the holder's current position. It then builds a
 * PoisnewFilter for that one category id and starts PoisnewActivity with it.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.adapters;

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
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.CategoryModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoisnewFilter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

public class HomePoiCatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HomePoiCatListAdapter.class.getSimpleName();
    private List<CategoryModel> dataList;
    private Context context;

    public HomePoiCatListAdapter(List<CategoryModel> dataList, Context context) {
        // Calls size() on the list, so a null list fails here, at construction, not later during
        // layout.
        Log.d(TAG, "HomePoiCatListAdapter() size:" + dataList.size());
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        // Inflates with the context given to the constructor, not the parent's context.
        View view  = LayoutInflater.from(context).inflate(R.layout.home_cat_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryModel cat = dataList.get(position);
        ItemViewHolder pHolder = (ItemViewHolder) holder;
        // The raw name goes through Utils.cleanHtmlString before display.
        pHolder.category_name.setText(Utils.cleanHtmlString(cat.getName()));

        GlideApp.with(context)
                .load(cat.getThumbAnyUrl())
                .placeholder(R.drawable.no_photo)
                .into(pHolder.category_img);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A non-static inner class, so the click handler can reach dataList and context.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        String TAG = ItemViewHolder.class.getSimpleName();
        ImageView category_img;
        TextView category_name;

        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.d(TAG, "ItemViewHolder()");
            category_img = itemView.findViewById(R.id.category_img);
            category_name = itemView.findViewById(R.id.category_name);

            itemView.setOnClickListener(v -> {
                // The category is looked up when the card is tapped, by the holder's position at
                // that moment, not captured during bind.
                int catId = dataList.get(getAdapterPosition()).getId();
                Log.d(TAG, "onHover(): " + catId);
                PoisnewFilter filter = new PoisnewFilter();
                filter.setCat(catId, true);
                Intent i = PoisnewActivity.newInstance(context, filter);
                // Started through the clicked view's context, not the context stored in the
                // adapter.
                v.getContext().startActivity(i);
            });
        }
    }

}
