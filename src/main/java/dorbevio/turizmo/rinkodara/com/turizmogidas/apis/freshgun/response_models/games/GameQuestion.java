/*
 * Question part of a quiz task as parsed from JSON; GameTaskResponse stores its photo and audio
 * URLs as media and copies the rest.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.games;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameQuestion {
    private static String TAG = "GameQuestion";

    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("photo_url")
    public String photoUrl;
    @Expose
    @SerializedName("audio_url")
    public String audioUrl;

    /**
     * A null value counts as false when copied to the model.
     */
    @Expose
    @SerializedName("show_full_photo")
    public Boolean showFullPhoto;
}
