/*
 * Keeps a caller's in-memory list of trips in step with the signed-in user's Firestore trips
 * collection, and holds small conversion helpers for trip and POI data. registerTripsListener is
 * the core: each snapshot event edits the shared list the caller passes in, matching entries by
 * document id, and then calls the caller's onUpdate so it can redraw from that same list. Trips
 * added to the list carry their DocumentReference, which firestoreUpdateTrip later uses to
 * overwrite that document. The JSON and id-list helpers are pure conversions that read only their
 * arguments.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips;

import android.util.Log;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.ListenerRegistration;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTripsHelper
{
    private static final String  TAG = "MyTripsHelper";

    public interface onSynchCompleted{
        void onSuccessWithoutChanges();
        void onSuccessWithChanges();
        void onFailure();
    }

    /**
     * Writes the whole model over the document at its stored reference with set(), so the
     * reference must already be attached, as registerTripsListener does. The result is only
     * logged, and the caller is not told whether the write succeeded.
     */
    public static void firestoreUpdateTrip(MyTripModelFire tripToUpdate) {
        Log.d(TAG, "firestoreUpdateTrip()");
        tripToUpdate.getReference()
                .set(tripToUpdate)
                .addOnSuccessListener(aVoid -> Log.d(TAG, "DocumentSnapshot successfully written!"))
                .addOnFailureListener(e -> Log.w(TAG, "Error writing document", e));
    }

    public interface onTripUpdateListener{
        void onUpdate();
    }

    /**
     * The list passed in is owned and changed by this listener on every event, and the caller
     * should pass an empty list: Firestore's first event reports every existing document as ADDED,
     * so all of them are appended. The returned registration must be removed by the caller to stop
     * the updates.
     */
    public static ListenerRegistration registerTripsListener(ArrayList<MyTripModelFire> tripList, onTripUpdateListener listener)
    {
        return App.user.getFireTripsRef()
                .addSnapshotListener(((queryDocumentSnapshots, e) -> {
                    Log.d(TAG, "registerTripsListener -> onEvent()");
                    // On a listen error nothing in the list changes and onUpdate is not called.
                    if (e != null) {
                        Log.d(TAG, "listen:error", e);
                        return;
                    }
                    for (DocumentChange dc : queryDocumentSnapshots.getDocumentChanges()) {
                        Log.d(TAG, "Change type: " + dc.getType());
                        if (dc.getType() == DocumentChange.Type.ADDED) {
                            MyTripModelFire trip = dc.getDocument().toObject(MyTripModelFire.class);
                            // The reference is attached so later writes through the model can
                            // target this same document.
                            trip.setReference(dc.getDocument().getReference());
                            tripList.add(trip);
                        }
                        if (dc.getType() == DocumentChange.Type.REMOVED) {
                            Log.d(TAG, "Removed: " + dc.getDocument().getData());
                            for (int i = 0; i < tripList.size(); i++) {
                                // Entries are matched by comparing the model's getId() with the
                                // Firestore document id.
                                if (tripList.get(i).getId().equals(dc.getDocument().getId())) {
                                    tripList.remove(i);
                                }
                            } ;
                        }
                        if (dc.getType() == DocumentChange.Type.MODIFIED) {
                            Log.d(TAG, "Modified: " + dc.getDocument().getData());
                            for (int i = 0; i < tripList.size(); i++) {
                                if (tripList.get(i).getId().equals(dc.getDocument().getId())) {
                                    // A modified document replaces the matching entry at the same
                                    // index with a fresh model and reference, so list order is
                                    // kept.
                                    MyTripModelFire trip = dc.getDocument().toObject(MyTripModelFire.class);
                                    trip.setReference(dc.getDocument().getReference());
                                    tripList.set(i, trip);
                                }
                            } ;
                        }
                    }
                    // Called once per event, after all its changes are applied, even when the
                    // event held no changes.
                    listener.onUpdate();
                }));
    }

    /**
     * Linear scan returning the first trip whose server id matches; returns null for an empty list
     * or when nothing matches.
     */
    public static MyTripModel getTripByIDServer(int id, ArrayList<MyTripModel> models)
    {
        for(MyTripModel m : models) {
            if(m.getIdServer() == id)
                return m;
        }
        Log.d(TAG, "Nerado");
        return null;
    }

    /**
     * Builds one JSON object per trip, in list order, with keys trip_id_app, trip_hash, version,
     * name and pois. A JSONException is caught per trip, so that trip is still appended with the
     * fields written before the failure.
     */
    private static String mytripsToJSONString(List<MyTripModel> tripList){
        JSONArray trips = new JSONArray();
        JSONObject jTrip;
        for(MyTripModel trip : tripList)
        {
            jTrip = new JSONObject();
            try {
                jTrip.put("trip_id_app", trip.getId());
                jTrip.put("trip_hash", trip.getTripHash());
                jTrip.put("version", trip.getVersion());
                jTrip.put("name", trip.getName());
                jTrip.put("pois", intListToJSONArray(trip.getPoiListIds()));
                Log.d(TAG,"Jasontas tripas: "+jTrip.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trips.put(jTrip);
        }
        Log.d(TAG,"mytripsToJSONString(): "+trips.toString());
        return trips.toString();
    }

    private static JSONArray intListToJSONArray(List<Integer> list){
        JSONArray array = new JSONArray();
        for(Integer i : list)
            array.put(i);

        return array;
    }

    /**
     * Returns POI ids in the same order and count as the input list.
     */
    public static List<Integer> PoiListToIDList(ArrayList<PoiModel2> tripPoiList) {
        Log.d(TAG,"PoiListToIDList before: "+tripPoiList.toString());
        List<Integer> ids = new ArrayList<>();

        for(PoiModel2 poi : tripPoiList)
            ids.add(poi.getId());
        Log.d(TAG,"PoiListToIDList after: "+ids.toString());

        return ids;
    }

    public static boolean isPoiInTripList(int poi_id,ArrayList<MyTripModelFire> trips)
    {
        return false;
    }




}
