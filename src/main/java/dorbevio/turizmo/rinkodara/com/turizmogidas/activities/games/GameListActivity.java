/*
 * Shows the games of one city as a horizontal ViewPager carousel. onCreate reads the city id from
 * the launching intent, looks the city up, loads its games and hands them to the inner pager
 * adapter. With no games it shows a label instead, and with an unknown city it shows an error
 * toast and closes. The adapter also listens to scrolling and rescales the current and next page
 * views, which it finds through the fragment manager by the tag the pager gives each page.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.CityModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.GameModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.CarouselLinearLayout;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.CityDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.GameDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FAnalytics;

import java.util.List;

/**
 * Activity which holds Game list fragments
 */
public class GameListActivity extends BaseActivity {

    private static final String TAG = "GameListActivity";
    public ViewPager pagerView;
    private List<GameModel> gameList;
    /**
     * Index of the page shown first; the adapter also uses it to give that page the larger
     * starting scale.
     */
    public static int FIRST_PAGE = 0;

    /**
     * onCreate reads the id back under the same "city_id" key and treats a missing extra as -1.
     */
    public static Intent newInstance(Context ctx, int cityId) {
        Log.d(TAG, "newInstance()");
        Intent intent = new Intent(ctx, GameListActivity.class);
        intent.putExtra("city_id", cityId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.game_list);

        pagerView = findViewById(R.id.myviewpager);
        TextView noEntriesLabel = findViewById(R.id.noEntriesLabel);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        int cityId = getIntent().getIntExtra("city_id", -1);
        Log.d(TAG, "cityId from intent: " + cityId);

        CityDao cd = new CityDao();
        CityModel city = cd.get(cityId);

        if (city != null) {
            Log.d(TAG, "city ID: " + city.getId() + ", city name: " + city.getName());
            setTitle(city.getName());

            gameList = new GameDao().getByCityId(cityId);

            if (gameList.size() > 0) {

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                // A negative margin of a fifth of the screen width makes neighbouring pages
                // overlap the current one; on a 1080 px wide screen tenPercent is 108 and the
                // margin is -216.
                int tenPercent = width / 10;
                int widthPadding = tenPercent * 2;
                pagerView.setPageMargin(-widthPadding);

                GameListPagerAdapter pagerAdapter = new GameListPagerAdapter(getSupportFragmentManager());

                pagerAdapter.setGameData(gameList);
                Log.d("GameCount", gameList.size() + "");

                pagerView.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();

                // The adapter doubles as the scroll listener, so the scaling works on the same
                // fragments it created.
                pagerView.addOnPageChangeListener(pagerAdapter);
                pagerView.setCurrentItem(FIRST_PAGE);
                // Keeps up to three pages on each side alive, so their views can still be found
                // and rescaled while scrolling.
                pagerView.setOffscreenPageLimit(3);

            } else {
                noEntriesLabel.setVisibility(View.VISIBLE);
                pagerView.setVisibility(View.GONE);
            }

            FAnalytics.logOpenList(this, "Games");

        } else {
            Log.e(TAG, "City ID not found: " + cityId);
            Toast.makeText(this, R.string.error_error, Toast.LENGTH_SHORT).show();
            onBackPressed();
            finish();
        }
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

    /**
     * BIG_SCALE is the scale of the page in focus, SMALL_SCALE that of the others, and DIFF_SCALE
     * the gap interpolated between them during a swipe.
     */
    private class GameListPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private static final float BIG_SCALE = 1.8f;
        private static final float SMALL_SCALE = 1.5f;
        private static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

        private GameListPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fm = fragmentManager;
        }

        private void setGameData(List<GameModel> dataList) {
            this.dataList = dataList;
        }

        private List<GameModel> dataList;
        private FragmentManager fm;
        private float scale;

        @Override
        public Fragment getItem(int position) {
            try {
                // Only the first page starts at the large scale because it is the one selected
                // when the pager opens; every other page starts small until scrolled into focus.
                if (position == FIRST_PAGE) {
                    scale = BIG_SCALE;
                } else {
                    scale = SMALL_SCALE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return GameItemFragment.newInstance(getApplicationContext(), dataList, scale, dataList.get(position));
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // positionOffset runs from 0 to 1 as the page at position moves out and position + 1
            // moves in. The current page shrinks from 1.8 to 1.5 while the next grows from 1.5 to
            // 1.8; at offset 0.5 both are 1.8 - 0.3 * 0.5 = 1.65.
            if (positionOffset >= 0f && positionOffset <= 1f) {

                try {
                    CarouselLinearLayout cur = getRootView(position);
                    CarouselLinearLayout next = getRootView(position + 1);

                    if (cur != null)
                        cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);

                    if (next != null)
                        next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        /**
         * Returns null when the fragment for that position has not been created or its view is
         * gone, for example position + 1 past the last page. The cast requires each page's root
         * view to be a CarouselLinearLayout.
         */
        private CarouselLinearLayout getRootView(int position) {
            Fragment fragment = fm.findFragmentByTag(getFragmentTag(position));
            if (fragment == null) return null;

            if (fragment.getView() == null) return null;

            return (CarouselLinearLayout) fragment.getView();
        }

        // tag under which FragmentPagerAdapter stores its fragments
        private String getFragmentTag(int position) {
            return "android:switcher:" + pagerView.getId() + ":" + position;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen, returning to whatever started it.
        finish();
        return true;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
