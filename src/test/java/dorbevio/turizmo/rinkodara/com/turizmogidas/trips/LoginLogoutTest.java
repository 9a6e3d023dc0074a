/*
 * Robolectric tests of Facebook login from the drawer, of logout and of failed logins. Each test
 * starts on a logged-out Home. pickDrawerItem fires a drawer item and flushes fragment
 * transactions, so the SocialRegisterDialogFragment it shows can be found. tapProvider taps a
 * provider button there and, if LoginActivity was started, builds it from that intent. Results are
 * read back from UserPreferencesManager through pref and from App.user, and await covers the login
 * finishing asynchronously against the backend.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.trips;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.AccessToken;
import com.facebook.StandInAccount;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.LoginActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.NoInternetDialog;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.SocialRegisterDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.UserPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginLogoutTest extends AppTestBase {

    /**
     * Rebuilt before each test; the tests act on home.get().
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void startLoggedOutOnHome() {
        // The profile and the stand-in Facebook token live in statics that outlast a test.
        App.user.logOut();
        AccessToken.setCurrentAccessToken(null);
        // Home is built only after the logout, so its drawer reflects a logged-out user.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Picks a drawer item as a tap on it does. */
    static void pickDrawerItem(HomeActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        // Flushing the transactions makes the dialog the item shows findable at once.
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Taps a provider in the login dialog shown on the activity and runs the LoginActivity it starts. */
    static ActivityController<LoginActivity> tapProvider(android.app.Activity activity, int buttonId) {
        FragmentManager fm = activity.getFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("SocialRegisterDialogFragment");
        assertTrue(dialog instanceof SocialRegisterDialogFragment);
        dialog.getDialog().findViewById(buttonId).performClick();
        fm.executePendingTransactions();
        Intent login = shadowOf(App.getInstance()).getNextStartedActivity();
        // Null means no login started, as in the offline case; the dialog checks below are then
        // skipped.
        if (login == null) return null;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Starting the login dismisses the provider dialog.
        assertFalse(dialog.isAdded());
        return Robolectric.buildActivity(LoginActivity.class, login).setup();
    }

    private static String pref(String key) {
        // Reads one key from the shared preferences singleton; after logout the session id reads
        // as an empty string.
        return UserPreferencesManager.getInstance(context()).getPrefValue(key);
    }

    @Test
    public void myTripsWhileLoggedOutAsksToLogInAndFacebookLoginStoresTheBackendSession() {
        pickDrawerItem(home.get(), R.id.my_trips);
        // The login dialog instead of the trips screen.
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

        ActivityController<LoginActivity> login = tapProvider(home.get(), R.id.facebook_login_button);
        // The login finishes against the backend asynchronously, hence the wait.
        await(() -> App.user.isLoggedIn());

        AccessToken token = AccessToken.getCurrentAccessToken();
        assertNotNull(token);
        assertEquals("facebook", pref(UserPreferencesManager.LOGIN_TYPE));
        // The stored token is the Facebook access token itself.
        assertEquals(token.getToken(), pref(UserPreferencesManager.TOKEN));
        assertEquals(StandInAccount.NAME, pref(UserPreferencesManager.NAME));
        // The dialog's login asks for no email permission, so the Graph answer holds none.
        assertEquals("", pref(UserPreferencesManager.EMAIL));
        assertEquals("https://graph.facebook.com/" + StandInAccount.ID + "/picture?type=large",
                pref(UserPreferencesManager.PROFILE_URL));
        // user_id and session_id as the backend's createSession gave them.
        assertTrue(pref(UserPreferencesManager.USER_ID).matches("[1-9][0-9]*"));
        assertTrue(pref(UserPreferencesManager.SESSION_ID).matches("[0-9a-f]{32}"));
        assertEquals(App.user.getUserId(), pref(UserPreferencesManager.USER_ID));

        assertEquals(context().getString(R.string.registration_successfull_login), ShadowToast.getTextOfLatestToast());
        // A successful login starts Home and finishes LoginActivity.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void logoutFromTheDrawerClearsProfileAndFacebookToken() {
        pickDrawerItem(home.get(), R.id.login);
        tapProvider(home.get(), R.id.facebook_login_button);
        await(() -> App.user.isLoggedIn());
        // Dropping the login's starts makes the logout's intent the next one in the queue.
        shadowOf(App.getInstance()).clearNextStartedActivities();

        pickDrawerItem(home.get(), R.id.logout);
        Intent logout = shadowOf(App.getInstance()).getNextStartedActivity();
        // Logout goes through LoginActivity with the extra "logout" set; building that activity
        // performs it.
        assertTrue(logout.getBooleanExtra("logout", false));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, logout).setup();

        assertFalse(App.user.isLoggedIn());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", pref(UserPreferencesManager.SESSION_ID));
        // Logout also empties the trip list held by App.user.
        assertEquals(0, App.user.getTripList().size());
        assertEquals(context().getString(R.string.registration_logout_succesfull), ShadowToast.getTextOfLatestToast());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void failedLoginsLeaveTheUserLoggedOut() throws Exception {
        // Offline: the dialog shows the no-internet dialog and starts no login.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pickDrawerItem(home.get(), R.id.login);
        // Offline, the dialog starts no LoginActivity, so tapProvider returns null.
        assertNull(tapProvider(home.get(), R.id.facebook_login_button));
        home.get().getFragmentManager().executePendingTransactions();
        assertTrue(home.get().getFragmentManager().findFragmentByTag("NoInternetDialogFragment") instanceof NoInternetDialog);
        // The connection is restored before the next case.
        shadowOf(cm).setActiveNetworkInfo(online);

        // Google sign-in is not configured: refused with a message.
        pickDrawerItem(home.get(), R.id.login);
        // The Google button does start LoginActivity, which shows the refusal and finishes.
        ActivityController<LoginActivity> google = tapProvider(home.get(), R.id.google_login_button);
        assertEquals(context().getString(R.string.error_login_not_set), ShadowToast.getTextOfLatestToast());
        assertTrue(google.get().isFinishing());
        assertFalse(App.user.isLoggedIn());

        // The backend cannot be reached: createSession fails, the user stays logged out and goes home.
        java.net.URI api = java.net.URI.create(backend.getBaseUrl());
        // The port is kept so the finally block can restart the backend where the app's client
        // expects it.
        backend.stop();
        try {
            pickDrawerItem(home.get(), R.id.login);
            ActivityController<LoginActivity> facebook = tapProvider(home.get(), R.id.facebook_login_button);
            String failed = context().getString(R.string.registration_unsuccessfull);
            // The failure toast appears only after the backend call fails, so the test waits for
            // that text.
            await(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertFalse(App.user.isLoggedIn());
            assertTrue(facebook.get().isFinishing());
            // Even a failed login sends the user back to Home.
            assertEquals(HomeActivity.class.getName(),
                    shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.start(api.getPort());
        }
    }
}
