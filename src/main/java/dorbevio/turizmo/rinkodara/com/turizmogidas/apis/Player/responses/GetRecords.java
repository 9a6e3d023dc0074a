/*
 * Gson model for the record-list reply: the "data" array becomes RecordResponseModel items;
 * getRecords() returns null, not an empty list, when "data" is absent.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRecords extends PlayerApiBaseResponse {
    @SerializedName("data")
    @Expose
    private List<RecordResponseModel> data;

    public List<RecordResponseModel> getRecords() {
        return data;
    }
}
