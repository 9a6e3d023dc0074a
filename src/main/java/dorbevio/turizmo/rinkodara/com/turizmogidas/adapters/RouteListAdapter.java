/*
 * Shows routes as cards. Each card shows the first photo, name, duration, distance with a
 * travel-type icon, net thumb rating, and lock state: free, unlocked, or locked with a price. The
 * list arrives through setDataList. Tapping a card writes that route's id into the activity-scoped
 * RoutesViewModel, which is obtained once in the constructor. Lock state is read from an
 * UnlockedRoutesRepo built from the application context, and durations are formatted by a
 * PrettyTime set to round to half.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.UnlockedRoutesRepo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyTime;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RouteListAdapter";

    private List<RouteModel> dataList;
    private BaseActivity activity;
    /**
     * Fetched through ViewModelProvider keyed on the activity, so it is the same RoutesViewModel
     * instance that other components of that activity receive.
     */
    private final RoutesViewModel viewModel;
    /**
     * Configured once with setRoundToHalf(true) and used for every duration label.
     */
    private final PrettyTime prettyTime;
    /**
     * Built from the application context; it answers both whether a route supports locking and
     * whether it is unlocked.
     */
    private final UnlockedRoutesRepo unlockedRoutes;
    private AppCompatImageView xml_time_icon;

    public RouteListAdapter(BaseActivity activity) {
        this.activity = activity;
        RoutesViewModel.Factory mFactory = new RoutesViewModel.Factory(activity.getApplication());
        viewModel = new ViewModelProvider(activity, mFactory).get(RoutesViewModel.class);

        prettyTime = new PrettyTime();
        prettyTime.setRoundToHalf(true);

        unlockedRoutes = new UnlockedRoutesRepo(activity.getApplicationContext());
    }

    /**
     * Replaces the list reference without any notify call.
     */
    public void setDataList(List<RouteModel> dataList) {
        this.dataList = dataList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.route_list_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RouteModel model = dataList.get(position);
        ((ItemViewHolder) holder).bind(model);
    }


    @Override
    public int getItemCount(){
        return dataList.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private View cardView;
        private ImageView xml_image;
        private TextView xml_name,  xml_duration_label, xml_thumb_label, xml_distance_text;
        private AppCompatImageView xml_travelType_icon;
        private ImageView xml_thumb_icon;
        private LinearLayout xml_duration_block, xml_thumb_block, xml_distance_block, xml_details_block;
        private TextView distanceValue;
        private TextView routeUnlockedStatusText;
        private ImageView routeUnlockedStatusIcon;

        private ItemViewHolder(View cardView) {
            super(cardView);
            this.cardView = cardView;
            this.xml_image = cardView.findViewById(R.id.audio_guide_image);
            this.xml_name = cardView.findViewById(R.id.audio_guide_text);
            this.xml_distance_block = cardView.findViewById(R.id.distance_block);
            this.xml_distance_text = cardView.findViewById(R.id.distance_label);
            this.xml_travelType_icon = cardView.findViewById(R.id.travel_type_icon);
            this.xml_duration_block = cardView.findViewById(R.id.duration_block);
            this.xml_duration_label = cardView.findViewById(R.id.duration_label);
            this.xml_thumb_block = cardView.findViewById(R.id.thumb_block);
            this.xml_thumb_label = cardView.findViewById(R.id.thumb_label);
            this.xml_thumb_icon = cardView.findViewById(R.id.thumb_icon);

            this.routeUnlockedStatusText = cardView.findViewById(R.id.routeUnlockedStatusText);
            this.routeUnlockedStatusIcon = cardView.findViewById(R.id.routeUnlockedStatusIcon);

            this.xml_details_block = cardView.findViewById(R.id.route_details);

            // A click with NO_POSITION is ignored. Otherwise the route at the holder's current
            // position becomes the active route in the shared view model.
            this.cardView.setOnClickListener(view-> {
                int dataIndex = getAdapterPosition();
                if (dataIndex == RecyclerView.NO_POSITION) return;
                int routeId = dataList.get(dataIndex).getId();
                viewModel.setActiveRouteId(routeId);

            });

        }

        public void bind(RouteModel model) {
            // Only the first photo is used. A null or empty photo list loads no_photo instead,
            // which also overwrites a recycled image.
            if ((model.getPhotosMedia() != null) && (model.getPhotosMedia().size() > 0)) {
                Glide.with(activity)
                        .load(model.getPhotosMedia().get(0).getAnyUrl())
                        .into(xml_image);
            } else {
                Glide.with(activity)
                        .load(R.drawable.no_photo)
                        .into(xml_image);
            }

            xml_name.setText(model.getName());

            // Each optional block is set to VISIBLE or GONE on every bind, so a recycled card
            // never keeps another route's block. A duration of 0 or less hides the duration block.
            if (model.getDuration() > 0) {
                xml_duration_block.setVisibility(View.VISIBLE);
                xml_duration_label.setText( prettyTime.getDurationString(model.getDuration()) );
            } else {
                xml_duration_block.setVisibility(View.GONE);
            }

            // The travel-type icon is only updated when the distance block is shown; a distance of
            // 0 or less hides the whole block.
            if (model.getDistance() > 0) {
                xml_distance_block.setVisibility(View.VISIBLE);
                xml_distance_text.setText( Utils.formatDistance(model.getDistance()) );
                xml_travelType_icon.setImageResource( Utils.getTravelTypeDrawableId(model.getTravelType()) );
            } else {
                xml_distance_block.setVisibility(View.GONE);
            }

            // liked / disliked
            if (model.getThumbRate() == 0) {
                // A rating of 0 hides the block. Otherwise the signed number is shown. Example: -3
                // shows "-3" with the dislike icon, and 5 shows "5" with the like icon.
                xml_thumb_block.setVisibility(View.GONE);
            } else {
                xml_thumb_block.setVisibility(View.VISIBLE);
                xml_thumb_label.setText(String.valueOf(model.getThumbRate()));
                if (model.getThumbRate() > 0) {
                    xml_thumb_icon.setImageResource(R.drawable.like);
                } else {
                    xml_thumb_icon.setImageResource(R.drawable.dislike);
                }
            }


            setupRouteUnlockedStatus(model);

        }


        /**
         * Chooses one of three states. A route that does not support locking gets the free-gift
         * icon and free text. An unlocked route gets the open-lock icon. A locked route gets the
         * closed-lock icon plus the price from amountWithCurrencySymbol, filled into the
         * route_unlock_status_price string.
         */
        private void setupRouteUnlockedStatus(RouteModel model) {
            if (!unlockedRoutes.isSupportLocking(model)) {
                routeUnlockedStatusIcon.setImageResource(R.drawable.route_free_gift_icon);
                routeUnlockedStatusText.setText(R.string.route_unlock_status_free);
            } else {
                if (unlockedRoutes.isUnlocked(model)) {
                    routeUnlockedStatusIcon.setImageResource(R.drawable.route_unlocked_lock_icon);
                    routeUnlockedStatusText.setText(R.string.route_unlock_status_unlocked);
                } else {
                    routeUnlockedStatusIcon.setImageResource(R.drawable.route_locked_lock_icon_primary_color);
                    if (model.price == null) {
                        // A locked route with no price gets blank text, which also clears a price
                        // left over from a recycled card.
                        routeUnlockedStatusText.setText("");
                    } else {
                        String priceText = activity.getString(R.string.route_unlock_status_price, model.price.amountWithCurrencySymbol());
                        routeUnlockedStatusText.setText(priceText);
                    }
                }
            }
        }
    }

    }
