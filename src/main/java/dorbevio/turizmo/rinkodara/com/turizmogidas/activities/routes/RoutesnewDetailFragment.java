/*
 * Shows the details of the route held in the shared RoutesViewModel: a two-tab pager (About and
 * Objects), an audio player, and an options menu for caching the route offline, saving its GPX
 * track to Downloads, navigating to the start, sharing and opening the map. The view model's
 * isRouteLocked LiveData drives whether the audio player and most menu items are shown. Caching
 * goes through a DownloadDialog and then DataCacheService. The result comes back as a "routeCache"
 * local broadcast, handled only between onResume and onPause, which reloads the route from
 * RouteDao and updates the menu icon. If the view model has no route, onCreateView returns no
 * view.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AudioController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.AudioPlayerView;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.TourismFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.RouteDetailAboutFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments.RouteDetailPoisFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.CacheController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.MediaDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.DownloadDialog;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.NoInternetDialog;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataCacheService;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FAnalytics;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoutesnewDetailFragment extends TourismFragment {

    private static final String TAG = RoutesnewDetailFragment.class.getSimpleName();

    private BaseActivity mBaseActivity;
    private RouteModel mRoute;

    private MediaDao dao = new MediaDao();

    /**
     * Assigned only in onCreateOptionsMenu; setDownloadIconState and the cache broadcast receiver
     * dereference it, so both rely on the menu having been created first.
     */
    private MenuItem downloadMenuItem;

    /**
     * True for the dual-pane (tablet) layout; in that case the map menu item is always hidden.
     */
    private boolean mDualPane;

    private RoutesViewModel viewModel;

    private AudioController audioController;

    /**
     * Only passed to setDownloadIconState; the values just need to be distinct.
     */
    private static final int DOWNLOAD_STATE_IN_PROGRESS = 1;
    private static final int DOWNLOAD_STATE_NOT_CACHED = 2;
    private static final int DOWNLOAD_STATE_CACHED = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView()");

        // Without a host activity nothing can be built, so no view is returned.
        mBaseActivity = (BaseActivity) getActivity();
        if (mBaseActivity == null) {
            Log.e(TAG, "mBaseActivity == null");
            return null;
        } else {
            Log.d(TAG, "mBase activity ok, continuing");
        }

        // The view model is scoped to the host activity, so this fragment reads the same route
        // selection that the rest of the activity works with.
        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(
                requireActivity().getApplication());

        // ===== Get selected route =====
        viewModel = new ViewModelProvider(mBaseActivity, factory).get(RoutesViewModel.class);

        mRoute = viewModel.getRouteDetail();
        // A missing route shows a toast, and no view is created.
        if (mRoute == null) {
            Log.e(TAG, "Route not found: " + mRoute);
            Toast.makeText(mBaseActivity, getString(R.string.error_route_not_found), Toast.LENGTH_LONG).show();
            return null;
        }

        // ===== Create view =====
        View rootView = inflater.inflate(R.layout.route_detail_act, container, false);

        // Semas bool nurodo,  tablet ar ne
        mDualPane = BaseActivity.isDualPane(mBaseActivity);

        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
        ((RoutesnewActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.route_detail_toolbar_title));

        setupAudioPlayer(rootView);

        // ===== Viewpager tabs =====
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // If the inflated layout has no pager, the tabs are not set up at all.
        if (viewPager != null) {
            setupViewPager(viewPager);

            TabLayout tabLayout = rootView.findViewById(R.id. tabs);

            tabLayout.setupWithViewPager(viewPager);
        }

        FAnalytics.logOpenListItem(getActivity(), mRoute.getName(), "Routes");

        return rootView;
    }

    private void setupAudioPlayer(View rootView) {
        AudioPlayerView audioPlayerView = rootView.findViewById(R.id.audio_player_frame);

        // A new AudioController is created each time the lock state emits false, the previous one
        // destroyed first, and the player is hidden when it emits true.
        viewModel.isRouteLocked.observe(getViewLifecycleOwner(), isLocked -> {
            if (isLocked) {
                audioPlayerView.setVisibility(View.GONE);
            } else {

                // The old controller is destroyed before the field is overwritten; otherwise the
                // reference to it would be lost while it is still bound to the same player view.
                if (audioController != null) audioController.onDestroy();
                audioController = new AudioController(getActivity(), audioPlayerView, "RouteDetail");

                loadAudioFileToPlayer();
            }
        });
    }


    /**
     * Loads the route's audio into the current controller. It returns quietly when there is no
     * audio file or no controller yet. Any exception is swallowed, including the
     * NullPointerException from a route whose getAudioMedia() is null, so the player is simply
     * left empty.
     */
    private void loadAudioFileToPlayer() {
        try {

            MediaFileModel audioFile = mRoute.getAudioMedia().getFile();

            if (audioFile == null || audioController == null) {
                return;
            }

            audioController.loadAudio(audioFile, false);
            audioController.onResume();

            FlavorConfig.eventPlayAudio(mRoute.getAudioMedia());

        } catch (Exception ignored) {

        }

    }


    // Tracks the detail with a fragments
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the tab fragments to this fragment's lifecycle. Tab
        // order follows the addFragment calls: position 0 is About, position 1 is Objects.
        Adapter adapter = new Adapter(getChildFragmentManager());

        adapter.addFragment(new RouteDetailAboutFragment(), getString(R.string.track_tab_about));

        adapter.addFragment(new RouteDetailPoisFragment(), getString(R.string.track_tab_objects));

        viewPager.setAdapter(adapter);
    }

    /**
     * Asks CacheController to make the GPX media available locally. Only on success does the
     * callback copy the local file into the public Downloads folder and register it with the
     * system.
     */
    private void downloadGpxToStorage() {
        Log.d(TAG, "downloadGpxToStorage()");

        RouteModel route = viewModel.getRouteDetail();
        if (route == null) {
            return;
        }

        CacheController.SuccessListener successCallback = filePath -> {
            Log.d(TAG, "SUCCESS");

            try {
                // The route name is made filename-safe and limited to 15 characters. If fewer than
                // 3 characters remain (for example "ab"), the default GPX name from resources is
                // used instead.
                String fileName = Utils.stringToSafeFilename(route.getName(), 15);
                if (fileName.length() < 3) {
                    fileName = getString(R.string.route_default_gpx_file_name);
                }

                File destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName + ".gpx");

                File sourceFile = new File(route.getGpxMedia().getLocalPath());

                Utils.copyFile(sourceFile, destinationFile);

                announceSuccessGpxDownload(destinationFile);

            } catch (Exception e) {
                e.printStackTrace();
                announceUnsuccessGpxDownload(getContext());
            }
        };


        // CacheController shows the error and no-internet dialogs itself; this fragment only
        // supplies the success callback.
        new CacheController.Builder(route.getGpxMedia())
                .setErrorMsg(R.string.error_couldnt_load_gpx)
                .setNoInternetMsg(R.string.route_internet_needed_to_load_gpx)
                .displayErrorDialogs(mBaseActivity)
                .setSuccessCallback(successCallback)
                .build()
                .cache();

    }


    private void announceSuccessGpxDownload(File file) {

        Toast.makeText(mBaseActivity, getString(R.string.msg_gpx_download_success), Toast.LENGTH_SHORT).show();

        // addCompletedDownload lists the copied file in the system downloads app with the GPX MIME
        // type. The first true lets the media scanner index it, and the last true shows a
        // notification.
        DownloadManager downloadManager = (DownloadManager)
                mBaseActivity.getSystemService(Context.DOWNLOAD_SERVICE);

        if (downloadManager != null) {

            downloadManager.addCompletedDownload(file.getName(), file.getName(),
                    true, "application/gpx+xml", file.getAbsolutePath(), file.length(), true);
        }
    }

    private void announceUnsuccessGpxDownload(Context context) {
        Log.d(TAG, "announceUnsuccessGpxDownload()");

        Toast.makeText(context, getString(R.string.error_gpx_download_unsuccesfull), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No menu is inflated when there is no route.
        RouteModel route = viewModel.getRouteDetail();
        if (route == null) {
            return;
        }

        inflater.inflate(R.menu.route_detail_menu, menu);

        downloadMenuItem = menu.findItem(R.id.menu_cache);
        // Each observe call attaches a lock observer tied to the view lifecycle, so locking the
        // route hides the cache item.
        viewModel.isRouteLocked.observe(getViewLifecycleOwner(), isRouteLocked -> downloadMenuItem.setVisible(!isRouteLocked));

        // A running download takes precedence over the cached flag. For example, a route that is
        // cached but being downloaded again shows the disabled progress icon.
        if (DataCacheService.isDownloadRunning("routeCache", route.getId())) {
            setDownloadIconState(DOWNLOAD_STATE_IN_PROGRESS);

        } else if (route.isCached()) {
            setDownloadIconState(DOWNLOAD_STATE_CACHED);

        } else {
            setDownloadIconState(DOWNLOAD_STATE_NOT_CACHED);

        }

        // gpx download
        MenuItem downloadGpxItem = menu.findItem(R.id.menu_download_gpx);
        // The GPX item needs both an unlocked route and GPX media.
        viewModel.isRouteLocked.observe(getViewLifecycleOwner(), isRouteLocked -> downloadGpxItem.setVisible(!isRouteLocked && route.getGpxMedia() != null));

        // navigate to start
        MenuItem navigateToStartItem = menu.findItem(R.id.menu_navigate_to_start);
        viewModel.isRouteLocked.observe(getViewLifecycleOwner(), isRouteLocked -> navigateToStartItem.setVisible(!isRouteLocked));

        // share
        menu.findItem(R.id.menu_share).setVisible(!Utils.isEmpty(route.getShareUrl()));

        // menu map
        MenuItem mapItem = menu.findItem(R.id.menu_map);
        // In dual-pane mode the map item stays hidden whatever the lock state.
        if (mDualPane) {
            mapItem.setVisible(false);
        } else {
            viewModel.isRouteLocked.observe(getViewLifecycleOwner(), isRouteLocked -> mapItem.setVisible(!isRouteLocked));
        }


        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.d(TAG, "onOptionsItemSelected()");
        // A missing route lets no item be handled here.
        RouteModel route = viewModel.getRouteDetail();
        if (route == null) {
            return false;
        }

        switch (menuItem.getItemId()) {
            case R.id.menu_cache:
                Log.d(TAG, "Cache route");

                // Acts as a toggle: a cached route has its cache deleted and the icon reset right
                // away, while an uncached one starts the download flow.
                if (route.isCached()) {
                    route.deleteCache();
                    menuItem.setIcon(R.drawable.ic_download);
                    Toast.makeText(getContext(), R.string.route_cache_deleted, Toast.LENGTH_LONG).show();
                } else {
                    downloadRoute();
                }

                return true;

            case R.id.menu_navigate_to_start:
                Log.d(TAG, "menu_navigate_to_start()");

                // A value of -1 marks a missing start coordinate; the click is still consumed, but
                // nothing is opened.
                if (route.getStartLat() == -1 || route.getStartLng() == -1) {
                    return true;
                }

                startActivity(Utils.getNavigationIntent(route.getStartLocation()));

                return true;

            case R.id.menu_download_gpx:

                downloadGpxToStorage();

                return true;

            case R.id.menu_share:

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_TEXT, route.getShareUrl());

                shareIntent.setType("text/plain");
                startActivity(shareIntent);

                return  true;

            case R.id.menu_map:

                // The three-argument overload passes -1 as the POI id, so the map opens for the
                // route alone.
                startActivity(RoutesnewMapActivity.newInstance(getContext(), "routeClick", route.getId()));

                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Starts caching the route. CacheController.isCachingPossible() returns a positive error code,
     * or zero or less when caching can go ahead.
     */
    private void downloadRoute() {
        Log.d(TAG, "downloadRoute()");

        RouteModel route = viewModel.getRouteDetail();

        int errorCode;

        errorCode = CacheController.isCachingPossible();

        if (errorCode > 0) {
            Log.d(TAG, "errorCode: " + errorCode);
            processDownloadRouteErrors(errorCode);

        } else { // good, download
            Log.d(TAG, "good, proceeding download");

            // The size is in KB; multiplying by 1024L does the arithmetic in long. For example,
            // 3,000,000 KB gives 3,072,000,000 bytes, which is above the int maximum of
            // 2,147,483,647.
            DownloadDialog downloadDialog = DownloadDialog.newInstance(route.getDataSizeKb() * 1024L);

            downloadDialog.setCallback(() -> {
                // The icon is switched to in-progress (disabled) before the service starts, so the
                // item cannot be tapped again until the cache broadcast resets it.
                setDownloadIconState(DOWNLOAD_STATE_IN_PROGRESS);
                Intent cacheData = DataCacheService.newInstance(getContext(), "routeCache",
                        route.getId());

                mBaseActivity.startService(cacheData);

            });

            downloadDialog.show(mBaseActivity.getFragmentManager(), "download_dialog");
        }
    }


    /**
     * No internet opens a dialog whose retry calls downloadRoute again; cancelling shows a toast.
     * Missing permission opens the permission dialog and retries if it is granted. Any other code
     * shows a generic failure toast. Retries go through the same checks again, so they can come
     * back here.
     */
    private void processDownloadRouteErrors(int errorCode) {

        if (errorCode == MediaModel.ERROR_NO_INTERNET) {
            NoInternetDialog.newInstance(R.string.route_internet_needed_to_load_gpx,
                    this::downloadRoute,
                    () -> Toast.makeText(getActivity(), R.string.error_no_internet_connection, Toast.LENGTH_LONG).show()
            ).show(mBaseActivity.getFragmentManager(), "NoInternetDialog");

        } else if (errorCode == MediaModel.ERROR_NO_PERMISSIONS) {
            Log.d(TAG, "No permissions");

            mBaseActivity.openFileReadPermissionDialog(isGranted -> {
                if (isGranted) {
                    downloadRoute();
                } else {
                    Toast.makeText(getActivity(), R.string.error_no_permission_read_storage, Toast.LENGTH_LONG).show();
                }
            });


        } else {
            Toast.makeText(getActivity(), R.string.error_download_unsuccesfull, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Any value other than the three states leaves the item unchanged.
     */
    private void setDownloadIconState(int downloadState) {

        switch (downloadState) {
            case DOWNLOAD_STATE_IN_PROGRESS:
                downloadMenuItem.setEnabled(false);
                downloadMenuItem.setIcon(R.drawable.ic_rotate_left_black_24dp);
                break;

            case DOWNLOAD_STATE_CACHED:
                downloadMenuItem.setEnabled(true);
                downloadMenuItem.setIcon(R.drawable.ic_delete_black_24dp);
                break;

            case DOWNLOAD_STATE_NOT_CACHED:
                downloadMenuItem.setEnabled(true);
                downloadMenuItem.setIcon(R.drawable.ic_download);
                break;
        }
    }


    private BroadcastReceiver mReceiverRouteCache = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mReceiverRouteCache() " + Utils.extras(intent));

            // Get the freshest data from database
            RouteDao dao = new RouteDao();
            // The route is reloaded by id from the database, because the service has changed its
            // cache state. If it no longer exists, nothing is updated.
            RouteModel route = dao.get(viewModel.getRouteDetail().getId());
            if (route == null) {
                return;
            }

            // The fresh route is stored in the view model even when the broadcast concerns another
            // route.
            viewModel.setRouteDetail(route);

            // Only a broadcast for this route's id changes the icon. An errorCode above zero means
            // failure; a missing errorCode defaults to -1 and counts as success.
            int receivedRouteId = intent.getIntExtra("id", -1);
            if (receivedRouteId == route.getId()) {

                if (intent.getIntExtra("errorCode", -1) > 0) {
                    setDownloadIconState(DOWNLOAD_STATE_NOT_CACHED);

                } else {
                    setDownloadIconState(DOWNLOAD_STATE_CACHED);
                }

            } else {
                Log.d(TAG, "Broadcast for other route ID " + receivedRouteId + ", ignoring");
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // The receiver is registered only while resumed; broadcasts sent while paused are not
        // received.
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(mReceiverRouteCache,
                new IntentFilter("routeCache"));

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");


        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(mReceiverRouteCache);

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Releases the audio controller created by the lock-state observer, if one was ever
        // created.
        if (audioController != null) {
            audioController.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d(TAG, "onSaveInstanceState()");
    }



    /**
     * Keeps fragments and titles in two parallel lists that share indices. addFragment must be
     * called before the adapter is attached to the pager.
     */
    private class Adapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        private Adapter(FragmentManager fm) {
            super(fm);
        }

        private void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

}
