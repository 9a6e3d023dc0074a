/*
 * Gson model for a records-deletion reply: the base error fields plus a "data" object whose
 * "deletedRecords" count is read through getData().getDeletedRecords(); getData() returns null
 * when "data" is absent.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteRecord extends PlayerApiBaseResponse {
    @SerializedName("data")
    @Expose
    private DeletedRecordsData data;

    public DeletedRecordsData getData() {
        return data;
    }

    public class DeletedRecordsData {
        @SerializedName("deletedRecords")
        @Expose
        private int deletedRecords;

        public int getDeletedRecords() {
            return deletedRecords;
        }
    }
}
