/*
 * Represents a trip stored as a Firestore document: name, privacy and the ordered point id list
 * are the serialized fields, and getters marked @Exclude stay out of the document. setReference
 * ties the object to its document and takes the id from it. addPoi and removePoi change the local
 * list and then write the whole list to the "pois" field, which is skipped while no reference is
 * set. createTrip builds a new document from a map in the user's trips collection, and save hands
 * the object to MyTripsHelper.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.util.Log;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.Exclude;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MyTripsHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MyTripModelFire {
    private static String TAG = "MyTripModelFire";
    // firebase doc id
    private String id;
    // public
    public String name;
    public String privacy;
    public ArrayList<Integer> pois = new ArrayList<>();

    // internal
    private DocumentReference reference;
    /**
     * Built from pois on the first getPoiList call; nothing in this class resets it, so after
     * addPoi or removePoi it still holds the earlier objects.
     */
    private ArrayList<PoiModel2> poiList = null;

    public MyTripModelFire() { } // Default constructor required for Firestore deserialization

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrivacy() {
        return privacy;
    }

    public ArrayList<Integer> getPois() {
        return pois;
    }


    //-------------------- keli getteriai, setteriai ir kiti useriai su @Exclude annotation

    @Exclude
    public DocumentReference getReference() {
        return reference;
    }

    @Exclude
    public int getPoiCount() {
        return pois.size();
    }

    @Exclude
    public ArrayList<Integer> getPoiListIds() {
        return getPois();
    }

    @Exclude
    public boolean isPoiInTrip(int poiId) {

        return getPoiListIds().contains(poiId);
    }

    /**
     * Removes by value through Utils, then pushes the resulting list to Firestore.
     */
    public void removePoi(int poiId) {
        Log.d(TAG, "removePoi " + poiId);
        Utils.removeIntegerFromList(poiId, pois);
        synchPoiList();
    }

    public void addPoi(int poiId) {
        Log.d(TAG, "addPoi " + poiId);
        pois.add(poiId);
        synchPoiList();
    }

    /**
     * Sends the full list, replacing the stored array; the returned task is not awaited, so a
     * failure is not seen here.
     */
    private void synchPoiList() {
        Log.d(TAG, "synchPoiList to " + pois.toString());
        if (reference == null) {
            Log.d(TAG, "Reference yra NULL");
            return;
        }
        reference.update("pois", pois);
    }

    /**
     * Must be called before addPoi or removePoi for their changes to reach Firestore.
     */
    public void setReference(DocumentReference reference) {
        this.reference = reference;
        this.id = reference.getId();
    }

    @Exclude
    public MediaModel getThumbMedia() {
        Log.d(TAG, "getThumbMedia()");
        if (getPoiCount() == 0) {
            return null;
        }
        MediaModel thumbMedia = null;
        for (PoiModel2 p : getPoiList()) {
            if (p.getThumbMedia() != null) {
                thumbMedia = p.getThumbMedia();
                break;
            }
        }
        return thumbMedia;
    }

    @Exclude
    public PoiModel2 getPoiBySequence(int pos) {
        Log.d(TAG, "getPoiBySequence");
        return getPoiList().get(pos);
    }

    @Exclude
    public ArrayList<PoiModel2> getPoiList() { // gauna listo objektus, o ne tik id
        Log.d(TAG, "getFilteredPoiList()");
        if (poiList == null) {
            poiList = new ArrayList<>();
            int sequence = 1;
            for (Integer piodId : getPoiListIds()) {
                PoiModel2 poi = new PoiDao().get(piodId);
                poi.setSequenceInList(sequence);
                poiList.add(poi);
                sequence++;
            }
        }
        return poiList;
    }


    /**
     * pois is ArrayList<Integer> and itemPosition is an int, so remove(int) drops by position, not
     * by value; the change stays local because synchPoiList is not called.
     */
    public void removePoiByPosition(int itemPosition) {
        Log.d(TAG, "removePoiByPosition()");
        pois.remove(itemPosition);
    }

    public void save() {
        MyTripsHelper.firestoreUpdateTrip(this);
    }

    //------------------ staticai metodai
    public static void createTrip(String tripName, int pid) {
        Log.d(TAG, "createTrip");
        Map<String, Object> data = new HashMap<>();
        data.put("name",tripName);
        data.put("privacy","private");
        data.put("last_activity","nau");
        if (pid > 0) {
            data.put("pois", Arrays.asList(new Integer[]{pid}));
        }
        App.user.getFireTripsRef().add(data);
    }

    // setteriai
    public void setName(String s) {
        this.name = s;
    }
}
