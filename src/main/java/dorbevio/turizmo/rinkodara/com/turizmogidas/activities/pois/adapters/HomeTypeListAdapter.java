/*
 * Builds the home screen's vertical list of POI types. Each row has a title, a "see all" label,
 * and a nested horizontal RecyclerView holding that type's categories. Each bind gives the row a
 * new PoisnewFilter for the type key, which the title and label taps use to open PoisnewActivity.
 * It also gives the row a new HomePoiCatListAdapter over the type's category list, and taps on
 * single categories inside the row are handled by that nested adapter.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.PoisnewFilter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.TypeModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewActivity;

import java.util.List;

public class HomeTypeListAdapter extends RecyclerView.Adapter<HomeTypeListAdapter.HomeViewHolder> {
    private static final String TAG = HomeTypeListAdapter.class.getSimpleName();
    private final List<TypeModel> types;
    private final Context context;

    public HomeTypeListAdapter(List<TypeModel> types, Context context) {
        Log.d(TAG, "HomeTypeListAdapter() type count "+types.size());
        this.types = types;
        this.context = context;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder()");
        View view = LayoutInflater.from(context).inflate(R.layout.home_cat_type_row, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // The displayed title is resolved from the type key through TypeModel.getTypeTitle, not
        // taken from a stored name.
        holder.textViewCatName.setText(TypeModel.getTypeTitle(context, types.get(position).getKey()));

        // A filter is built on every bind and captured by the lambda below, so a recycled row's
        // click listener is replaced each time and always opens the type that is bound now.
        PoisnewFilter poisnewFilter = new PoisnewFilter();
        poisnewFilter.setType(types.get(position).getKey());

        View.OnClickListener seeAllClickListener = v -> {
            Log.d(TAG, "on Object type click");
            context.startActivity(PoisnewActivity.newInstance(context, poisnewFilter));
        };
        // Both the title and the "see all" label share one listener and lead to the same filtered
        // screen.
        holder.textViewCatName.setOnClickListener(seeAllClickListener);
        holder.textSeeAllLabel.setOnClickListener(seeAllClickListener);

        // A new nested adapter and layout manager are set on every bind, so a recycled row never
        // keeps showing the previous type's categories.
        HomePoiCatListAdapter homeCatListAdapter = new HomePoiCatListAdapter(types.get(position).getPoiCats(), context);
        holder.recyclerViewHorizontal.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerViewHorizontal.setAdapter(homeCatListAdapter);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {
        public FlexboxLayout flexContainer;
        public TextView textViewCatName, textSeeAllLabel;
        public RecyclerView recyclerViewHorizontal;

        public HomeViewHolder(View itemView) {
            super(itemView);
            flexContainer = itemView.findViewById(R.id.flexHeadContainer);
            textViewCatName = itemView.findViewById(R.id.catBlockTitle);
            textSeeAllLabel = itemView.findViewById(R.id.seeAllLabel);
            recyclerViewHorizontal = itemView.findViewById(R.id.categories_recycler_view);
        }
    }
}
