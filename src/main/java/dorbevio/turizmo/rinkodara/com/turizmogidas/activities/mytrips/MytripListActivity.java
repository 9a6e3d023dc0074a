/*
 * Lists the signed-in user's trips and lets them create new ones. When the user is logged in, a
 * MyTripsHelper snapshot listener keeps the trips list in step with the Firestore collection and,
 * after each event, refreshes the adapter and the no-trips label from that list. Creating a trip
 * only adds a document to the collection; the new trip reaches the screen through that same
 * listener. A user who is not logged in is sent to the home screen and no listener is registered.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.ListenerRegistration;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.MytripsAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.MytripsEditNameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MytripListActivity extends BaseActivity{

    /**
     * Intent extra key under which the detail screen reads the trip's Firestore document id.
     */
    public static final String INT_TRIP_ID = "trip_id_app";
    private static final String TAG = MytripListActivity.class.getSimpleName();

    private RecyclerView xmlTripsRecyclerView;
    private TextView xmlHaveNoTripsLabel;
    private TextView syncMessage;

    private ListenerRegistration firestoreListener;
    private ArrayList<MyTripModel> myTrips = new ArrayList<>();
    /**
     * Shared with the snapshot listener, which edits it directly; it must start empty because the
     * first event appends every existing trip.
     */
    private ArrayList<MyTripModelFire> trips = new ArrayList<>();

    private MytripsAdapter adapter;

    private int user_id;
    private int routeId;
    private String newCreateName;
    private int deleteId;

    private static final int TRIP_NAME_DIALOG = 501;
    /**
     * Result extra set to true by the detail screen after a trip is deleted.
     */
    protected static final String VAR_POI_LIST_UPDATED = "poiListUpdated";


    @Override
    protected String tag() {  return TAG; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytrips_list_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.mytrips_title);
        forcePortraitModeOnSmallScreens();
        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

        xmlTripsRecyclerView = findViewById(R.id.user_travels_list);
        syncMessage = findViewById(R.id.sync_message);
        xmlHaveNoTripsLabel = findViewById(R.id.noObjLabel);

        // Starts with an empty list; data arrives only through updateData in the listener
        // callback.
        adapter = new MytripsAdapter(new ArrayList<>(), this);
        xmlTripsRecyclerView.setAdapter(adapter);
        xmlTripsRecyclerView.setHasFixedSize(true);
        xmlTripsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        syncMessage.setText("");
        xmlHaveNoTripsLabel.setText(R.string.mytrips_press_plus);

        if(App.user.isLoggedIn())
        {
            // The registration is kept so onDestroy can stop the updates.
            firestoreListener = MyTripsHelper.registerTripsListener(trips, () -> {

                adapter.updateData(trips);
                // The no-trips label is visible only when the list holds zero trips after an
                // event.
                if(trips.size()>0)
                    xmlHaveNoTripsLabel.setVisibility(View.GONE);
                else
                    xmlHaveNoTripsLabel.setVisibility(View.VISIBLE);
            });
        }
        else {
            // Without a logged-in user this screen closes at once and firestoreListener stays
            // null.
            Toast.makeText(this, R.string.mytrips_login_to_use_mytrips, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu()");
        getMenuInflater().inflate(R.menu.mytrips_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Log.d(TAG,"Option clicked");
        if (id == R.id.add) {
            // Creates dialog and sets it's callback func for new trip name
            MytripsEditNameDialog.newInstance(name -> {

                Log.d(TAG, "onOkClick() to create new trip: "+name);
                // Create new trip and add it to firestore
                Map<String, Object> data = new HashMap<>();
                // Only name, privacy and last_activity are written; Firestore generates the
                // document id.
                data.put("name", name);
                data.put("privacy", "private");
                data.put("last_activity", "nau");

                // The write is not awaited; the new trip appears when the snapshot listener
                // reports it as ADDED.
                App.user.getFireTripsRef().add(data);

                onResume(); // refresh activity/UI

            }, "").show(getFragmentManager(), "CreateNewTravelDialogFragment");
        }

        // The add item is handled above but the result still comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onStop");
        // No listener is registered when the user is not logged in
        if (firestoreListener != null)
            firestoreListener.remove();
        super.onDestroy();
    }

    @Override
    protected boolean usesGPS(){ return true; }
}
