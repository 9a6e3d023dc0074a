/*
 * Runs the app's home screen. onCreate builds the toolbar and navigation drawer, sets which drawer
 * items and home blocks are shown, then fills the route strip and the point-of-interest type list.
 * Drawer selections and the public View-taking handlers start other activities. The
 * augmented-reality entry checks sensors and the camera permission first; a missing permission
 * sends a request, and onRequestPermissionsResult re-enters the same method when it is granted.
 * The event and news loaders fetch lists through FirestoreHandler callbacks and hide their
 * progress bars once data arrives.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.BuildConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.arLocationMarkers.ARLocationMarkersActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events.EventListActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games.GameRegionListActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.mytrips.MytripListActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.TypeModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewMapActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.adapters.HomeTypeListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.settings.LanguageSelectActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.HomeEventListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.HomeNewsListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.HomeRouteListAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.FirestoreHandler;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.InformationDialog;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.SocialRegisterDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag for every Log call here, also returned from tag().
     */
    private String TAG = HomeActivity.class.getSimpleName();
    /**
     * The three lists are bound in onCreate; loadRoutes, loadEvents and loadNews later give each a
     * layout manager and adapter.
     */
    private RecyclerView audioGuidesRecyclerView, eventsRecyclerView, newsRecyclerView;
    private ProgressBar audioGuideProgress, newsProgress, eventsProgress;
    /**
     * Set in onCreate before loadPoiCats runs, because loadPoiCats looks up drawer items through
     * it.
     */
    private Menu drawerMenu;
    private MenuItem login, logout;

    private ImageView logoImg, profileImg;
    private CardView profileImgHolder;
    private TextView profileName;


    private NavigationView navigationView;
    private final static int LOCATION_PERMISSIONS = 4096;
    /**
     * Request code passed to requestPermissions for the camera; onRequestPermissionsResult matches
     * on the same value, so the two must stay equal.
     */
    private final static int CAMERA_PERMISSION = 8192;


    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");
        forcePortraitModeOnSmallScreens();
        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);

        // Must come before every findViewById call below, or those lookups find no views.
        setContentView(R.layout.start_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first header view is assumed to have a LinearLayout root; the logo, profile image,
        // holder and name are looked up inside it, not in the activity layout.
        LinearLayout navigationHeader = (LinearLayout) navigationView.getHeaderView(0);

        logoImg = navigationHeader.findViewById(R.id.logo_image);
        profileImg = navigationHeader.findViewById(R.id.profile_image);
        profileImgHolder = navigationHeader.findViewById(R.id.profile_image_holder);
        profileName = navigationHeader.findViewById(R.id.profile_name);
        eventsProgress = findViewById(R.id.events_progress);
        newsProgress = findViewById(R.id.news_progress);
        audioGuidesRecyclerView = findViewById(R.id.audio_guides_recycler_view);
        eventsRecyclerView = findViewById(R.id.events_recycler_view);
        newsRecyclerView = findViewById(R.id.news_recycler_view);


        drawerMenu = navigationView.getMenu();

        login = drawerMenu.findItem(R.id.login);
        logout = drawerMenu.findItem(R.id.logout);

        // Fixed visibility for each drawer item. The options item depends on BuildConfig.LANGS:
        // with one language it is hidden, with two or more it is shown.
        drawerMenu.findItem(R.id.audio_guides).setVisible(true);
        drawerMenu.findItem(R.id.events).setVisible(false);
        drawerMenu.findItem(R.id.augumented_reality).setVisible(true);
        drawerMenu.findItem(R.id.qr_scanner).setVisible(true);
        drawerMenu.findItem(R.id.my_trips).setVisible(false);
        drawerMenu.findItem(R.id.login).setVisible(false);
        drawerMenu.findItem(R.id.game).setVisible(false);
        drawerMenu.findItem(R.id.options).setVisible(BuildConfig.LANGS.length > 1);
        drawerMenu.findItem(R.id.page_moletai_ar).setVisible(false);



        // The boolean passed to Utils.yesOrGone sets each home block's visibility: routes, VR and
        // the type list get true, all other blocks get false.
        this.findViewById(R.id.block_routes).setVisibility(Utils.yesOrGone(true));
        this.findViewById(R.id.block_vr).setVisibility(Utils.yesOrGone(true));
        this.findViewById(R.id.rv_types).setVisibility(Utils.yesOrGone(true));
        // Ar-Moletai
        this.findViewById(R.id.block_moletai_ar).setVisibility(Utils.yesOrGone(false));
        // poi-audioplayer
        this.findViewById(R.id.block_audioplayer).setVisibility(Utils.yesOrGone(false));
        // poi-map
        this.findViewById(R.id.block_poi_map).setVisibility(Utils.yesOrGone(false));
        // myRoutes
        this.findViewById(R.id.block_mytrips).setVisibility(Utils.yesOrGone(false));
        // events
        this.findViewById(R.id.block_events).setVisibility(Utils.yesOrGone(false));
        this.findViewById(R.id.block_news).setVisibility(Utils.yesOrGone(false));
        // games
        this.findViewById(R.id.block_games).setVisibility(Utils.yesOrGone(false));



        // The toggle links the toolbar's drawer button to the drawer; syncState puts the icon in
        // step with the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Both loaders need the views bound above, and loadPoiCats also needs drawerMenu, so they
        // must stay at the end of onCreate.
        loadRoutes();
        loadPoiCats();
    }

    @Override
    public int getStatusbarColor() {
        return getResources().getColor(R.color.status_bar_bg_home);
    }

    @Override
    public int getNavigationColor() {
        return getResources().getColor(R.color.list_activity_bg_gradient_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");

        // Runs on every return to the screen, resetting the drawer header to show only the logo,
        // with the profile name and picture hidden.
        profileName.setVisibility(View.GONE);
        profileImgHolder.setVisibility(View.GONE);
        logoImg.setVisibility(View.VISIBLE);

        Log.d(TAG, "onResume() end");
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer swallows the first back press; only with the drawer closed does back
        // reach the default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        Log.d(TAG, "onNavigationItemSelected()");
        // Each drawer item id maps to one target. The six point-of-interest items differ only in
        // the main-category string given to PoisnewActivity.newInstanceByMainCat.
        switch (item.getItemId()) {
            case R.id.poi_poi:
                startActivity(PoisnewActivity.newInstanceByMainCat(this, "poi"));
                break;
            case R.id.poi_accommodation:
                startActivity(PoisnewActivity.newInstanceByMainCat(this, "accommodation"));
                break;
            case R.id.poi_feeding:
                startActivity(PoisnewActivity.newInstanceByMainCat(this, "feeding"));
                break;
            case R.id.poi_excursions:
                startActivity(PoisnewActivity.newInstanceByMainCat(this, "excursions"));
                break;
            case R.id.poi_leisure:
                startActivity(PoisnewActivity.newInstanceByMainCat(this, "leisure"));
                break;
            case R.id.poi_education:
                startActivity(PoisnewActivity.newInstanceByMainCat(this, "education"));
                break;
            case R.id.page_moletai_ar:
                try {
                    // The target activity is looked up by class name at runtime. If it cannot be
                    // loaded, the exception is printed and nothing starts, but the drawer still
                    // closes below.
                    startActivity(new Intent(getApplicationContext(), Class.forName("com.infomoletai.PageMoletaiAr")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.augumented_reality:
                // The drawer reuses the view click handlers; they ignore their View argument, so
                // null is passed.
                onArMenuClicked(null);
                break;

            case R.id.my_trips:
                onMytripsMenuClicked(null);
                break;

            case R.id.audio_guides:
                onAllroutesLinkClick(null);
                break;

            case R.id.events:
                startActivity(new Intent(getApplicationContext(), EventListActivity.class));
                break;

            case R.id.game:
                onGameMenuClicked(null);
                break;

            case R.id.qr_scanner:
                // The scanner starts only when Utils.checkCameraSensor returns true.
                if (Utils.checkCameraSensor(this, true))
                    startActivity(new Intent(getApplicationContext(), QRscannerActivity.class));
                break;

            case R.id.options:
                startActivity(new Intent(getApplicationContext(), LanguageSelectActivity.class));
                break;

            case R.id.login:
                // The registration dialog appears only for a user who is not logged in; any
                // exception from showing it is swallowed.
                if (!App.user.isLoggedIn()) {
                    try {
                        SocialRegisterDialogFragment socialRegisterDialogFragment = new SocialRegisterDialogFragment();
                        socialRegisterDialogFragment.show(getFragmentManager(),
                                "SocialRegisterDialogFragment");
                    } catch (Exception e) {

                    }
                }
                break;

            case R.id.logout:
                // Logging out goes through LoginActivity, with the boolean extra "logout" set to
                // true.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
                break;
        }

        // Closes the drawer after any item, including ids no case matches; returning true marks
        // the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void onMytripsMenuClicked(View v) {
        // My trips needs a logged-in user; otherwise the same registration dialog as the login
        // item is shown instead.
        if (!App.user.isLoggedIn()) {

            try {
                SocialRegisterDialogFragment socialRegisterDialogFragment = new SocialRegisterDialogFragment();
                socialRegisterDialogFragment.show(getFragmentManager(),
                        "SocialRegisterDialogFragment");
            } catch (Exception e) {

            }

        } else {
            startActivity(new Intent(getApplicationContext(), MytripListActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request is handled. The AR flow is re-run only when permission was
        // granted; a denial leaves the user on the home screen.
        switch (requestCode) {
            case CAMERA_PERMISSION:
                // grantResults can be empty when the request is interrupted, so the length check
                // must come before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onArMenuClicked(null);
                }
                break;
        }
    }

    public void onAllroutesLinkClick(View v) {
        startActivity(RoutesnewActivity.newInstance(getApplicationContext()));
    }


    public void onArMenuClicked(View v) {

        Log.d(TAG, "onArMenuClicked()");

        // Order of gates: magnetometer, camera hardware, runtime camera permission, then the
        // safety dialog. A failed check returns and nothing starts.
        if (!Utils.checkMagneticfieldSensor(this, true)) return;
        if (!Utils.checkCameraSensor(this, true)) return;

        // Runtime permission checks apply only from Android M onward; on older versions the flow
        // goes straight to the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                // Returning here defers the flow. onRequestPermissionsResult calls this method
                // again once the user grants it.
                return;
            }
        }


        final InformationDialog infoModal = InformationDialog.newInstance(getString(R.string.ar_safety_title), getString(R.string.ar_safety_text));
        infoModal.show(getFragmentManager(), "ARSafety");

        // The AR activity is started only from the dialog's OK callback, so the safety text always
        // comes before the camera view.
        infoModal.setOkCallback(() -> startActivity(new Intent(getApplicationContext(), ARLocationMarkersActivity.class)));
    }


    public void onPoiMapClicked(View v) {
        Log.d(TAG, "onPoiMapClicked()");
        // Opens the map view with the "poi" main category, the same category as the drawer's first
        // point-of-interest item.
        startActivity(PoisnewMapActivity.newInstanceByMainCat(this, "poi"));
    }

    public void onAudioplayerClick(View v) {
        Log.d(TAG, "onAudioplayerClick()");
        // The activity class comes from FlavorConfig, so each build flavor can open a different
        // audio screen.
        Intent intent = new Intent(getApplicationContext(), FlavorConfig.getAudioHardwareActivity());
        startActivity(intent);
    }


    private void loadMoletaiAR() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated layout becomes a child of the
        // block_moletai_ar container rather than being returned on its own.
        inflater.inflate(R.layout.fragment_homepage_moletaiar, findViewById(R.id.block_moletai_ar), true);
    }

    private void loadAudioAPI() {
        Log.d(TAG, "loadAudioAPI()");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Same inflate-into-container pattern as loadMoletaiAR, but the layout resource comes from
        // FlavorConfig.
        inflater.inflate(FlavorConfig.getAudioApiView(), findViewById(R.id.block_audioplayer), true);
    }


    private void loadRoutes() {
        Log.d(TAG, "loadRoutes()");
        // Marks the routes block visible again, so this method does not depend on the block setup
        // in onCreate.
        this.findViewById(R.id.block_routes).setVisibility(Utils.yesOrGone(true));

        RouteDao routeDao = new RouteDao();
        HomeRouteListAdapter adapter = new HomeRouteListAdapter(this);
        // The data is read synchronously from RouteDao, so the progress bar can be hidden right
        // after the adapter is set.
        adapter.setDataList(routeDao.getOrderedByServer(5));

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        // Unlike the other progress bars, this one is bound here rather than in onCreate.
        audioGuideProgress = findViewById(R.id.audio_guide_progress);
        audioGuidesRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        audioGuidesRecyclerView.setAdapter(adapter);
        audioGuideProgress.setVisibility(View.GONE);
    }

    private void loadPoiCats() {

        // The configured types are wrapped as a list so each known type can be checked with
        // contains, which compares strings by equals.
        List rodyt = Arrays.asList(BuildConfig.POI_TYPES);

        for (String c : BuildConfig.ALL_POI_TYPES) {

            Log.d(TAG, "RODYT " + c + ": " + rodyt.contains(c));
            // The item id is built from the type name: "feeding" resolves to the poi_feeding id.
            // Every entry of ALL_POI_TYPES needs a matching drawer item, because an unknown name
            // resolves to 0 and findItem finds nothing.
            int id = getResources().getIdentifier("poi_" + c, "id", getPackageName());

            // A drawer item stays visible only when its type is listed in BuildConfig.POI_TYPES;
            // all other known types are hidden.
            drawerMenu.findItem(id).setVisible(rodyt.contains(c));

        }
        // Initialize a new instance of RecyclerView Linear layout manager
        List <TypeModel> typeList = TypeModel.fromStringArray(BuildConfig.POI_TYPES, true);
        HomeTypeListAdapter adapter = new HomeTypeListAdapter(typeList, this);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView rvTypes = findViewById(R.id.rv_types);

        // The fixed-size hint lets RecyclerView skip re-measuring itself when its adapter contents
        // change.
        rvTypes.setHasFixedSize(true);
        rvTypes.setLayoutManager(verticalLayoutManager);
        rvTypes.setAdapter(adapter);

    }

    private void loadEvents() {
        Log.d(TAG, "loadEvents()");
        // Asynchronous. The adapter, layout manager and progress bar are touched only inside the
        // callback, once the list has arrived.
        FirestoreHandler.getEventList(8, eventsList -> {
            Log.d(TAG, "loadEvents.onReceived()");

            // Sorting happens before the adapter is built, so the horizontal strip shows events in
            // date order.
            eventsList.sortByDate();

            HomeEventListAdapter adapter = new HomeEventListAdapter(HomeActivity.this, eventsList.getList());
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(
                    getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false);

            eventsRecyclerView.setLayoutManager(horizontalLayoutManagaer);
            eventsRecyclerView.setAdapter(adapter);
            eventsProgress.setVisibility(View.GONE);

        });
    }

    private void loadNews() {
        // Same callback pattern as loadEvents, but the news list is shown vertically as it is
        // received, with no sorting.
        FirestoreHandler.getNewsList(10, newsList -> {
            Log.d(TAG, "getNewsList.onReceived() size: " + newsList.size());
            HomeNewsListAdapter adapter = new HomeNewsListAdapter(HomeActivity.this, newsList);
            LinearLayoutManager verticalLayoutManagaer = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            newsRecyclerView.setLayoutManager(verticalLayoutManagaer);
            newsRecyclerView.setAdapter(adapter);

            newsProgress.setVisibility(View.GONE);

        });
    }

    private void loadGames() {
        // Only hides the games block; no data is loaded.
        this.findViewById(R.id.block_games).setVisibility(Utils.yesOrGone(false));

    }


    public void onGameMenuClicked(View v) {
        Log.d(TAG, "onGameMenuClicked()");
        startActivity(GameRegionListActivity.newInstance(this, true, false));
    }


    public void onMoletaiArClicked(View v) {
        Log.d(TAG, "onMoletaiArClicked()");
        try {
            // Same runtime class lookup as the matching drawer case: if the class is missing, the
            // error is printed and nothing opens.
            startActivity(new Intent(getApplicationContext(), Class.forName("com.infomoletai.PageMoletaiAr")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onAllEventsLinkClick(View v) {
        Log.d(TAG, "onAllEventsLinkClick()");
        startActivity(new Intent(getApplicationContext(), EventListActivity.class));
    }

    public void onAllNewsLinkClick(View v) {
        // Only logs; this link opens no screen.
        Log.d(TAG, "onAllNewsLinkClick()");
    }

    @Override
    protected boolean usesGPS() {
        // Returns false for the usesGPS hook inherited from BaseActivity.
        return false;
    }

}
