/*
 * Lets the user pick a city before opening its games. newInstance decides where to go: a plain
 * intent to this screen, one flagged to show the navigation drawer, or, when exactly one city
 * exists, an intent straight to that city's GameListActivity. onCreate either sets up the drawer
 * or locks it closed and hides its parts. It then loads all cities and fills the RecyclerView once
 * it has been laid out, sizing each row from the list height. When the drawer flag is set, back
 * closes an open drawer first.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.settings.LanguageSelectActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CityDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FAnalytics;

import java.util.List;

public class GameRegionListActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "GameRegionListActivity";
    private static final String SHOW_MENU = "show_menu";
    private static final String DISABLE_UP_NAV = "dis";
    /**
     * Static, so it is shared by every instance; only newInstance sets it, and onBackPressed reads
     * it to decide whether back should close the drawer.
     */
    static boolean showDrawerMenu;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private ImageView logoImg;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private LinearLayout regionLayout;
    private RecyclerView citiesList;
    /**
     * Static list filled both by newInstance and by onCreate; showLoadedList reads it after
     * layout.
     */
    private static List<CityModel> cities;
    private Menu drawerMenu;

    /**
     * With checkCitiesNum false, the other flag is ignored. Otherwise showDrawerMenu takes
     * priority over the city count; only when it is false are all cities loaded, and a single city
     * skips this screen, opening its games with DISABLE_UP_NAV set.
     */
    public static Intent newInstance(Context ctx, boolean checkCitiesNum, boolean showDrawerMenu) {
        if (!checkCitiesNum) {
            return new Intent(ctx, GameRegionListActivity.class);
        }
        if (showDrawerMenu) {
            GameRegionListActivity.showDrawerMenu = showDrawerMenu;
            Intent i = new Intent(ctx, GameRegionListActivity.class);
            i.putExtra(SHOW_MENU, true);
            return i;

        } else {
            cities = new CityDao().getAll();
            if (cities.size() == 1) {
                Intent intent = GameListActivity.newInstance(ctx, cities.get(0).getId());
                intent.putExtra(DISABLE_UP_NAV, true);
                return intent;
            } else {
                return new Intent(ctx, GameRegionListActivity.class);
            }
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");

        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        setContentView(R.layout.game_region_list_act);
        setTitle(R.string.game_choose_city);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // SHOW_MENU is only set by newInstance's drawer branch; there the title is hidden and the
        // drawer is set up through initDrawerMenu.
        if (getIntent().getBooleanExtra(SHOW_MENU, false)) {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            initDrawerMenu(this, toolbar, drawer, toggle, navigationView, drawerMenu, this);

        } else {
            if (getSupportActionBar() != null) {
                // DISABLE_UP_NAV removes the up arrow, so this screen offers no up navigation.
                if (getIntent().getBooleanExtra(DISABLE_UP_NAV, false)) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setHomeButtonEnabled(false);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                }
            }

            drawer = findViewById(R.id.drawer_layout);
            // Without the menu, the drawer is locked closed and its logo and navigation view are
            // hidden, so it cannot be swiped open.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            findViewById(R.id.logo_image).setVisibility(View.GONE);
            findViewById(R.id.nav_view).setVisibility(View.GONE);
            View appBarLayout = findViewById(R.id.appBar);
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        }

        cities = new CityDao().getAll();
        citiesList = findViewById(R.id.citiesList);
        // item height depends on the list height, so wait for layout
        citiesList.post(this::showLoadedList);

        FAnalytics.logOpenList(this, "Game Cities");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only for request code 4, a toast appears when the first requested permission was denied;
        // a grant does nothing here.
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.error_no_permission_read_storage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void showLoadedList() {
        CityAdapter adapter = new CityAdapter(cities, calculateItemHeight(cities));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        citiesList.setLayoutManager(layoutManager);
        citiesList.setAdapter(adapter);
    }

    private int calculateItemHeight(List<CityModel> list) {
        int h = citiesList.getHeight();
        int numRegions = list.size();
        int itemHeight;

        // With more than three cities, each row is the list height divided by 3.5, so three and a
        // half rows fill the list and it scrolls; with three or fewer, they share the height
        // evenly. For a 1400 px list, five cities give 400 px rows and two give 700 px.
        if (numRegions > 3) {
            itemHeight = (int) (h / 3.5d);
        } else {
            itemHeight = h / numRegions;
        }
        return itemHeight;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.options) {
            startActivity(new Intent(getApplicationContext(), LanguageSelectActivity.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning false leaves the tapped item unselected in the navigation view; the drawer is
        // closed either way.
        return false;
    }

    @Override
    public void onBackPressed() {
        // In drawer mode, back first closes an open drawer and only leaves the screen if the
        // drawer was already closed.
        if (!showDrawerMenu) {
            super.onBackPressed();
        } else {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        }
    }
}
