/*
 * Signs the user in with Facebook or Google, or signs them out, depending on the intent extras
 * read in onCreate. Logout clears any Facebook SDK session, calls App.user.logOut() and finishes
 * without starting a login. On the Facebook path, initFacebook registers FBrequestCallback before
 * the login starts, and onActivityResult passes the result on to it. The callback's Graph "me"
 * request, like requestGoogleToken on the Google path, ends in createSessionInBackendServer. That
 * method opens a backend session, saves the profile locally and returns to HomeActivity. On the
 * Google path, initGoogle returns false, so loginGoogle never launches the sign-in intent.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.requests.BaseRequest;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.BaseResponse;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.freshgun.response_models.ErrorModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.UserPreferencesManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;

/**
 * The GoogleApiClient callbacks only log, except onConnected, which reads the logout and userId
 * fields.
 */
public class LoginActivity extends BaseActivity
        implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Values of the "type" extra; onCreate starts no login for any other value, including the
     * default -1.
     */
    public static final int TYPE_FB = 1;
    public static final int TYPE_GOOGLE = 2;

    /**
     * Request codes that onActivityResult uses to route results; a result with any other code is
     * only logged.
     */
    private static final int GOOGLE_RC_SIGN_IN = 456;
    private static final int FB_REQUEST_CODE = 0xface;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created in initFacebook; a result with FB_REQUEST_CODE needs it to exist already, since
     * onActivityResult calls it without a null check.
     */
    private CallbackManager FBcallbackManager;
    private boolean logout = false;
    /**
     * onConnected treats 0 as "no signed-in user" and signs out of Google in that case.
     */
    private int userId = 0;
    private GoogleApiClient mGoogleApiClient;
    private int screen = -1;

    @Override
    protected boolean usesGPS() {
        return false;
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate(). isDebug: false");
        super.onCreate(savedInstanceState);
        Context c = getApplicationContext();
        // A missing extra defaults to false here and to -1 for "screen" and "type".
        logout = getIntent().getBooleanExtra("logout", false);
        screen = getIntent().getIntExtra("screen", -1);
        int loginType = getIntent().getIntExtra("type",-1);

        if (logout){//If just logout from app (no new login needed)
            // "facebook" is the same login type string that createSessionInBackendServer saves, so
            // the Facebook SDK logout runs only for users who signed in that way and still hold a
            // token.
            if(UserPreferencesManager.getInstance(c).getPrefValue("LOGIN_TYPE").equals("facebook")
                   && AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }

            // Runs for every login type, after the optional Facebook logout; the return below
            // keeps the login code from running.
            App.user.logOut();
            Toast.makeText(getApplicationContext(), R.string.registration_logout_succesfull, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if(loginType == LoginActivity.TYPE_FB)      loginFacebook();
        else if(loginType == LoginActivity.TYPE_GOOGLE)      loginGoogle();

    }

    /**
     * Passes null permissions, unlike fbLogin, which asks for "email"; the Graph request later
     * reads email with optString, so a missing one becomes an empty string.
     */
    private void loginFacebook() {
        if (!initFacebook()) return;
        LoginManager.getInstance().logInWithReadPermissions(this,null);
    }

    /**
     * Both resource strings must be non-empty; otherwise the activity shows the error toast,
     * finishes and returns false, so no login starts.
     */
    private boolean initFacebook() {
        if (getString(R.string.facebook_app_id).isEmpty() || getString(R.string.fb_login_protocol_scheme).isEmpty()){
            Log.e(TAG, "facebook_app_id or fb_login_protocol_scheme not specified for [aplinkmarias] flavor. Obtain it through https://developers.facebook.com/apps/");
            terminateEithErrorToast();
            return false;
        }

        FBcallbackManager = CallbackManager.Factory.create();
        // Registers the callback before any logInWith call, so the login result that comes back
        // through FBcallbackManager reaches FBrequestCallback.
        LoginManager.getInstance().registerCallback(FBcallbackManager, FBrequestCallback);
        return true;
    }

    /**
     * Shows the "login not set" toast, then calls finish() and onBackPressed() in that order to
     * close the screen.
     */
    private void terminateEithErrorToast() {
        Toast.makeText(LoginActivity.this, R.string.error_login_not_set, Toast.LENGTH_SHORT).show();
        finish();
        onBackPressed();
    }

    /**
     * Goes no further than initGoogle, which returns false, so getSignInIntent is never reached.
     */
    private void loginGoogle() {
        if(!initGoogle()) return;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN); // result is returned in requestGoogleToken(); method
    }

    // Google sign-in is not configured for this flavor, so it always fails
    private boolean initGoogle() {
        Log.e(TAG, "GOOGLE_CLIENT_ID not specified for [aplinkmarias] flavor");
        terminateEithErrorToast();
        finish();
        return false;
    }

    /**
     * Signs out of Google when the user is logging out or no userId has been set, but finishes the
     * activity only on logout.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected()");
        if(logout || userId == 0)
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        if(logout) {finish();}
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended()");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed()");
    }

    /**
     * Calls super first, then routes by request code: Google results go to requestGoogleToken,
     * Facebook results go to the callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(). requestCode: " + requestCode);
        if (requestCode == GOOGLE_RC_SIGN_IN) {
           requestGoogleToken(data);
        }else
        if (requestCode == FB_REQUEST_CODE){
            FBcallbackManager.onActivityResult(requestCode, resultCode, data);
        }else Log.d(TAG,"ERROR: UNKNOWN REQUEST CODE");
    }

    /**
     * Receives Facebook login results. On success it asks the Graph API for the user's id, name
     * and email, builds a picture URL from the id and opens a backend session with the raw access
     * token string. If "id" or "name" is missing, getString throws JSONException, which is only
     * logged, so the activity stays open with no session.
     */
    private FacebookCallback<LoginResult> FBrequestCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d(TAG, "FB onSuccess()");
            GraphRequest request =
                    GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            (user, graphResponse) -> {
                                try {
                                    Log.d(TAG, "FacebookCallback: user: " + user);
                                    String id = user.getString("id");
                                    String name = user.getString("name");
                                    String email = user.optString("email");
                                    String url = "https://graph.facebook.com/" + id + "/picture?type=large";
                                    createSessionInBackendServer("facebook",url,name,email, loginResult.getAccessToken().getToken(), id);
                                } catch (JSONException e) {
                                    Log.d(TAG, "Exception: "+e.getMessage());
                                    e.printStackTrace();
                                }
                            });
            Bundle parameters = new Bundle();
            // Field list for the "me" request; the lambda above runs only after executeAsync
            // returns a response.
            parameters.putString("fields","id, name, email");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "FB onCancel()");
            // Clears the SDK token so a cancelled login leaves no half-signed-in state; it
            // finishes without a toast, unlike onError.
            AccessToken.setCurrentAccessToken(null);
            finish();
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "FB onError()");
            AccessToken.setCurrentAccessToken(null);
            Toast.makeText(getApplicationContext(), R.string.registration_unsuccessfull,Toast.LENGTH_LONG).show();
            finish();
        }
    };

    /**
     * getResult throws ApiException when sign-in failed; on success the Google ID token, not an
     * access token, is sent as the user token. A null photo URL is passed on as null.
     */
    public void requestGoogleToken(Intent data){
        Log.d(TAG, "requestGoogleToken()");

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Log.d(TAG, "******* SUCCESSFUL GOOGLE LOGIN *********** /n");

            Uri profilePicture = account.getPhotoUrl();
            createSessionInBackendServer(
                    "google",
                    profilePicture != null ? profilePicture.toString() : null,
                    account.getDisplayName(),
                    account.getEmail(),
                    account.getIdToken(),
                    account.getId());
        } catch (ApiException e) {
            Log.e(TAG, "******* UNSUCCESSFUL Google token request *********** ");
            Log.e(TAG, "ERROR StatusCode: " + e.getStatusCode());

            // DEVELOPER_ERROR (status 10) comes from the signing certificate setup, so the logs
            // point to where the SHA fingerprints must be registered.
            if(e.getStatusCode() == CommonStatusCodes.DEVELOPER_ERROR){ //Error: StatusCode: 10
                Log.e(TAG, "Add SHA codes to Firebase console FROM Google play console->Releases->Other program connections");
                Log.e(TAG, "Add SHA codes to Firebase console FROM Android studio -> Gradle tasks->signingReport");
            }
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, R.string.registration_unsuccessfull, Toast.LENGTH_LONG).show();
            // On failure it goes to HomeActivity, the same place backToPreviousActivity sends a
            // finished login.
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
    }

    /**
     * Sends only the device model, the SDK version string, the login type and the token to the
     * backend. The url, name and email are kept for saveUserProfile, and the userId argument is
     * only logged. loginType is final because the anonymous callback captures it.
     */
    private void createSessionInBackendServer(final String loginType, String url, String name, String email, String token, String userId){
        Log.d(TAG, "createSessionInBackendServer() loginType=" + loginType + ", userId=" + userId);
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.addQueryVar(BaseRequest.VAR_DEVICE, Build.MODEL);
        baseRequest.addQueryVar(BaseRequest.VAR_OS, Build.VERSION.SDK);
        baseRequest.addQueryVar(BaseRequest.VAR_LOGIN_TYPE, loginType);
        baseRequest.addQueryVar(BaseRequest.VAR_USER_TOKEN, token);
        baseRequest.execute(BaseRequest.FUNCTION_CREATE_SESSION, new BaseRequest.onAPICallCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                Log.d(TAG, BaseRequest.FUNCTION_CREATE_SESSION + " -> onFilePrepared()");
                final int user_id = Integer.valueOf(result.user_id);
                String sessionId = result.session_id;
                Log.d(TAG, "session id: "+ sessionId);
                Log.d(TAG, "user_id: "+ user_id);
                // Saves the backend's user id and session id together with the provider data, so
                // later logout can read "LOGIN_TYPE".
                UserPreferencesManager.getInstance(getApplicationContext()).saveUserProfile(user_id, sessionId, loginType, url, name, email, token);
                Toast.makeText(getApplicationContext(),R.string.registration_successfull_login,Toast.LENGTH_SHORT).show();
                backToPreviousActivity();
            }

            @Override
            public void onFailure(ErrorModel error) {
                Log.e(TAG, BaseRequest.FUNCTION_CREATE_SESSION + " onError(): " + error.getHumanMessage());
                error.printError(TAG);
                Toast.makeText(getApplicationContext(), R.string.registration_unsuccessfull,Toast.LENGTH_LONG).show();
                backToPreviousActivity();
            }
        });

    }

    /**
     * Starts HomeActivity explicitly rather than returning through the back stack, then finishes
     * this activity.
     */
    private void backToPreviousActivity() {
        Log.d(TAG, "backToPreviousActivity()");
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler. It calls no initFacebook, so its result
     * reaches FBrequestCallback only if initFacebook already registered the callback.
     */
    public void fbLogin(View view){
        Log.d(TAG, "fbLogin()");
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.registration_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


    /**
     * Logs the Base64 form of the SHA digest of each signing signature under the tag "KeyHash:". A
     * missing package or algorithm is only logged.
     */
    public void printKeyHash() {
        // Debug: logcat | findstr "KeyHash"
        Log.d("KeyHash:", "before script");
        try {
            PackageInfo info = getPackageManager().getPackageInfo( "YOUR PACKAGE NAME", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", android.util.Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("KeyHash:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("KeyHash:", e.toString());
        }
    }

}
