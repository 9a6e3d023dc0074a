package dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests;

import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.BaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.ErrorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Exampe use:
 *
 MultiRequest multiRequest = new MultiRequest();

 //Add All requests you want to be executed, for each module type (refer to: BaseRequest.FUNCTION_*
 multiRequest.registerRequest(BaseRequest.FUNCTION_GET_ROUTE_LIST);
 multiRequest.registerRequest(BaseRequest.FUNCTION_GET_POI_LIST);
 multiRequest.registerRequest(BaseRequest.FUNCTION_GET_GENERAL_DATA);

 //Set language Code, that you want all requests to be triggered to
 multiRequest.setRequestLangCode("en");

 //Set last update timestamp
 multiRequest.setRequestUpdatedTimestamp(1503938692l);

 //Call setExecuteSave() when you want automatically call save() method on each response
 multiRequest.setExecuteSave(false);

 //Call executeMultiRequest() to execute all requests set earlier
 multiRequest.executeMultiRequest(callback <MultiRequest.MultiRequestListener> ());

 //Get results within onFinished() callback
 callback <MultiRequest.MultiRequestListener> () {
    @Override
    public void onFinished(int total, int ok, int updated, int alreadyUpToDate, int errors, ErrorModel lastError) {

    }
 }

 You will get:
 int total - total requests
 int ok - successfully finished requests
 int updated - number of updated modules
 int alreadyUpToDate - number of modules already up to date
 int errors - number of errors reported during all requests
 ErrorModel errorModel - last thrown error
 *
 */

public class MultiRequest {
    private static final String TAG = "MultiRequest";

    /**
     * Functions run in this order, one BaseRequest each; a duplicate name runs twice and counts
     * twice toward the total.
     */
    private List<String> requestQue = new ArrayList<>();
    private MultiRequestListener callerObj;
    private boolean executeSave = false;
    /**
     * Counts finished requests, both successes and failures. The summary fires when it reaches
     * requestQue.size().
     */
    private int results = 0;
    /**
     * Holds only the most recent failure; earlier ones are overwritten.
     */
    private ErrorModel errorResponse;
    /**
     * An empty string is passed to each BaseRequest and replaces its flavor default, so set a real
     * code before executing.
     */
    private String requestLangCode = "";
    private Long requestTimestamp = 0l;

    //Results
    private int resultOK = 0;
    private int resultAlreadyUpToDate = 0;
    private int resultUpdated = 0;
    private int resultError = 0;

    public interface MultiRequestListener {
        void onFinished(int total, int ok, int updated, int alreadyUpToDate, int errors, ErrorModel errorModel);
    }

    public MultiRequest() {
    }

    public void setRequestLangCode(String requestLangCode_) {
        Log.d(TAG, "setRequestLangCode(): " + requestLangCode_);
        requestLangCode = requestLangCode_;
    }

    public void setRequestUpdatedTimestamp(Long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public void setExecuteSave(boolean executeSave) {
        this.executeSave = executeSave;
    }

    public void registerRequest(String function) {
        requestQue.add(function);
    }

    /**
     * Counters are never reset, so calling this twice on one instance adds to the old totals and
     * can report too early. With an empty queue no request runs and the listener is never called.
     */
    public void executeMultiRequest(MultiRequestListener listener) throws Exception {
        Log.d(TAG, "onFinished() request quantity: " + requestQue.size() + "=====================");
        callerObj = listener;


        for(final String requestName : requestQue) {
            Log.d(TAG, "Executing: " + requestName);
            BaseRequest request = new BaseRequest();
            request.setRequestLangCode(requestLangCode);
            request.setRequestUpdatedTimestamp(requestTimestamp);

            request.execute(requestName, new BaseRequest.onAPICallCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // Only a body without an error object is saved; an "up to date" reply (code
                    // 500) leaves stored data as it was.
                    if (executeSave && response.getErrorObject() == null) {
                        Log.d(TAG, "SAVING for " + requestName);
                        response.save();
                    }
                    // This also runs for requests that fail before sending, such as an unknown
                    // name or no internet, so those still count toward completion.
                    results ++;
                    resultOK ++;
                    // ok = updated + alreadyUpToDate. For example, 3 successes with one code-500
                    // reply give updated=2 and alreadyUpToDate=1.
                    if (response.getErrorObject() != null && response.getErrorObject().getErrorCode() == 500) {
                        resultAlreadyUpToDate ++;
                    } else {
                        resultUpdated++;
                    }
                    reportIfAllFinished(requestName);
                }

                @Override
                public void onFailure(ErrorModel errorModel) {
                    Log.d(TAG, "onError: " + requestName + ": " + errorModel.getHumanMessage());
                    errorResponse = errorModel;
                    results ++;
                    resultError ++;
                    reportIfAllFinished(requestName);
                }
            });
        }
    }

    private void reportIfAllFinished(String name) {
        Log.d(TAG, "Finished: " + results + " of " + requestQue.size() + " requests");

        // Uses >= so a late extra callback cannot skip the report. The listener runs on the thread
        // that delivered the last callback.
        if (results >= requestQue.size() && callerObj != null) {
            Log.d(TAG, "SUMMARY: total=" + results + ", resultOK=" + resultOK + ", resultUpdated=" + resultUpdated + ", resultAlreadyUpToDate=" + resultAlreadyUpToDate);
            callerObj.onFinished(results, resultOK, resultUpdated, resultAlreadyUpToDate, resultError, errorResponse);
        }
    }

}
