/*
 * Shows one trip from the user's Firestore trips collection and lets the user rename it, reorder
 * its POIs by dragging, and delete it. The document id comes from the launching intent; a snapshot
 * listener on that document is the only thing that fills trip, and each event rebuilds the model
 * and pushes it into the list adapter and labels. The adapter is built before any data exists and
 * is updated in place as snapshots arrive. Delete removes the document, stops the listener and
 * returns a result to the calling list screen.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.OnStartDragListener;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.SimpleItemTouchHelperCallback;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.MytripsDetailPoiListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.MytripsEditNameDialog;

/*
Shows a single trip stored in the user's Firestore trips collection
 */

public class MytripDetailActivity extends BaseActivity implements OnStartDragListener {

    private static final String TAG = MytripDetailActivity.class.getSimpleName();

    private TextView xmlNameLabel;
    private RecyclerView xmlPoiRecyclerView;
    private TextView xmlNameEdit;
    private TextView xmlNoPoisLabel;

    private MytripsDetailPoiListAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Stays null until the first snapshot arrives, so code that reads it before then must check
     * for null.
     */
    private MyTripModelFire trip = null;  // contains list of pois
    private String tripId; // passed in the launching intent
    private DocumentReference tripFireDocRef;
    private ListenerRegistration firestoreListener;
    /**
     * Set once a snapshot has loaded; a later missing document is then reported as deleted by
     * someone else instead of not found.
     */
    private boolean tripLoaded = false;

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        setContentView(R.layout.mytrips_detail_act);
        setTitle(R.string.mytrips_title_trip_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        forcePortraitModeOnSmallScreens();
        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

        // The extra holds the Firestore document id of the trip, not a numeric id.
        tripId = getIntent().getStringExtra(MytripListActivity.INT_TRIP_ID);

        xmlNameLabel        = findViewById(R.id.tripNameLabel);
        xmlNoPoisLabel      = findViewById(R.id.noObjLabel);
        xmlNameEdit         = findViewById(R.id.edit);
        xmlPoiRecyclerView  = findViewById(R.id.poi_list);


        xmlPoiRecyclerView.setHasFixedSize(true);
        xmlPoiRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // trip is still null here; the adapter receives real data through updateData when the
        // first snapshot arrives.
        adapter = new MytripsDetailPoiListAdapter(trip, this);
        xmlPoiRecyclerView.setAdapter(adapter);

        // Swipe and drag gestures from the touch helper are handed to the adapter through this
        // callback.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(xmlPoiRecyclerView);

        // The same reference is used both for listening and for deleting the trip.
        tripFireDocRef = App.user
                .getFireTripsRef()
                .document(tripId);

        // Listen to changes in this trip
        firestoreListener = tripFireDocRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                // An error, a null snapshot and a document that no longer exists are all handled
                // as a failure that sends the user back to the trip list.
                if (e != null || snapshot == null || !snapshot.exists()) {
                    Log.w(TAG, "Failed loading POI firestore document.", e);
                    // Example: if the trip showed earlier and another device deletes it,
                    // tripLoaded is true and the deleted-by-third-party message is shown; on a bad
                    // id at first load it is false and the not-found message is shown.
                    int msgResourcePointer = tripLoaded ?
                            R.string.mytrips_trip_deleted_by_3rdparty :
                            R.string.mytrips_trip_not_found;

                    Toast.makeText(getApplicationContext(), msgResourcePointer,Toast.LENGTH_SHORT).show();
                    // The list screen is started without finishing this activity.
                    Intent intent = new Intent(getApplicationContext(), MytripListActivity.class);
                    startActivity(intent);

                    return;
                }
                Log.d(TAG, "Atnaujinta Trip info i\u0161 Firestore: "+snapshot.getData());
                tripLoaded = true;

                // init. trip
                trip = snapshot.toObject(MyTripModelFire.class);
                // The reference is attached so trip.save() and later writes can find this
                // document.
                trip.setReference(snapshot.getReference());

                xmlNameLabel.setText(trip.getName());
                // Each event replaces the adapter's data with the freshly built model, and the
                // empty label is recomputed from its POI count.
                adapter.updateData(trip);
                if(trip.getPoiCount()==0)
                    xmlNoPoisLabel.setVisibility(View.VISIBLE);
                else
                    xmlNoPoisLabel.setVisibility(View.GONE);

            }
        });

        xmlNoPoisLabel.setText(Html.fromHtml(getString(R.string.mytrips_no_pois_in_trip)));

        xmlNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads trip.getName() when clicked; before a snapshot has loaded there is no
                // trip to rename.
                if (trip == null) return;
                MytripsEditNameDialog.newInstance(nameEditCallback, trip.getName())
                        .show(getFragmentManager(), "EditTripName");
            }
        });
    }

    /**
     * The adapter receives this activity as its OnStartDragListener; a drag it reports here is
     * passed to the ItemTouchHelper attached to the list.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        Log.d(TAG,"onStartDrag()");
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop()");
    }

    @Override
    protected void onDestroy() {
        // The trip is listened to for as long as the screen exists, however it is left.
        firestoreListener.remove();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume()");

        // Before the first snapshot trip is null and the label is hidden; it shows only for a
        // loaded trip with zero POIs.
        if(trip!= null && trip.getPoiCount()==0) {
            xmlNoPoisLabel.setText(Html.fromHtml(getString(R.string.mytrips_no_pois_in_trip)));
            xmlNoPoisLabel.setVisibility(View.VISIBLE);
        }
        else
            xmlNoPoisLabel.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mytrips_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected");

        // Returning true marks the item as handled here; unknown ids go to the base class.
        switch (item.getItemId()) {

            case R.id.delete:
                createRouteDeleteDialog();
                break;

            case R.id.open_map:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void createRouteDeleteDialog() {
        Log.d(TAG, "createRouteDeleteDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.mytrips_sure_to_delete_trip);
        builder.setPositiveButton(R.string.action_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d(TAG, "createRouteDeleteDialog -> delete");
                // The delete is issued without waiting for its result, so the success toast below
                // is shown as soon as the request is made.
                tripFireDocRef
                        .delete();

                // Removing the listener right after the delete keeps the deletion from reaching
                // onEvent as a missing document, which would show the deleted-by-others message
                // and open the list again.
                firestoreListener.remove();
                trip = null;

                Toast.makeText(getApplicationContext(),  getString(R.string.mytrips_trip_delete_success),Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();

                // Report the change to the calling activity
                Intent intent = new Intent();
                intent.putExtra(MytripListActivity.VAR_POI_LIST_UPDATED,true);
                // RESULT_OK with the flag set to true lets the caller know its trip list changed.
                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        }).setNegativeButton(R.string.action_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Renames the loaded model and hands persistence to save(); trip is non-null here because the
     * click handler opens the dialog only once a trip exists.
     */
    MytripsEditNameDialog.tripNameCallback nameEditCallback = new MytripsEditNameDialog.tripNameCallback() {

        @Override
        public void onOkClick(String name) {
            trip.setName(name);
            trip.save();
        }
    };

    // route detail doesnt need it
    @Override
    protected boolean usesGPS(){ return false; }
}
