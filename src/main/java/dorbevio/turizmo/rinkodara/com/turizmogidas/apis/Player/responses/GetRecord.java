/*
 * Gson model for a single-record reply: the "data" object becomes a RecordResponseModel, returned
 * by getRecord(), or null when absent.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetRecord extends PlayerApiBaseResponse {
    @SerializedName("data")
    @Expose
    private RecordResponseModel data;

    public RecordResponseModel getRecord() {
        return data;
    }
}
