/*
 * Lets the user add one POI to a new trip while showing their existing trips in a list that
 * updates live from Firestore. newInstance stores the POI id in the arguments; onCreateView builds
 * the list, the new-trip checkbox and input, and the Add button. onStart registers a trips
 * listener through MyTripsHelper that refreshes the adapter on each snapshot, and onStop removes
 * it, so the two stay paired. On Add the dialog may create a trip, tells the callback whether the
 * POI now sits in any trip, and dismisses.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.ListenerRegistration;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MyTripsHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.TravelSelectDialogAdapter;

import java.util.ArrayList;

public class ChooseTravelDialogFragment extends DialogFragment {
    private static final String TAG = "ChooseTravelDialogFr.";
    private ListenerRegistration firestoreListener;
    /**
     * A new list is handed to MyTripsHelper on each start; the adapter refresh and the Add handler
     * both read it.
     */
    private ArrayList<MyTripModelFire> trips = new ArrayList<>();
    private addToMytripsCallback callback;
    private TravelSelectDialogAdapter adapter;
    /**
     * Set to true until the first snapshot after each start arrives, so the initial load does not
     * show an "updated" toast.
     */
    private boolean firstLoad = true;

    /**
     * The POI id goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment; the callback is only kept in a field, so a recreated fragment has none until
     * setCallback runs again, and the Add handler checks for null.
     */
    public static ChooseTravelDialogFragment newInstance(int poi_id, addToMytripsCallback callback) {
        ChooseTravelDialogFragment f = new ChooseTravelDialogFragment();

        Bundle args = new Bundle();
        args.putInt("poiId", poi_id);
        f.setArguments(args);
        f.setCallback(callback);

        return f;
    }

    public void setCallback(addToMytripsCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after this method returns, so the title is dropped here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.theme_dialog_bg);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG,"onCreateView");
        // Set by newInstance; used by the adapter, the trip creation and the trip check on Add.
        int poi_id = getArguments().getInt("poiId");
        final View view = inflater.inflate(R.layout.mytrips_add_dialog, container, false);
        final CheckBox xmlTripNameCheckbox = view.findViewById(R.id.newTripNameCheckbox);
        final EditText xmlTripNameInput = view.findViewById(R.id.newTripNameInput);

        // The list starts empty and is filled by the updateData call in the snapshot callback
        // registered in onStart.
        adapter = new TravelSelectDialogAdapter(poi_id, new ArrayList<>());
        RecyclerView list = view.findViewById(R.id.travels_list);
        list.setAdapter(adapter);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));


        // With no trips yet, the checkbox is pre-ticked and the default first-trip name filled in,
        // so one Add press creates the first trip. This runs before the TextWatcher is attached,
        // so this setText does not trigger it.
        if(App.user.getTripList().size() == 0){
            xmlTripNameCheckbox.setChecked(true);
            xmlTripNameInput.setText(getString(R.string.mytrips_first_trip_name));
            xmlTripNameInput.clearFocus();
        }

        xmlTripNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG,"key ivestas ");
                // The checkbox follows whether the name is empty: typing one letter ticks it, and
                // deleting back to empty unticks it.
                if(xmlTripNameInput.getText().length() > 0){
                    xmlTripNameCheckbox.setChecked(true);
                } else {
                    xmlTripNameCheckbox.setChecked(false);
                }
            }
        });




        Button btnAdd = view.findViewById(R.id.addToTravel);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"addToTravel.onclick()");
                // Only a ticked checkbox creates a trip; an empty name stops here with a toast,
                // leaving the dialog open and the callback uncalled.
                if(xmlTripNameCheckbox.isChecked()) {
                    String tripName = xmlTripNameInput.getText().toString();
                    if(tripName.length() == 0){
                        Toast.makeText(getActivity(), getString(R.string.mytrips_must_enter_name), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MyTripModelFire.createTrip(tripName, poi_id);
                    Toast.makeText(getActivity(), getString(R.string.msg_changes_saved), Toast.LENGTH_SHORT).show();
                }

                // The caller hears whether the POI is now in some trip.
                if (callback != null) {
                    // Starts true when a trip was just made with this POI, then ORs in each trip
                    // from the latest snapshot. Example: unticked with three trips, none holding
                    // the POI, gives removedFromAll; if any one holds it, addedToSomeTrips.
                    boolean inTrips = xmlTripNameCheckbox.isChecked();
                    for (MyTripModelFire trip : trips) inTrips |= trip.isPoiInTrip(poi_id);
                    if (inTrips) callback.addedToSomeTrips(); else callback.removedFromAll();
                }

                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //FIREBASE
        // The first snapshot lists every trip again, so it fills a new list and shows no toast.
        trips = new ArrayList<>();
        firstLoad = true;
        // The lambda reads the trips field, which now points at the new list, and passes it to the
        // adapter on every snapshot.
        firestoreListener = MyTripsHelper.registerTripsListener(trips, () -> {
            adapter.updateData(trips);

            if(!firstLoad){
                Toast.makeText(getActivity(), getString(R.string.mytrips_trip_updated), Toast.LENGTH_SHORT).show();
            }
            firstLoad = false;
        });
    }

    @Override
    public void onStop() {

        // onStart always runs before onStop, so firestoreListener is set by the time it is removed
        // below.
        Log.d(TAG,"onStop");
        // The listener is registered in onStart and removed here. This stops snapshot
        // callbacks from touching the adapter after the dialog is hidden.
        firestoreListener.remove();

        super.onStop();
    }

    /**
     * Each Add press that gets past the name check calls exactly one of these, when a callback is
     * set.
     */
    public interface addToMytripsCallback {
        void addedToSomeTrips();
        void removedFromAll();
    }
}
