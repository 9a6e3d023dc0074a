/*
 * Shows the detail screen for one point of interest. onCreateView reads the id from the arguments
 * and loads the POI through PoiDao. It then sets up the toolbar, thumb voting and the contact
 * rows, and onViewCreated fills in the text, the featured image, the AR, photo and video galleries
 * and the audio player. The loaded poi object is read by the later callbacks (menu, contact
 * clicks, permission result, onResume), so they depend on onCreateView having found it. The
 * options menu registers a trip-updates listener under the key "poiDetail" to refresh the
 * favourites icon, and onStop removes it under the same key.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.core.LanguageSetting;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.AudioController;
import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.PoiModel2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.AudioPlayerView;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.TourismFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.ThumbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.RoutesnewMapActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.ARGalleryRecyclerViewAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.GalleryRecyclerViewAdapter;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.PoiDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.ChooseTravelDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.SocialRegisterDialogFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FAnalytics;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.Locale;

public class PoisnewDetailFragment extends TourismFragment {
    private static final String TAG = "PoisnewDetailFragment";
    /**
     * Set from BaseActivity.isDualPane in onCreateView; when true, the single-POI map menu item is
     * hidden.
     */
    private boolean mDualPane = true;
    private PoiModel2 poi;
    private AudioController audioController;
    /**
     * Only true when the arguments carry "mapCall", which only the Intent-based newInstance can
     * supply; it also hides the map menu item.
     */
    private boolean isFromMap = false;
    /**
     * Stays -1 unless a positive "routeId" argument is given; a value above zero makes the map
     * item open the route map instead of the POI map.
     */
    private int fromRouteId = -1;
    private int poiId;
    /**
     * Kept from onCreateOptionsMenu so the favourites icon can be changed later, when trip updates
     * arrive.
     */
    private Menu mMenu;
    /**
     * Cleared when the POI lookup fails, so the host can ask through isLoadedSuccesfully() whether
     * the screen has content.
     */
    private boolean isLoadedSuccesfully = true;

    /**
     * On select action bar icon
     */
        @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");
        switch (item.getItemId()) {

            case R.id.menu_single_poi_map: {
                // A route id of 0 or -1 (the default from newInstance(int)) takes the plain POI
                // map branch.
                if (fromRouteId > 0) {
                    Log.d(TAG, "FROM ROUTE");
                    // Opens the route map for fromRouteId with this POI passed as the one to focus
                    // on.
                    Intent mapIntent = RoutesnewMapActivity.newInstance(getContext(), "routeClick", fromRouteId, poiId);
                    startActivity(mapIntent);
                } else {
                    Log.d(TAG, "Not from ROUTE");

                    Intent intent = new Intent(getActivity(), PoisnewMapActivity.class);
                    intent.putExtra("poiId", poiId);
                    // The POI map is opened without its bottom sheet, since this screen already
                    // shows the details.
                    intent.putExtra("allow_bottom_sheet", false);
                    startActivity(intent);
                }
                break;
            }
            case R.id.menu_directions: {
                // default navigation to POI
                Intent navIntent = Utils.getNavigationIntent(poi.getLocation());
                startActivity(navIntent);
                break;
            }

            case R.id.menu_favorites_heart: {
                // open favorites dialog with this POI
                if (getActivity() != null) {

                    // Logged-in users pick a trip to add the POI to; everyone else is offered the
                    // social sign-in dialog first.
                    if(App.user.isLoggedIn()) { // add to favorites
                        ChooseTravelDialogFragment tripsDialog = ChooseTravelDialogFragment.newInstance(poiId,null);
                        tripsDialog.show(getActivity().getFragmentManager(), "ChooseTravelDialogFragment");
                    } else {
                        SocialRegisterDialogFragment socialRegister = new SocialRegisterDialogFragment();
                        socialRegister.show(getActivity().getFragmentManager(), "SocialRegisterDialogFragment");
                    }
                }
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.poi_detail_act, container, false);
        mDualPane = BaseActivity.isDualPane(((BaseActivity)getActivity()));

        // get the listview
        Bundle extras = getArguments();
        poiId = -1;
        // A missing or non-positive "poiId" leaves poiId at -1, and that value is what the DAO is
        // asked for.
        if (extras != null && extras.getInt("poiId") > 0) {
            poiId = extras.getInt("poiId");
            // Read with a default of -1, so arguments built without "routeId" behave as "not from
            // a route".
            fromRouteId = extras.getInt("routeId",-1);
            isFromMap = extras.getBoolean("mapCall");
        }


        PoiDao poiDao = new PoiDao();
        poi = poiDao.get(poiId);

        // When no POI is found, the user gets a toast with the id and is sent to HomeActivity.
        // Returning null gives the fragment no view.
        if (poi == null) {
            Toast.makeText(getActivity(), getString(R.string.error_poi_not_found) + ". ID: " + poiId, Toast.LENGTH_LONG).show();
            isLoadedSuccesfully = false;
            Intent intent = new Intent(getContext(), HomeActivity.class);
            startActivity(intent);
            return null;
        }

        // Called only after the null check, so the menu callbacks that read poi are only set up
        // for a POI that was loaded.
        setHasOptionsMenu(true);

        // set up toolbar

        Toolbar toolbar = v.findViewById(R.id.toolbar);

        // fix toolbar conflict
        if (getActivity() instanceof RoutesnewActivity) {
            // Inside RoutesnewActivity the host's own action bar is reused and this layout's
            // toolbar is hidden, so only one toolbar is shown.
            toolbar.setVisibility(View.GONE);
            ((BaseActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.poi_detail_toolbar_title));

        } else {
            // In other hosts this layout's toolbar becomes the support action bar, with the Up
            // arrow enabled.
            toolbar.setTitle(getString(R.string.poi_detail_toolbar_title));
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //setup thumb helper
        ThumbHelper thumbHelper = new ThumbHelper(v);
        // The callback always stores the new rate. The user's vote is stored and a toast shown
        // only when userVote is non-null, and the whole POI is then written back through the same
        // poiDao.
        thumbHelper.setCallbackListener((newRate, userVote) -> {

            if(userVote != null)
            {   // set user vote
                poi.setUserThumbVote(userVote);

                Toast.makeText(App.getAppContext(),R.string.msg_thumb_vote_saved,Toast.LENGTH_SHORT).show();
            }
            //set new rate
            poi.thumbRate = newRate;
            //save in db
            poiDao.update(poi);

        });

        thumbHelper.setVotableObject(poi);
        thumbHelper.showThumbElements();

        loadContactsElements(v);

        // Logs an analytics event for opening this POI under the "Pois" list name.
        FAnalytics.logOpenListItem(getActivity(),poi.getName(),"Pois");

        return v;
    }

    public boolean isLoadedSuccesfully(){
        Log.d(TAG, "isLoadedSuccesfully()");
        return isLoadedSuccesfully;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");

        ((TextView) view.findViewById(R.id.poi_category)).setText(poi.getCatName());
        ((TextView) view.findViewById(R.id.poi_name)).setText(Utils.stripHtml(poi.getName()));

        ((TextView) view.findViewById(R.id.description)).setText(Utils.fromHtml(poi.getDescription()));

        // handle audio
        AudioPlayerView audioView = view.findViewById(R.id.audio_player_frame);
        // Created here but given no audio until onResume, which looks up the file for the current
        // language.
        audioController = new AudioController(getActivity(), audioView, "PoiDetail");

        // image

        ImageView image = view.findViewById(R.id.detailObjImg);
        // Loads the featured photo from any of its URLs, centre-cropped; with no featured photo
        // the bundled no_photo drawable is shown.
        if (poi.getFeaturedFotoMedia() != null) {
            GlideApp.with(getActivity())
                    .load(poi.getFeaturedFotoMedia().getAnyUrl())
                    .centerCrop()
                    .into(image);
        } else {
            GlideApp.with(getActivity()).load(R.drawable.no_photo).centerCrop().into(image);
        }

        // Gallery

        // AR GALLERY

        RecyclerView arGalleryView = view.findViewById(R.id.arGalleryScrollView);
        // The AR block is shown for one or more items; a null or empty list hides both the block
        // and its RecyclerView.
        if(poi.getARContentList() != null && poi.getARContentList().size() > 0) {
            Log.d(TAG,"SOME AR CONTENT");

            ARGalleryRecyclerViewAdapter arAdapter = new ARGalleryRecyclerViewAdapter(poi.getARContentList(), getActivity());
            arGalleryView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            arGalleryView.setAdapter(arAdapter);
        } else {
            // hide ar block
            view.findViewById(R.id.ar_gallery_block).setVisibility(View.GONE);
            arGalleryView.setVisibility(View.GONE);
        }

        // IMAGE GALLERY
        RecyclerView galleryView = view.findViewById(R.id.galleryScrollView);
        // Needs more than one photo: with 0 or 1 photos the gallery block is hidden. The single
        // photo is presumably the one already shown as the featured image.
        if(poi.getPhotoMediaList() != null && poi.getPhotoMediaList().size() > 1) {

        // The trailing true and false flags tell the shared GalleryRecyclerViewAdapter whether it
        // holds photos (here) or videos (below).
        GalleryRecyclerViewAdapter adapter = new GalleryRecyclerViewAdapter(poi.getPhotoMediaList(), getActivity(), true);
            galleryView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            galleryView.setAdapter(adapter);
        } else {
            // hide gallery block
            view.findViewById(R.id.gallery_block).setVisibility(View.GONE);
            galleryView.setVisibility(View.GONE);
        }

        // VIDEO GALLERY
        RecyclerView  videoGalleryView = view.findViewById(R.id.videoGalleryScrollView);
        // Videos use the same adapter class, and the block is shown for a single video.
        if(poi.getVideoMediaList() != null && poi.getVideoMediaList().size() > 0) {

            GalleryRecyclerViewAdapter adapter = new GalleryRecyclerViewAdapter(poi.getVideoMediaList(), getActivity(), false);
            videoGalleryView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            videoGalleryView.setAdapter(adapter);
        } else {
            // hide video block
            view.findViewById(R.id.video_gallery_block).setVisibility(View.GONE);
            videoGalleryView.setVisibility(View.GONE);
        }
    }

    private void setPoiInFavoritesListener() {
        // Keyed by "poiDetail" so that onStop can remove this exact listener; every trip change
        // re-checks membership.
        App.user.addTripUpdatesListener("poiDetail", trips -> {
            Log.d(TAG, "Trips updated");
            updateUserIsInFavoritesState();
        });
        // Runs once right away, so the icon reflects the current trips before any update arrives.
        updateUserIsInFavoritesState();
    }

    private void updateUserIsInFavoritesState() {
        // - check if this poi is added in any user trips
        boolean addedInTrips = App.user.getAllPoisInTrips().contains(poi.getId());
        poi.setIsUserInTrips(addedInTrips);

        // - set filled icon if added
        // - set empty icon if not added in trips
        setAddToMytipsIconState(addedInTrips);
    }

    private void setAddToMytipsIconState(boolean addedInTrips) {
        // validate if menu is initialised with icons
        if (mMenu == null) {
            Log.d(TAG, "ERORR: NO MENU ");
            return;
        }

        // In a trip the icon becomes the filled heart with the "added" colour; otherwise the
        // add-heart is tinted with the normal toolbar colour. SRC_IN recolours the drawable's
        // shape only.
        if (addedInTrips) {
            mMenu.findItem(R.id.menu_favorites_heart).setIcon(R.drawable.heartminus_obj);
            mMenu.findItem(R.id.menu_favorites_heart).getIcon().setColorFilter(getResources().getColor(R.color.mytrips_icon_added), PorterDuff.Mode.SRC_IN);
        } else {
            mMenu.findItem(R.id.menu_favorites_heart).setIcon(R.drawable.heart_add_obj);
            mMenu.findItem(R.id.menu_favorites_heart).getIcon().setColorFilter(getResources().getColor(R.color.toolbar_icon_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Each contact row (URL, address, phone, email) is filled and made clickable when its value
     * exists, and hidden otherwise.
     */
    private void loadContactsElements(View v) {
        // add url info
        LinearLayout contactBlockUrl = v.findViewById(R.id.contact_block_url);
        if (!Utils.isEmpty(poi.getUrl())) {
            TextView urlText = contactBlockUrl.findViewById(R.id.text_url);
            urlText.setText(poi.getUrl());
            contactBlockUrl.setOnClickListener(vv -> onClickURL());
        } else {
            contactBlockUrl.setVisibility(View.GONE);
        }

        // add address info
        LinearLayout contactBlockAddress = v.findViewById(R.id.contact_block_address);
        if (poi.isLocation()) {
            contactBlockAddress.setOnClickListener(vv -> onClickNavigation());
            TextView addressText = contactBlockAddress.findViewById(R.id.text_address);
            // Example: with no address the row reads "54.6, 25.2"; with an address it reads the
            // address, then a new line, then the coordinates.
            if (Utils.isEmpty(poi.getAddress())) {
                addressText.setText(poi.getLat() + ", " + poi.getLon());
            } else {
                addressText.setText(poi.getAddress() + "\n" + poi.getLat() + ", " + poi.getLon());
            }
        } else {
            contactBlockAddress.setVisibility(View.GONE);
        }

        // add telephone info
        LinearLayout contactBlockTelephone = v.findViewById(R.id.contact_block_phone);
        if (!Utils.isEmpty(poi.getPhone())) {
            TextView phoneText = contactBlockTelephone.findViewById(R.id.text_telephoneNumber);
            phoneText.setText(poi.getPhone());
            contactBlockTelephone.setOnClickListener(vv -> onClickTelephone());
        } else {
            contactBlockTelephone.setVisibility(View.GONE);
        }

        // add email info
        LinearLayout contactBlockEmail = v.findViewById(R.id.contact_block_email);
        if (!Utils.isEmpty(poi.getEmail())) {
            TextView emailText = contactBlockEmail.findViewById(R.id.text_email);
            emailText.setText(poi.getEmail());
            contactBlockEmail.setOnClickListener(vv -> onClickEmail());
        } else {
            contactBlockEmail.setVisibility(View.GONE);
        }

    }
    public void onClickNavigation() {
        // Builds a geo: URI such as "geo:54.6,25.2?q=Main st" so a maps app can show the point
        // with the address as the search text.
        String coordinates = poi.getLat() + "," + poi.getLon() + "?q=" + poi.getAddress();
        Intent navIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + coordinates));
        startActivity(navIntent);
    }

    public void onClickEmail() {
        String recipient = poi.getEmail();
        // ACTION_SENDTO with a bare "mailto:" keeps the chooser to email apps; the recipient goes
        // in EXTRA_EMAIL as a one-element array.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });

        startActivity(Intent.createChooser(emailIntent, getString(R.string.share_send_email_using)));
    }

    public void onClickURL() {
        Intent openUrl = new Intent(Intent.ACTION_VIEW,
                Uri.parse(URLUtil.guessUrl(poi.getUrl())));
        startActivity(openUrl);
    }

    public void onClickTelephone() {
        makeCall(poi.getPhone());
    }

    /**
     * Returns true in both branches. Without CALL_PHONE it only requests the permission, and
     * onRequestPermissionsResult then calls back in here once the permission is granted.
     */
    public boolean makeCall(String phone) {
        // check call permission before calling
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PHONE_PERMISSION);
        else {
            // ACTION_CALL places the call directly rather than opening the dialler, which is why
            // the CALL_PHONE permission is checked first.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        }
        return true;
    }
    /**
     * Request code that links the permission request in makeCall to its result below.
     */
    private static final int PHONE_PERMISSION =4;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult");
        if (requestCode == PHONE_PERMISSION) {
            // An empty grantResults array (an interrupted request) is treated like a denial and
            // shows the no-permission toast.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                makeCall(poi.getPhone());
            } else {
                Toast.makeText(getActivity(), R.string.error_no_permission_for_call, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        try {
            // select audio language according saved locale
            Locale language = LanguageSetting.getLanguage(getContext());

            // Picks the audio file whose language code matches the saved app locale, e.g. "en".
            // Any exception here, such as from a POI with no audio media, is caught, and the
            // screen stays without audio.
            MediaFileModel audioFile = poi.getAudioMedia().getFile(language.getLanguage());
            audioController.loadAudio(audioFile, true);
            audioController.onResume();
            // Reports an audio-play event for this POI's audio media to the flavour-specific
            // config.
            FlavorConfig.eventPlayAudio(poi.getAudioMedia());
        } catch (Exception e) {
            // error loading audio file
        }

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        // Removes the listener added in setPoiInFavoritesListener; the key must match "poiDetail".
        App.user.removeTripUpdateListener("poiDetail");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // The null check covers the case where onCreateView returned early and the audio
        // controller was never created.
        if (audioController != null) {
            audioController.onDestroy();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(bundle);
    }


    /**
     *  Add options menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        // Clears items the host activity may have added before inflating this screen's menu, so
        // only the POI detail items remain.
        mMenu.clear();
        inflater.inflate(R.menu.poi_detail_menu, menu);

        if (isFromMap || (mDualPane)) {
            menu.findItem(R.id.menu_single_poi_map).setVisible(false);
        }

        // The favourites heart is always hidden here, even though the listener below keeps its
        // icon state up to date.
        menu.findItem(R.id.menu_favorites_heart).setVisible(false);
        setPoiInFavoritesListener();
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Create fragment instance from given parameters
     *
     * @param poiId POI id to display
     * @return new Detail Fragment
     */
    public static PoisnewDetailFragment newInstance(int poiId, int routeId) {
        Log.d(TAG, "newInstance pid=" + poiId+", fromRouteId="+routeId);
        // Puts both ids in the arguments so they survive the fragment being re-created;
        // onCreateView reads them back.
        PoisnewDetailFragment frag = new PoisnewDetailFragment();
        Bundle args = new Bundle();
        args.putInt("poiId", poiId);
        args.putInt("routeId", routeId);
        frag.setArguments(args);
        return frag;
    }

    public static PoisnewDetailFragment newInstance(int poiId) {
        return newInstance(poiId,-1);
    }

    public static Fragment newInstance(Intent intent) {
        Log.d(TAG, "newInstance(intent)");
        PoisnewDetailFragment frag = new PoisnewDetailFragment();
        // Copies every extra of the intent, which is how "mapCall" can reach this fragment.
        frag.setArguments(intent.getExtras());
        return frag;
    }


}
