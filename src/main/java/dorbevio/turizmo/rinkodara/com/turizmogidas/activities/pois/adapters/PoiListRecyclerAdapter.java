/*
 * Displays POI cards with a photo, name, shortened category, distance, a lock icon and an
 * add-to-trip heart, and forwards card taps to PoisViewModel. The list starts empty and is swapped
 * out whole by setPoiList, which redraws every row; updatePoiById redraws only the row with a
 * given id. Each holder binds from the shared pois list by position, and its click handlers look
 * the item up again by current adapter position. Lock state comes from the view model and trip
 * membership from App.user, both read only at bind time, so a card shows changes to them only once
 * it is rebound.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.adapters;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.ViewModels.PoisViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.ChooseTravelDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.SocialRegisterDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyDistance;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PoiListRecyclerAdapter extends RecyclerView.Adapter<PoiListRecyclerAdapter.PoiViewHolder> {
    private static final String TAG = PoiListRecyclerAdapter.class.getSimpleName();
    private final PoisViewModel viewModel;
    private Activity activity;
    /**
     * Starts as an empty list, so getItemCount is 0 until setPoiList is called.
     */
    private List<PoiModel2> pois = new ArrayList<>();

    private final PrettyDistance prettyDist;

    public PoiListRecyclerAdapter(Activity activity, PoisViewModel viewModel) {
        Log.d(TAG, "PoiListRecyclerAdapter()");
        this.activity = activity;
        this.viewModel = viewModel;
        prettyDist = new PrettyDistance();
        prettyDist.setNumberTag("<strong>", "</strong>");
    }

    public void setPoiList(List<PoiModel2> dataList){
        // Stored by reference; notifyDataSetChanged makes every visible row bind again against the
        // new list.
        this.pois = dataList;
        notifyDataSetChanged();
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_card_layout, parent, false);
        return new PoiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    /**
     * Linear scan that refreshes only the first match and then stops; with ids [5, 9, 9] and id 9,
     * only position 1 is redrawn, and an id that is not in the list changes nothing.
     */
    public void updatePoiById(int id) {
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).getId() == id) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * An inner class, so bind and the click handlers can read pois, viewModel and activity
     * directly.
     */
    class PoiViewHolder extends RecyclerView.ViewHolder{
        private ImageView xmlPoliFoto, xmlAddToTrip;
        private TextView xmlPoiName,xmlDistanceToUser,xmlPoiCategory;
        private final ImageView poiLockedStatusIcon;

        PoiViewHolder(View itemView) {
            super(itemView);

            xmlPoliFoto = itemView.findViewById(R.id.poi_img);
            xmlPoiName = itemView.findViewById(R.id.poi_name);
            xmlAddToTrip = itemView.findViewById(R.id.add_to_fav_icon);
            xmlDistanceToUser = itemView.findViewById(R.id.distance_to_user);
            xmlPoiCategory = itemView.findViewById(R.id.poi_category);
            poiLockedStatusIcon = itemView.findViewById(R.id.poiLockedStatusIcon);
            xmlAddToTrip.setVisibility(View.VISIBLE);
            // addToMytripListener is declared further down, but as an instance field it is already
            // initialised before this constructor body runs.
            xmlAddToTrip.setOnClickListener(addToMytripListener);

            itemView.setOnClickListener(v->{
                Log.d(TAG, "Paspaustas adapteris: " + getAdapterPosition());
                // A tap that arrives while the item is being removed or the layout is pending has
                // no position and is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                PoiModel2 poi = pois.get(getAdapterPosition());
                viewModel.onPoiClickedInList(poi);
            });
        }

        private void bind(int pos){
            Log.d(TAG, "bind()");
            final PoiModel2 poi = pois.get(pos);

            // Without thumbnail media, an empty source is loaded, which avoids calling getAnyUrl
            // on null.
            String defaultGlideSrc = poi.getThumbMedia() != null ?
                    poi.getThumbMedia().getAnyUrl() : "";

            GlideApp.with(activity)
                    .load(defaultGlideSrc)
                    .placeholder(R.drawable.no_photo)
                    .into(xmlPoliFoto);

            // -1 means distance unknown; the text is then cleared, so a recycled card does not
            // keep the distance of an earlier POI.
            if(poi.getDistanceToUser() != -1){
                String distance = prettyDist.get(poi.getDistanceToUser());
                xmlDistanceToUser.setText(distance);
            } else {
                xmlDistanceToUser.setText("");
            }

            // The name may contain HTML markup, which is rendered by Html.fromHtml, not shown as
            // literal text.
            xmlPoiName.setText(Html.fromHtml(poi.getName()));
            // The category name is cut down by Utils.restrictStringLength with a limit of 22.
            xmlPoiCategory.setText(Utils.restrictStringLength(poi.getCatName(),22));

            setupLockedStatusIcon(poi);
            // Membership is checked by POI id against all POIs in the user's trips.
            setAddToMytripsIconState(App.user.getAllPoisInTrips().contains(poi.getId()));
        }

        private void setupLockedStatusIcon(PoiModel2 poi) {
            if (viewModel.isPoiLocked(poi)) {
                poiLockedStatusIcon.setImageResource(R.drawable.route_locked_lock_icon_primary_color);
                poiLockedStatusIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the card layout does not
                // shift between locked and unlocked POIs.
                poiLockedStatusIcon.setVisibility(View.INVISIBLE);
            }
        }

        private void setAddToMytripsIconState(boolean addedToTrips){
            Log.d(TAG, "setAddToMytripsIconState(): "+addedToTrips);
            // A POI already in a trip shows the remove-heart icon; otherwise the add-heart icon is
            // shown.
            if(addedToTrips){
                xmlAddToTrip.setImageResource(R.drawable.heartminus_obj);
            }else{
                xmlAddToTrip.setImageResource(R.drawable.heart_add_obj);
            }
        }

        private View.OnClickListener addToMytripListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                int POIForDialogId  = pois.get(getAdapterPosition()).getId();
                Log.d(TAG,"onHover  POI: "+POIForDialogId);
                // Users who are not logged in get the registration dialog instead of the trip
                // chooser.
                if(!App.user.isLoggedIn()){
                    SocialRegisterDialogFragment dialog = new SocialRegisterDialogFragment();
                    dialog.show(activity.getFragmentManager(), "SocialRegisterDialogFragment");
                }else{
                    // Both callbacks are empty, so choices made in the dialog do not redraw this
                    // card; the heart changes only when the row is rebound, for example through
                    // updatePoiById.
                    ChooseTravelDialogFragment travelDialogFragment =
                            ChooseTravelDialogFragment.newInstance(POIForDialogId, new ChooseTravelDialogFragment.addToMytripsCallback() {
                                @Override
                                public void addedToSomeTrips() {}

                                @Override
                                public void removedFromAll() {}
                            });
                    travelDialogFragment.show(activity.getFragmentManager(),"ChooseTravelDialogFragment");
                }

            }
        };
    }
}
