/*
 * Robolectric tests of the trip list, the trip detail and the ChooseTravelDialogFragment chooser,
 * for a logged-in user whose trips App.user holds. Before each test the user logs out, the English
 * data loads, LoginActivity runs a Facebook login directly and the started-activity queue is
 * cleared. rows lays a RecyclerView out at phone size so its children exist, and poiNames turns
 * rows into "position. name" strings. dialog flushes fragment transactions before a tag lookup,
 * and enterName types a name and presses send. Trip changes reach the screens and App.user
 * asynchronously, so most checks use await.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.trips;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MyTripModelFire;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.SimpleItemTouchHelperCallback;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.LoginActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MytripDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MytripListActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.MytripsDetailPoiListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.ChooseTravelDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTripsTest extends AppTestBase {

    @Before
    public void logInAsANewUser() throws Exception {
        App.user.logOut();
        loadBackendData("en");
        // The login the dialog starts; each login gets a fresh token, so a fresh backend user and trips.
        Intent login = new Intent(context(), LoginActivity.class).putExtra("screen", 1).putExtra("type", LoginActivity.TYPE_FB);
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        await(() -> App.user.isLoggedIn());
        // The starts caused by the login are dropped, so each test sees only its own.
        shadowOf(App.getInstance()).clearNextStartedActivities();
    }

    /** The rows a RecyclerView shows, laid out as on a phone screen. */
    private static List<View> rows(RecyclerView list) {
        // Width is exactly 1080 and height at most 1920; a RecyclerView only creates children for
        // rows that fit, so rows below that height are not returned. Laying out each time binds
        // the adapter's current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> poiNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A row with position 1 and name Crafts Museum gives "1. Crafts Museum".
        for (View row : rows(list)) names.add(text(row, R.id.route_poi_position) + ". " + text(row, R.id.poi_name));
        return names;
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Pending commits are run first so a just-shown dialog is found; the result is null when
        // none is added.
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void enterName(DialogFragment nameDialog, String name) {
        ((EditText) nameDialog.getDialog().findViewById(R.id.name_edit_text)).setText(name);
        nameDialog.getDialog().findViewById(R.id.send_name).performClick();
    }

    /** Opens ChooseTravelDialogFragment for a POI, as the POI screens do, and ticks the given trip row. */
    private static void addPoiToTrip(Activity activity, int poiId, int tripRow) {
        ChooseTravelDialogFragment.newInstance(poiId, null).show(activity.getFragmentManager(), "ChooseTravelDialogFragment");
        DialogFragment chooser = dialog(activity, "ChooseTravelDialogFragment");
        RecyclerView trips = chooser.getDialog().findViewById(R.id.travels_list);
        // The trip rows arrive asynchronously, so the test waits until the wanted row exists.
        await(() -> rows(trips).size() > tripRow);
        CheckBox tick = rows(trips).get(tripRow).findViewById(R.id.newTripNameCheckbox);
        // The POI must not already be in that trip, or the tap would remove it instead.
        assertFalse(tick.isChecked());
        tick.performClick();
        chooser.getDialog().findViewById(R.id.addToTravel).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // Confirming closes the chooser.
        assertFalse(chooser.isAdded());
    }

    @Test
    public void createFillReorderRenameAndDeleteATrip() {
        ActivityController<MytripListActivity> listScreen = Robolectric.buildActivity(MytripListActivity.class).setup();
        MytripListActivity list = listScreen.get();
        RecyclerView tripRows = list.findViewById(R.id.user_travels_list);
        // A new user has no trips, so the empty label shows.
        await(() -> list.findViewById(R.id.noObjLabel).getVisibility() == View.VISIBLE);

        // New trip from the + menu and its name dialog.
        shadowOf(list).clickMenuItem(R.id.add);
        enterName(dialog(list, "CreateNewTravelDialogFragment"), "Weekend");
        await(() -> rows(tripRows).size() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.noObjLabel).getVisibility());
        assertEquals("Weekend", text(rows(tripRows).get(0), R.id.route_name));

        // Two POIs added through the chooser dialog, once App.user holds the trip.
        await(() -> App.user.getTripList().size() == 1);
        // POI 3 is added before POI 1, so the trip stores [3, 1] and the detail lists Crafts
        // Museum first.
        addPoiToTrip(list, 3, 0);
        addPoiToTrip(list, 1, 0);
        // The count label ends with the number of POIs, ": 2" here.
        await(() -> text(rows(tripRows).get(0), R.id.objects_count).endsWith(": 2"));
        await(() -> App.user.getAllPoisInTrips().size() == 2);
        MyTripModelFire stored = App.user.getTripList().get(0);
        assertEquals(List.of(3, 1), stored.getPois());

        // The row opens the trip with its POIs in the order they were added.
        rows(tripRows).get(0).performClick();
        Intent open = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(stored.getId(), open.getStringExtra(MytripListActivity.INT_TRIP_ID));
        ActivityController<MytripDetailActivity> detailScreen = Robolectric.buildActivity(MytripDetailActivity.class, open).setup();
        MytripDetailActivity detail = detailScreen.get();
        RecyclerView poiRows = detail.findViewById(R.id.poi_list);
        await(() -> poiNames(poiRows).size() == 2);
        assertEquals("Weekend", ((TextView) detail.findViewById(R.id.tripNameLabel)).getText().toString());
        assertEquals(List.of("1. Crafts Museum", "2. Old Town Square"), poiNames(poiRows));

        // A drag of the first row below the second, as the item touch helper reports it.
        MytripsDetailPoiListAdapter adapter = (MytripsDetailPoiListAdapter) poiRows.getAdapter();
        // onMove followed by clearView is how the callback reports a finished drag; the new order,
        // [1, 3], is then saved.
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback(adapter);
        RecyclerView.ViewHolder first = poiRows.getChildViewHolder(rows(poiRows).get(0));
        drag.onMove(poiRows, first, poiRows.getChildViewHolder(rows(poiRows).get(1)));
        drag.clearView(poiRows, first);
        await(() -> poiNames(poiRows).equals(List.of("1. Old Town Square", "2. Crafts Museum")));
        await(() -> App.user.getTripList().get(0).getPois().equals(List.of(1, 3)));

        // The delete icon of the first row takes that POI out.
        rows(poiRows).get(0).findViewById(R.id.delete_icon).performClick();
        await(() -> poiNames(poiRows).equals(List.of("1. Crafts Museum")));
        assertEquals(context().getString(R.string.mytrips_trip_updated), ShadowToast.getTextOfLatestToast());
        // The list screen is still alive and follows the change.
        await(() -> text(rows(tripRows).get(0), R.id.objects_count).endsWith(": 1"));

        // Rename through the edit link; the dialog starts with the current name.
        detail.findViewById(R.id.edit).performClick();
        DialogFragment rename = dialog(detail, "EditTripName");
        // The rename dialog opens filled with the current name.
        assertEquals("Weekend", ((EditText) rename.getDialog().findViewById(R.id.name_edit_text)).getText().toString());
        enterName(rename, "Road trip");
        await(() -> "Road trip".equals(((TextView) detail.findViewById(R.id.tripNameLabel)).getText().toString()));
        await(() -> "Road trip".equals(text(rows(tripRows).get(0), R.id.route_name)));

        // Delete from the menu, confirmed.
        shadowOf(detail).clickMenuItem(R.id.delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the deletion.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(detail::isFinishing);
        // The detail finishes with RESULT_OK after the deletion.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(context().getString(R.string.mytrips_trip_delete_success), ShadowToast.getTextOfLatestToast());
        await(() -> rows(tripRows).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.noObjLabel).getVisibility());
        await(() -> App.user.getTripList().isEmpty());

        // A name dialog that a rotation recreates without its callback closes.
        shadowOf(list).clickMenuItem(R.id.add);
        listScreen.recreate();
        assertNull(dialog(listScreen.get(), "CreateNewTravelDialogFragment"));
        detailScreen.destroy();
        listScreen.destroy();
    }

    @Test
    public void chooserWithoutTripsOffersANewTripAndTicksToggleMembership() {
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        // A fresh user starts with no trips.
        await(() -> App.user.getTripList().isEmpty());

        // No trips yet: the new-trip box comes ticked with the default name; an empty name is refused.
        ChooseTravelDialogFragment.newInstance(2, null).show(home.getFragmentManager(), "ChooseTravelDialogFragment");
        DialogFragment chooser = dialog(home, "ChooseTravelDialogFragment");
        CheckBox newTrip = chooser.getDialog().findViewById(R.id.newTripNameCheckbox);
        EditText newName = chooser.getDialog().findViewById(R.id.newTripNameInput);
        assertTrue(newTrip.isChecked());
        assertEquals(context().getString(R.string.mytrips_first_trip_name), newName.getText().toString());
        // Clearing the name unticks the box; ticking it again with an empty name is refused with a
        // toast, and the dialog stays open.
        newName.setText("");
        assertFalse(newTrip.isChecked());
        newTrip.setChecked(true);
        chooser.getDialog().findViewById(R.id.addToTravel).performClick();
        assertEquals(context().getString(R.string.mytrips_must_enter_name), ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isAdded());
        // With a valid name, the chooser creates the trip holding POI 2 and closes.
        newName.setText("Castles");
        chooser.getDialog().findViewById(R.id.addToTravel).performClick();
        home.getFragmentManager().executePendingTransactions();
        assertFalse(chooser.isAdded());
        await(() -> App.user.getTripList().size() == 1);
        assertEquals("Castles", App.user.getTripList().get(0).getName());
        assertEquals(List.of(2), App.user.getTripList().get(0).getPois());

        // With a trip: its row shows the POI ticked, and a tap takes it out again.
        ChooseTravelDialogFragment.newInstance(2, null).show(home.getFragmentManager(), "ChooseTravelDialogFragment");
        DialogFragment again = dialog(home, "ChooseTravelDialogFragment");
        // The open chooser survives the activity going through stop and restart.
        homeScreen.pause().stop().restart().start().resume(); // the user leaves the app and comes back
        // Once a trip exists, the new-trip box starts unticked.
        assertFalse(((CheckBox) again.getDialog().findViewById(R.id.newTripNameCheckbox)).isChecked());
        RecyclerView trips = again.getDialog().findViewById(R.id.travels_list);
        await(() -> rows(trips).size() == 1);
        CheckBox row = rows(trips).get(0).findViewById(R.id.newTripNameCheckbox);
        assertEquals("Castles", text(rows(trips).get(0), R.id.newTripNameInput));
        assertTrue(row.isChecked());
        // Unticking the row takes POI 2 out of the trip and shows the update toast.
        row.performClick();
        await(() -> App.user.getAllPoisInTrips().isEmpty());
        await(() -> context().getString(R.string.mytrips_trip_updated).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Pressing add afterwards creates no trip, so the count stays 1.
        again.getDialog().findViewById(R.id.addToTravel).performClick();
        assertEquals(1, App.user.getTripList().size());
    }

    @Test
    public void tripScreensWithoutLoginOrTrip() {
        // A trip id that is not stored.
        Intent unknown = new Intent(context(), MytripDetailActivity.class).putExtra(MytripListActivity.INT_TRIP_ID, "noSuchTrip");
        // An unknown id shows a toast and sends the user to the trip list; the edit link then
        // opens no dialog.
        MytripDetailActivity missing = Robolectric.buildActivity(MytripDetailActivity.class, unknown).setup().get();
        await(() -> context().getString(R.string.mytrips_trip_not_found).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(MytripListActivity.class.getName(),
                shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        missing.findViewById(R.id.edit).performClick();
        assertNull(dialog(missing, "EditTripName"));

        // A trip that is deleted elsewhere while it is open.
        MyTripModelFire.createTrip("Gone soon", 4);
        await(() -> App.user.getTripList().size() == 1);
        String id = App.user.getTripList().get(0).getId();
        Intent open = new Intent(context(), MytripDetailActivity.class).putExtra(MytripListActivity.INT_TRIP_ID, id);
        // Two detail screens are opened on the same trip, and the first is destroyed before the
        // deletion.
        ActivityController<MytripDetailActivity> left = Robolectric.buildActivity(MytripDetailActivity.class, open).setup();
        MytripDetailActivity detail = Robolectric.buildActivity(MytripDetailActivity.class, open).setup().get();
        await(() -> "Gone soon".equals(((TextView) detail.findViewById(R.id.tripNameLabel)).getText().toString()));
        left.pause().stop().destroy(); // a screen on the trip that the user left with back
        // The toast count restarts here, so only toasts caused by the deletion are counted.
        ShadowToast.reset();
        // The trip's document is deleted through the store reference, not through any screen.
        App.user.getFireTripsRef().document(id).delete();
        await(() -> context().getString(R.string.mytrips_trip_deleted_by_3rdparty).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Exactly one toast: the destroyed screen must not report the deletion.
        assertEquals(1, ShadowToast.shownToastCount());

        // Logged out: the trips screen sends the user home with a message.
        App.user.logOut();
        // Both the profile and the Facebook token are cleared, as in a full logout.
        AccessToken.setCurrentAccessToken(null);
        shadowOf(App.getInstance()).clearNextStartedActivities();
        Robolectric.buildActivity(MytripListActivity.class).setup();
        assertEquals(context().getString(R.string.mytrips_login_to_use_mytrips), ShadowToast.getTextOfLatestToast());
        List<String> started = new ArrayList<>();
        // Drains the queue and keeps only intents that name a component; the permission request
        // carries no component.
        for (Intent i; (i = shadowOf(App.getInstance()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        // (the other start is the location permission request)
        assertEquals(List.of(HomeActivity.class.getName()), started);
    }
}
