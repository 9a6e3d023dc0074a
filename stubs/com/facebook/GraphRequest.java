// Stand-in for the Facebook Android SDK (com.facebook:facebook-login), a sign-in service that is
// not rebuilt here. Only the "me" request exists: it answers, on the main thread, the requested
// fields (id, name, email) of the stand-in account behind the token; email only when the token
// holds the "email" permission, as the Graph API does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = executeMe();
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject executeMe() {
        // A missing or foreign token gives a null object and no error, whereas the SDK's response
        // would carry the error.
        if (accessToken == null || !StandInAccount.ID.equals(accessToken.getUserId())) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", StandInAccount.ID);
                        break;
                    case "name":
                        me.put("name", StandInAccount.NAME);
                        break;
                    case "email":
                        if (accessToken.getPermissions().contains("email")) {
                            me.put("email", StandInAccount.EMAIL);
                        }
                        break;
                    // Unknown fields are skipped here; the Graph API rejects them.
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
