/*
 * Lists the POIs of one route as cards. Each card shows the sequence badge, thumbnail, name, a
 * distance formatted by PrettyDistance, the category, and a heart that reflects whether the POI is
 * in any of the user's trips. Tapping a card stores that POI's id as the active one in the
 * activity-scoped RoutesViewModel. Tapping the heart opens a registration dialog for users who are
 * not logged in. For logged-in users it opens a trip chooser instead, and the chooser's callback
 * flips the heart icon on that row.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import android.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.ChooseTravelDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.SocialRegisterDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyDistance;

import java.util.List;


public class RouteDetailPoiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = RouteDetailPoiListAdapter.class.getSimpleName();
    private BaseActivity activity;
    /**
     * Taken from the route in the constructor; every position, click and item count indexes this
     * list.
     */
    private List<PoiModel2> poiList;
    /**
     * Built once with a strong tag pair set through setNumberTag, and shared by all rows for their
     * distance text.
     */
    private final PrettyDistance prettyDist;
    private RouteModel routeModel;

    public RouteDetailPoiListAdapter(RouteModel routeModel, BaseActivity activity) {
        this.routeModel = routeModel;
        this.poiList = routeModel.getPoiList();
        this.activity = activity;
        prettyDist = new PrettyDistance();
        prettyDist.setNumberTag("<strong>", "</strong>");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; rows use the same poi_card_layout as the trip adapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_card_layout, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PoiModel2 model = poiList.get(position);
        ((ItemViewHolder) holder).bind(model);
    }


    @Override
    public int getItemCount() {
        return poiList.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView xmlPoiImg, xmlAddToTrip;
        private TextView xmlPoiName, xmlDistanceToUser, xmlPoiPositionNr, xmlPoiCategory;


        private ItemViewHolder(View view) {
            super(view);

            this.xmlPoiImg  = view.findViewById(R.id.poi_img);
            this.xmlPoiName = view.findViewById(R.id.poi_name);
            this.xmlPoiPositionNr = view.findViewById(R.id.route_poi_position);
            this.xmlAddToTrip = view.findViewById(R.id.add_to_fav_icon);
            this.xmlDistanceToUser = view.findViewById(R.id.distance_to_user);
            this.xmlPoiCategory = view.findViewById(R.id.poi_category);
            // The heart icon is made visible only in this adapter.
            this.xmlAddToTrip.setVisibility(View.VISIBLE);
            // addToMytripListener is an instance field initializer, so it has already been
            // assigned when this constructor body runs and is never null here.
            this.xmlAddToTrip.setOnClickListener(addToMytripListener);

            // NO_POSITION (a holder with no current adapter position) is skipped.
            // ViewModelProvider keyed on the activity returns the same RoutesViewModel for every
            // caller in that activity, so the active POI id set here is seen by its other users.
            view.setOnClickListener(v->{
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Integer poiSqId = RouteDetailPoiListAdapter.this.poiList.get(getAdapterPosition()).getId();
                RoutesViewModel.Factory mFactory = new RoutesViewModel.Factory(activity.getApplication());
                RoutesViewModel routesViewModel = new ViewModelProvider(activity, mFactory).get(RoutesViewModel.class);
                routesViewModel.setActiveRoutePoiId( poiSqId );
            });

        }



        /**
         * A minus-heart means the POI is already in some trip; an add-heart means it is not.
         */
        private void setAddToMytripsIconState(boolean isAdded) {
            if (isAdded) {
                xmlAddToTrip.setImageResource(R.drawable.heartminus_obj);
            } else {
                xmlAddToTrip.setImageResource(R.drawable.heart_add_obj);
            }
        }
        private void bind(PoiModel2 poi) {
            Log.d(TAG, "Bind() poiId: " + poi.getId());
            // The badge shows only for a positive sequence number, and is GONE otherwise so a
            // recycled holder does not keep an old number.
            if (poi.getSequenceInList() > 0) {
                xmlPoiPositionNr.setVisibility(View.VISIBLE);
                xmlPoiPositionNr.setText( String.valueOf(poi.getSequenceInList()) );
            } else {
                xmlPoiPositionNr.setVisibility(View.GONE);
            }

            // With no thumbnail, the no_photo drawable is loaded explicitly, which also replaces
            // any image left from a recycled row.
            if (poi.getThumbMedia() != null) {
                Glide.with(activity)
                    .load( poi.getThumbMedia().getAnyUrl() )
                    .into( xmlPoiImg );
            } else {
                Glide.with(activity)
                    .load(R.drawable.no_photo)
                    .into( xmlPoiImg );
            }
            // The name is passed through Html.fromHtml, so markup or entities in it are rendered
            // rather than shown raw.
            xmlPoiName.setText( Html.fromHtml(poi.getName()) );

            // -1 means unknown distance; the text is then cleared, so a recycled row does not keep
            // a previous POI's distance.
            if (poi.getDistanceToUser() != -1) {
                xmlDistanceToUser.setText( prettyDist.get(poi.getDistanceToUser() ));
            } else {
                xmlDistanceToUser.setText("");
            }

            // Unlike the trip adapter, the category text is not truncated here.
            xmlPoiCategory.setText( poi.getCatName() );
            // Membership is checked against the user's POIs across all trips on every bind, so a
            // rebound row always reflects the current trip contents.
            setAddToMytripsIconState(App.user.getAllPoisInTrips().contains(poi.getId()));
        }


        /**
         * Declared inside the holder, so getAdapterPosition refers to the row whose heart was
         * tapped.
         */
        private View.OnClickListener addToMytripListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                int poiId = RouteDetailPoiListAdapter.this.poiList.get(getAdapterPosition()).getId();
                Log.d(TAG, "onHover  POI: " + poiId);
                // A logged-out user gets the social registration dialog; nothing is added.
                if (!App.user.isLoggedIn()) {
                    DialogFragment newFragment = new SocialRegisterDialogFragment();
                    newFragment.show(activity.getFragmentManager(), "SocialRegisterDialogFragment");

                } else {
                    Log.d(TAG, "onOptionsItemSelected -> adding to favorites. SKAITAU KELIONES");
                    // The chooser is given the POI id, and its callbacks update this holder's
                    // heart: addedToSomeTrips shows it as added, removedFromAll shows it as not
                    // added.
                    DialogFragment newFragment = ChooseTravelDialogFragment.newInstance(poiId, new ChooseTravelDialogFragment.addToMytripsCallback() {
                        @Override
                        public void addedToSomeTrips() {
                            Log.d(TAG, "addedToSomeTrips()");
                            setAddToMytripsIconState(true);
                        }
                        @Override
                        public void removedFromAll() {
                            Log.d(TAG, "removedFromAll()");
                            setAddToMytripsIconState(false);
                        }
                    });
                    newFragment.show(activity.getFragmentManager(), "ChooseTravelDialogFragment");
                }

            }
        };

    }



}
