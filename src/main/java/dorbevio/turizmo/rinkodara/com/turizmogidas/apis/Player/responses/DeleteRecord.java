package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response whose data holds only the count of records removed.
 */
public class DeleteRecord extends PlayerApiBaseResponse {
    @SerializedName("data")
    @Expose
    private DeletedRecordsData data;

    public DeletedRecordsData getData() {
        return data;
    }

    /**
     * Inner class is private, so callers outside cannot use the returned type's methods directly.
     */
    private class DeletedRecordsData {
        @SerializedName("deletedRecords")
        @Expose
        private int deletedRecords;

        public int getDeletedRecords() {
            return deletedRecords;
        }
    }
}
