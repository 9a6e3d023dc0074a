/*
 * Sends a play command for one media record to every audio player that FlavorConfig lists.
 * getPlayers() rebuilds a map keyed by player id on each call, and playRecord(MediaModel) walks
 * it. The private overload queues one asynchronous request per player and reports failures only
 * through the log.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player;

import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PlayerModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.PlayerApiBaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses.PlayerApiCallback;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;

import java.util.HashMap;
import java.util.Map;

public class HardPlayerController {
    private static final String TAG = HardPlayerController.class.getSimpleName();

    /**
     * Duplicate ids collapse: a later player with the same id replaces the earlier one in the map.
     */
    public static Map<Integer, PlayerModel> getPlayers() {
        Map<Integer, PlayerModel> players = new HashMap<>();
        for (PlayerModel model : FlavorConfig.getAudioPlayers()) {
            players.put(model.getId(), model);
        }
        return players;
    }

    /**
     * Plays given media record on all configured players
     */
    public static void playRecord(MediaModel model) {
        if (model == null) {
            Log.e(TAG, "playRecord() received media == null");
            return;
        }
        // Returns as soon as every request is queued; replies arrive later, in no set order.
        Map<Integer, PlayerModel> players = getPlayers();
        for (Map.Entry<Integer, PlayerModel> entry : players.entrySet()) {
            playRecord(model, entry.getValue());
        }
    }

    private static void playRecord(MediaModel media, PlayerModel player) {
        try {
            // The seconds segment is always 0, so the request path becomes player/play/<record
            // id>/0.
            player.apiService().playerPlayRecord(media.getId(), 0)
                    .enqueue(new PlayerApiCallback<PlayerApiBaseResponse>() {
                        @Override
                        public void onFinished(int errorCode, PlayerApiBaseResponse response) {
                            if (errorCode > 0) {
                                Log.e(TAG, "playerPlayRecord() errorCode: " + errorCode
                                        + " for playerId=" + player.getId() + ", recId=" + media.getId());
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches only errors thrown while building or queuing the request; network and server
            // errors come back through the callback instead.
            Log.e(TAG, "PlayerApi.playerPlayRecord() failed: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
