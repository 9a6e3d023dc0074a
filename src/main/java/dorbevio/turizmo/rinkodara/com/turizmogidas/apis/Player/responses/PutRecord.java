/*
 * Reply to a record upload; getRecord() yields the "data" object, or null when it is absent.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.Player.responses;

public class PutRecord extends PlayerApiBaseResponse {
    private RecordResponseModel data;

    public RecordResponseModel getRecord() {
        return data;
    }
}
