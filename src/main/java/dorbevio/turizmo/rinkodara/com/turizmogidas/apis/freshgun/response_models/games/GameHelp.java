/*
 * Hint for a game task, read from JSON; GameTaskResponse stores its photo as media and passes the
 * text, photo ID and poiId to a GameHelpModel.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.games;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameHelp {
    private static String TAG = "GameHelp";

    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("photo_url")
    public String photoUrl;
    @Expose
    @SerializedName("poi_id")
    public int poiId = 0;
}
