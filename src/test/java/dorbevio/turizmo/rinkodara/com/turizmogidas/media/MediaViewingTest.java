/*
 * Drives the POI detail's galleries under Robolectric and follows each tap into the screen it
 * starts. openPoiDetail loads the backend's English data and builds the detail. galleryItem finds
 * a laid-out gallery row, and followStartedActivity builds the activity the app asked to start
 * after checking its class. The slider is checked through its ViewPager's current fragment:
 * shownPhoto waits for a downloaded bitmap and returns the page's url argument. panoramaColour and
 * playerOf read private fields of the VR views by reflection. In the offline cases the
 * ConnectivityManager's active network is cleared, and the saved one is put back before the retry
 * dialog's try again button is pressed.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.google.vr.sdk.widgets.video.VrVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import dorbevio.turizmo.rinkodara.com.turizmogidas.AppTestBase;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.MediaFoto360Fragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.MediaSliderActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.Test360VideoActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.TestVideoActivityExo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.PoisnewDetailActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The POI detail's photo and video galleries and the screens they open. POI 1 has a 360 photo
 * (blue), photos poi1_a and poi1_b, and a flat video; POI 2 has a 360 video. Robolectric has no
 * video decoder: ExoPlayer reads the file from the backend and gets ready, renders nothing.
 */
public class MediaViewingTest extends AppTestBase {
    /**
     * The expected centre pixel of the 360 photo's bitmap. It differs from the 0 that
     * panoramaColour returns while no bitmap is set, so an await on it passes only once the photo
     * has reached the panorama view.
     */
    private static final int BLUE_360 = 0xff0683e1;

    /**
     * Loads the data before building, so the detail reads POI rows that already exist; setup()
     * leaves it resumed with its galleries laid out.
     */
    private Activity openPoiDetail(int poiId) throws Exception {
        loadBackendData("en");
        return Robolectric.buildActivity(PoisnewDetailActivity.class,
                PoisnewDetailActivity.newInstance(context(), poiId)).setup().get();
    }

    private static View galleryItem(Activity detail, int galleryId, int position) {
        RecyclerView gallery = detail.findViewById(galleryId);
        // findViewByPosition returns null for a position that is not laid out, so callers only ask
        // for early positions, such as 0 and 1.
        return gallery.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the screen the app started last, as the system would. */
    private static <T extends Activity> T followStartedActivity(Class<T> expected) {
        // Each call removes one recorded start, so a second follow in the same test sees the next
        // screen, not this one.
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent carries its extras into the new activity. setup() runs
        // it to resumed, so its views exist on return.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static Fragment currentPage(ViewPager pager) {
        // Reads the fragment for the current index through the adapter's getItem. Callers then
        // read its view and arguments, so it must be the fragment the pager shows.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The URL of the current photo page once Glide has put the downloaded photo in its view. */
    private static String shownPhoto(ViewPager pager) {
        Fragment page = currentPage(pager);
        // Both checks are needed: the page's view may not exist yet, and until the download lands
        // the ImageView holds some other drawable or none.
        await(() -> page.getView() != null
                && ((ImageView) page.getView().findViewById(R.id.fotoImg)).getDrawable() instanceof BitmapDrawable);
        // The url argument the slider gave the page; callers compare it with media(...).
        return page.getArguments().getString("url");
    }

    /**
     * The colour of the bitmap the current 360 page handed to the panorama view (the VR stand-in
     * keeps it to itself), or 0 while none.
     */
    private static int panoramaColour(ViewPager pager) {
        View view = currentPage(pager).getView().findViewById(R.id.vrPanoramaView);
        try {
            // getDeclaredField looks only at fields VrPanoramaView itself declares; if the field
            // is absent, the AssertionError below fails the test.
            Field field = VrPanoramaView.class.getDeclaredField("bitmap");
            field.setAccessible(true);
            Bitmap bitmap = (Bitmap) field.get(view);
            // Samples the middle pixel, e.g. (50, 25) in a 100 by 50 bitmap. getPixel returns
            // ARGB, so alpha is part of the comparison with BLUE_360.
            return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tappedPhotoOpensInSliderAndPagesThrough() throws Exception {
        Activity detail = openPoiDetail(1);
        // Three gallery items for POI 1: the 360 photo, then poi1_a and poi1_b.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.galleryScrollView)).getAdapter().getItemCount());

        // Position 1 is poi1_a, so the slider opens on index 1 of the same three-item list.
        galleryItem(detail, R.id.galleryScrollView, 1).findViewById(R.id.galleryImg).performClick();
        MediaSliderActivity slider = followStartedActivity(MediaSliderActivity.class);
        ViewPager pager = slider.findViewById(R.id.image_slider);
        View left = slider.findViewById(R.id.slideLeft), right = slider.findViewById(R.id.slideRight);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(media("poi1_a.png"), shownPhoto(pager));
        // On a middle page both arrows show; at either end, the arrow toward the missing side is
        // GONE.
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // The page index is awaited rather than read at once after the click.
        right.performClick();
        await(() -> pager.getCurrentItem() == 2);
        assertEquals(media("poi1_b.png"), shownPhoto(pager));
        assertEquals(View.GONE, right.getVisibility());

        // Two taps from index 2 lead back to index 0.
        left.performClick();
        left.performClick();
        await(() -> pager.getCurrentItem() == 0);
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void photo360OpensAsPanoramaFromItsButton() throws Exception {
        Activity detail = openPoiDetail(1);
        // The 360 photos come first in the gallery, then the plain ones.
        assertEquals(View.GONE, galleryItem(detail, R.id.galleryScrollView, 1).findViewById(R.id.button360).getVisibility());
        // Only position 0, the 360 photo, shows this button.
        View button360 = galleryItem(detail, R.id.galleryScrollView, 0).findViewById(R.id.button360);
        assertEquals(View.VISIBLE, button360.getVisibility());

        // Offline, the panorama asks once to retry, with no other error; "try again" online loads it.
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry; with null, getActiveNetworkInfo
        // reports no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        button360.performClick();
        MediaSliderActivity slider = followStartedActivity(MediaSliderActivity.class);
        ViewPager pager = slider.findViewById(R.id.image_slider);

        assertEquals(0, pager.getCurrentItem());
        assertTrue(currentPage(pager) instanceof MediaFoto360Fragment);
        // The dialog lives in the platform fragment manager, not the support one, so
        // getFragmentManager is used.
        await(() -> slider.getFragmentManager().findFragmentByTag("NoInternetDialog") != null);
        // Draining the looper first lets any queued toast appear; a null latest toast then shows
        // the dialog was the only error.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Try again is pressed only after the saved network is back.
        slider.getFragmentManager().findFragmentByTag("NoInternetDialog").getView().findViewById(R.id.try_again).performClick();
        // The panorama's bitmap comes from the backend through BitmapPreparator.
        await(() -> panoramaColour(pager) == BLUE_360);
    }

    private static String media(String file) {
        // The URL the app should request, e.g. base URL + media/poi1_a.png.
        return backend.getBaseUrl() + "media/" + file;
    }

    @Test
    public void videoPlaysInItsExoPlayerScreen() throws Exception {
        Activity detail = openPoiDetail(1);
        // Position 0 of POI 1's video gallery is its flat video, which opens TestVideoActivityExo.
        galleryItem(detail, R.id.videoGalleryScrollView, 0).findViewById(R.id.galleryImg).performClick();
        TestVideoActivityExo screen = followStartedActivity(TestVideoActivityExo.class);

        Player player = ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer();
        // STATE_READY needs only the file to be read, not decoded; the 1000 ms duration comes from
        // the file itself.
        await(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(media("poi1_video.mp4"),
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(1000, player.getDuration());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void video360PlaysInItsVrScreenAndTapPauses() throws Exception {
        Activity detail = openPoiDetail(2);
        // POI 2's video is a 360 one, so the same tap opens Test360VideoActivity instead.
        galleryItem(detail, R.id.videoGalleryScrollView, 0).findViewById(R.id.galleryImg).performClick();
        Test360VideoActivity screen = followStartedActivity(Test360VideoActivity.class);
        VrVideoView view = screen.findViewById(R.id.vrVideoView);
        Player player = playerOf(view);

        await(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(media("poi2_video360.mp4"),
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());

        // Each tap on the VR view flips playWhenReady, so a second tap restores it.
        view.performClick();
        assertFalse(player.getPlayWhenReady());
        view.performClick();
        assertTrue(player.getPlayWhenReady());
    }

    /** The VR video stand-in keeps its ExoPlayer to itself; read it to see what the screen loaded. */
    private static Player playerOf(VrVideoView view) throws Exception {
        Field field = VrVideoView.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player) field.get(view);
    }

    @Test
    public void videoScreensCloseOnUnknownMediaAndOfferRetryOffline() throws Exception {
        loadBackendData("en");
        TestVideoActivityExo unknown = Robolectric.buildActivity(TestVideoActivityExo.class,
                TestVideoActivityExo.newInstance(context(), 9999)).setup().get();
        // Id 9999 is not in the database: the screen finishes during setup and toasts
        // error_object_not_found.
        assertTrue(unknown.isFinishing());
        assertEquals(context().getString(R.string.error_object_not_found), ShadowToast.getTextOfLatestToast());
        Test360VideoActivity unknown360 = Robolectric.buildActivity(Test360VideoActivity.class,
                Test360VideoActivity.newInstance(context(), 9999)).setup().get();
        // The 360 screen finishes the same way; its toast is not checked.
        assertTrue(unknown360.isFinishing());

        // Offline, an uncached video asks to retry; "try again" once online loads it.
        int videoId = new PoiDao().get(1).getVideoMediaList().get(0).getId();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestVideoActivityExo screen = Robolectric.buildActivity(TestVideoActivityExo.class,
                TestVideoActivityExo.newInstance(context(), videoId)).setup().get();
        // Queued main-looper work is drained before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment dialog = screen.getFragmentManager().findFragmentByTag("NoInternetDialog");
        assertNotNull(dialog);
        Player player = ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer();
        // STATE_IDLE: nothing was prepared while offline.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        dialog.getView().findViewById(R.id.try_again).performClick();
        await(() -> player.getPlaybackState() == Player.STATE_READY);
        // Unlike the unknown-id screens, this one stays open once the retry succeeds.
        assertFalse(screen.isFinishing());
    }
}
