/*
 * Answer part of a game task as parsed from JSON; GameTaskResponse copies it into a
 * GameQuestionModel.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.games;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameAnswer {
    private static String TAG = "GameQuestion";

    @Expose
    @SerializedName("type")
    public String type;
    /**
     * Zero-based index into options; GameTaskResponse lowers it in place when it drops empty
     * options that come before it.
     */
    @Expose
    @SerializedName("correct_option")
    public Integer correctOption;
    @Expose
    @SerializedName("options")
    public ArrayList<String> options;
    @Expose
    @SerializedName("appendix_audio_url")
    public String appendixAudioUrl;
    @Expose
    @SerializedName("appendix_text")
    public String appendixText;
    @Expose
    @SerializedName("appendix_photo_url")
    public String appendixPhotoUrl;
    @Expose
    @SerializedName("correct_qr_value")
    public String correctQRValue;
}
