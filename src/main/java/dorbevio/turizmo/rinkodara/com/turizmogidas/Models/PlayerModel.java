/*
 * Tracks one player device by id and API base URL, together with the records it holds, keyed by
 * record id. setRecords replaces the map from an API response, addRecord and removeRecord edit it,
 * and matchMissingRecords and countMatches compare a remote list against it by id. The API client
 * is created on the first apiService call and reused afterwards.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Models;

import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.PlayerApi;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.RecordResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerModel {
    private final String TAG = PlayerModel.class.getSimpleName();

    private PlayerApi api;
    private String playerApiUrl;

    private int id;
    private boolean isOnline;
    // runtime
    private Map<Integer, MediaModel> records = new HashMap<>(); // visi rasai kurie yra mobile


    public PlayerModel(int id, String url) {
        this.id = id;
        this.playerApiUrl = url;
        isOnline = false;
    }

    /**
     * Builds a fresh map rather than clearing the old one, so a map obtained earlier from
     * getRecords keeps the previous contents.
     */
    public void setRecords(List<RecordResponseModel> records) {
        this.records = new HashMap<>();
        for (RecordResponseModel r : records) {
            MediaModel m = new MediaModel.Builder()
                                .setId(r.id) // SVARBU
                                .addFile(r) // idedam pilna objekta, o ne tik url
                                .build();
            this.records.put(r.id, m);
        }
    }

    // iraso pridejimas i masyva
    public void addRecord(MediaModel media) {
        getRecords().put(media.getId(), media);
    }

    public Map<Integer, MediaModel> getRecords() {
        return records;
    }

    public int getId() {
        return id;
    }

    public PlayerApi.PlayerInterface apiService() {
        if (api == null) {
            api = new PlayerApi(playerApiUrl);
        }
        return api.getService();
    }

    // grazina irasus, kuriu neturim lokaliai
    public List<MediaModel> matchMissingRecords(List<MediaModel> remoteRecords) {
        Log.d(TAG, "matchMissingRecords()");
        List<MediaModel> missingRecords = new ArrayList<>();
        try {
            for (MediaModel m : remoteRecords) {
                if (this.records.containsKey(m.getId()) && this.records.get(m.getId()) != null) {
                    continue;
                }

                // jeigu iki cia neperejom, vadinasi grazinta nezinomas irasas
                Log.d(TAG, "missing record: " + m.getId());
                missingRecords.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return missingRecords;
    }

    // pagal mediaModel sąrašą skaičiuojam kiek šitas plaijeris ju turi
    public Integer countMatches(List<MediaModel> remoteRecords) {
        int matches = 0;
        for (MediaModel m : remoteRecords) {
            if (this.records.containsKey(m.getId())) {
                matches++;
            }
        }
        return matches;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isPlayerOnline) {
        this.isOnline = isPlayerOnline;
    }

    /**
     * recordId is boxed to Integer, so Map.remove removes by key; an absent id changes nothing.
     */
    public void removeRecord(int recordId) {
        try {
            getRecords().remove(recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
