/*
 * Shows route cards with a thumbnail and a name, and opens the routes screen for the tapped route.
 * The list comes from setDataList rather than the constructor. That method does not notify
 * observers, and getItemCount calls size() on the list. So setDataList has to run before the
 * RecyclerView first lays out, or be followed by a notify call. Clicks read the route at the
 * holder's adapter position when tapped.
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
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

public class HomeRouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "HomeRouteListAdapter";

    private List<RouteModel> dataList;
    private Context context;

    public HomeRouteListAdapter(Context context) {
        Log.d(TAG, "HomeRouteListAdapter()");
        this.context = context;
    }

    /**
     * Replaces the list reference only; no notify call is made here.
     */
    public void setDataList(List<RouteModel> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_route_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        RouteModel model = dataList.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.bind(model);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView guide_img;
        private TextView tour_name;

        private ItemViewHolder(View itemView) {
            super(itemView);
            guide_img = itemView.findViewById(R.id.guide_img);
            tour_name = itemView.findViewById(R.id.tour_name);

            itemView.setOnClickListener((View v) -> {
                int routeId = dataList.get(getAdapterPosition()).getId();
                // Starts the routes screen with the literal "routeClick", the route id and -1.
                Intent intent = RoutesnewActivity.newInstance(context, "routeClick", routeId, -1);
                context.startActivity(intent);
            });
        }

        private void bind(final RouteModel model) {
            Log.d(TAG, "bind()");

            // A missing thumb media yields a null URL instead of a dereference, and that null is
            // handed to Glide.
            String routeThumbUrl = model.getThumbMedia() == null ? null : model.getThumbMedia().getAnyUrl();
            Log.d(TAG, "Route thumb: " + routeThumbUrl);
            GlideApp.with(context).load(routeThumbUrl).centerCrop().placeholder(R.drawable.no_photo).into(guide_img);

            // The name is passed through Utils.cleanHtmlString before display.
            if (!Utils.isEmpty(model.getName()))
                tour_name.setText(Utils.cleanHtmlString(model.getName()));
            else
                tour_name.setText("");
        }
    }

}
