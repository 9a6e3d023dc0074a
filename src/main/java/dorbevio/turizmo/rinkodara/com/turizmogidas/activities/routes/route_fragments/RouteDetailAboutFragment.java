/*
 * Shows the "about" tab of a route detail screen, using the route held by an activity-scoped
 * RoutesViewModel. onCreateView binds the views and subscribes to the model's purchase, unlock,
 * expiration and unlock-result LiveData. onViewCreated then fills in the gallery, difficulty,
 * surfaces, description, duration and distance, and wires up thumb voting. Both methods read
 * getRouteDetail() and stop when it is null; a null view from onCreateView means onViewCreated is
 * not called. Votes are written onto the route model and saved through RouteDao, and whether
 * voting is allowed follows the model's isRouteLocked value.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.route_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.SurfaceType;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.RatingPrecondition;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.pois.Models.ThumbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.routes.ViewModels.RoutesViewModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.InformationDialogX;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.UnlockCodeInputDialog;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyDistance;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.PrettyTime;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RouteDetailAboutFragment extends Fragment {

    private static final String TAG = "RouteDetailAboutFrag";

    /* VIEW ELEMENTS */
    private CarouselView imgScroller; // image gallery
    /**
     * Bound in onCreateView and filled in loadRouteViewData, so they are unset if the route was
     * null.
     */
    private TextView route_distance, xmlDurationLabel, tour_description, tour_name;

    private LinearLayout xmlDurationBlock, xmlSurfaceBlock;
    /**
     * Maps each of the four surface types to its label; put replaces entries, so a recreated view
     * rebinds the same keys without duplicates.
     */
    private Map<SurfaceType, TextView> surfaceValueLabels = new HashMap<>();

    private ImageView xml_travel_type_icon;

    private LinearLayout xml_difficulty_block;
    private TextView xml_difficulty_label;

    private RoutesViewModel viewModel;
    /**
     * Used only to save the route after a thumb vote changes it.
     */
    private RouteDao rDao = new RouteDao();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // The ViewModel is scoped to the activity, so this tab shares its route and unlock state
        // with the other route tabs.
        BaseActivity activity = (BaseActivity)getActivity();
        RoutesViewModel.Factory factory = new RoutesViewModel.Factory(requireActivity().getApplication());
        viewModel = new ViewModelProvider(activity, factory).get(RoutesViewModel.class);
        RouteModel r = viewModel.getRouteDetail();
        // Returning no view skips onViewCreated, which would otherwise use fields that are never
        // bound.
        if (r == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.route_detail_tab_about, container, false);

        tour_description = view.findViewById(R.id.tour_description);
        route_distance = view.findViewById(R.id.route_distance);
        xmlDurationLabel = view.findViewById(R.id.duration_label);
        xmlDurationBlock = view.findViewById(R.id.duration_block);
        imgScroller = view.findViewById(R.id.tour_img);
        tour_name = view.findViewById(R.id.guide_name);
        // These helpers observe with getViewLifecycleOwner(), so their observers are dropped with
        // the view and added again when the view is rebuilt.
        setupPurchaseButton(view);
        setupUnlockButton(view);
        setupUnlockedExpirationInfoView(view);
        setupRouteUnlockResultDialogs();

        xmlSurfaceBlock = view.findViewById(R.id.surface_block);
        surfaceValueLabels.put(SurfaceType.ASPHALT, view.findViewById(R.id.asphaltValue));
        surfaceValueLabels.put(SurfaceType.GRAVEL, view.findViewById(R.id.gravelValue));
        surfaceValueLabels.put(SurfaceType.FOREST, view.findViewById(R.id.forestValue));
        surfaceValueLabels.put(SurfaceType.SINGLETRACK, view.findViewById(R.id.singletrackvalue));

        xml_travel_type_icon = view.findViewById(R.id.travel_type_icon);
        // The drawable id comes from the route's travel type through Utils.
        xml_travel_type_icon.setImageResource(Utils.getTravelTypeDrawableId(r.getTravelType()));

        xml_difficulty_block = view.findViewById(R.id.difficulty_block);
        xml_difficulty_label = view.findViewById(R.id.difficulty_label);

        return view;
    }


    private void setupPurchaseButton(View view) {
        Button purchaseCartButton = view.findViewById(R.id.purchase_button);
        // A false value uses GONE rather than INVISIBLE, so the button frees its space.
        viewModel.goToPurchaseButtonVisibility.observe(getViewLifecycleOwner(), visible -> {
            purchaseCartButton.setVisibility(visible ? Button.VISIBLE : Button.GONE);
        });
        // Each new price is formatted into the button text through a format string resource.
        viewModel.goToPurchaseButtonPriceValue.observe(getViewLifecycleOwner(), price -> {
            purchaseCartButton.setText(getString(R.string.route_purchase_button_text, price));
        });

        purchaseCartButton.setOnClickListener(v -> {
            viewModel.onGoToPurchaseCartClicked();
        });
        // The event value is passed as the intent's data, so each emission opens an ACTION_VIEW
        // activity for it.
        viewModel.goToPurchaseCartEvent.observe(getViewLifecycleOwner(), viewState -> {
            startActivity(new Intent(Intent.ACTION_VIEW, viewState));
        });
    }

    private void setupUnlockButton(View view) {
        View unlockButton = view.findViewById(R.id.unlock_button);
        viewModel.unlockButtonVisibility.observe(getViewLifecycleOwner(), visible -> {
            unlockButton.setVisibility(visible ? Button.VISIBLE : Button.GONE);
        });

        unlockButton.setOnClickListener(v -> {
            viewModel.onUnlockClicked();
        });
        viewModel.unlockCodeInputDialogState.observe(getViewLifecycleOwner(), state -> {
            // getFragmentManager() is null while the fragment is detached, and the dialog cannot
            // be shown then.
            if (getFragmentManager() == null) {
                return;
            }

            // A new dialog is built from each emitted state and shown under a fixed tag.
            UnlockCodeInputDialog dialog = new UnlockCodeInputDialog(state);
            dialog.show(getFragmentManager(), "routeUnlockCodeDialog");
        });
    }

    private void setupUnlockedExpirationInfoView(View view) {
        View containerView = view.findViewById(R.id.unlocked_date_info_container);
        TextView infoTextView = view.findViewById(R.id.expirtaion_date_info_text);
        viewModel.unlockExpirationInfo.observe(getViewLifecycleOwner(), state -> {
            containerView.setVisibility(state.isVisible() ? View.VISIBLE : View.GONE);
            // The text is resolved against the view's context, so it can come from a resource or a
            // literal.
            infoTextView.setText(state.getText().value(infoTextView.getContext()));
        });
    }

    private void setupRouteUnlockResultDialogs() {
        viewModel.routeUnlockSuccessDialogState.observe(getViewLifecycleOwner(), state -> {
            // A state marked not visible shows nothing; only visible states open a dialog.
            if (!state.isVisible()) {
                return;
            }
            if (getFragmentManager() == null) {
                return;
            }

            InformationDialogX dialog = InformationDialogX.newInstance(getString(R.string.route_unlocked_success_dialog_title), state.getText().value(getContext()), R.drawable.ic_thumb_up_black_24dp);
            dialog.show(getFragmentManager(), "routeUnlockSuccessDialog");
        });

        viewModel.routeUnlockErrorDialogState.observe(getViewLifecycleOwner(), state -> {
            if (!state.isVisible()) {
                return;
            }
            if (getFragmentManager() == null) {
                return;
            }

            // The error dialog is given an empty title and uses the default icon.
            InformationDialogX dialog = InformationDialogX.newWithDefaultIcon("", state.getText().value(getContext()));
            dialog.show(getFragmentManager(), "routeUnlockErrorDialog");
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");

        // The route is read again here because onCreateView keeps only views, not the model.
        RouteModel r = viewModel.getRouteDetail();
        if (r == null) {
            return;
        }

        loadGalleryGlider(r);
        loadRouteViewData(r);

        ThumbHelper thumbHelper = new ThumbHelper(view);
        thumbHelper.setVotableObject(r);
        thumbHelper.setCallbackListener((rate, userVote) -> {
            // A non-null vote is stored and confirmed with a toast. The rate is stored either way,
            // and the whole route is then written through RouteDao.
            if (userVote != null) {
                r.setUserThumbVote(userVote);
                Toast.makeText(App.getAppContext(), R.string.msg_thumb_vote_saved, Toast.LENGTH_SHORT).show();
            }
            r.setThumbRate(rate);
            rDao.update(r);
        });

        // Check whether routes is locked or not and setup user right to rate
        RatingPrecondition lockedPrecondition = notAllowedToRatePrecondition();
        // Both preconditions are created once, and the observer swaps between them each time the
        // lock state changes.
        RatingPrecondition unlockedPrecondition = allowedToRatePrecondition();
        viewModel.isRouteLocked.observe(getViewLifecycleOwner(), isLocked -> {
            if (isLocked) {
                thumbHelper.setRatingPrecondition(lockedPrecondition);
            } else {
                thumbHelper.setRatingPrecondition(unlockedPrecondition);
            }
        });

        // The thumb elements are shown after the helper has its object, callback and precondition
        // observer.
        thumbHelper.showThumbElements();
    }

    private void loadRouteViewData(RouteModel r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(getString(R.string.route_detail_toolbar_title));
        }

        // A difficulty of zero or less hides the whole difficulty block instead of showing an
        // empty label.
        if (r.getDifficulty() > 0) {
            xml_difficulty_label.setText(r.getDifficultyString());
            xml_difficulty_label.setTextColor(getResources().getColor(r.getDifficultyColor()));
        } else {
            xml_difficulty_block.setVisibility(View.GONE);
        }

        if (r.isSurfaceInfo()) {
            // HashMap order is not fixed, but each type writes only its own label, so the order
            // does not matter.
            for (SurfaceType surface: surfaceValueLabels.keySet()) {
                if (r.getSurface(surface.id) > 0) {
                    TextView tv = surfaceValueLabels.get(surface);
                    // The label reads as the surface name string, then ": ", then the route's
                    // string for that surface; only the label's parent row is made visible.
                    tv.setText(getString(surface.stringId) +": "+ r.getSurfaceStr(surface.id));
                    ((View)tv.getParent()).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without surface info, the whole block is hidden and no labels are filled.
            xmlSurfaceBlock.setVisibility(View.GONE);
        }

        tour_name.setText(r.getName());

        // Carriage returns, newlines and tabs are stripped before HTML parsing, so "a\n<b>b</b>"
        // becomes "a<b>b</b>".
        String descr = r.getDescription().replaceAll("([\\r\\n\\t])", "");
        if (!Utils.isEmpty(descr)) {
            tour_description.setText(Utils.fromHtml(descr));
            // LinkMovementMethod makes links in the parsed HTML clickable.
            tour_description.setMovementMethod(LinkMovementMethod.getInstance());
        } else
            tour_description.setVisibility(View.GONE);

        if (r.getDuration() > 0) {
            PrettyTime prettyTime = new PrettyTime();
            // Rounding to half is turned on before the duration string is built.
            prettyTime.setRoundToHalf(true);
            xmlDurationBlock.setVisibility(View.VISIBLE);
            xmlDurationLabel.setText(prettyTime.getDurationString(r.getDuration()));
        } else
            xmlDurationBlock.setVisibility(View.GONE);

        PrettyDistance prettyDistance = new PrettyDistance();
        // intValue() drops any fraction before formatting, so a distance of 1234.9 is shown as
        // 1234.
        route_distance.setText(prettyDistance.get(r.getDistance().intValue()));
    }

    //  Setting data into new gallery glider
    private void loadGalleryGlider(RouteModel r) {
        // The carousel calls this once per page with that page's index.
        ImageListener imListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                if (r.getPhotosMedia() != null) {
                    // The page count is set to the list size, so position indexes the photo list
                    // directly.
                    String url = r.getPhotosMedia().get(position).getAnyUrl();
                    GlideApp.with(getContext())
                                .load(url)
                                .placeholder(R.drawable.no_photo)
                                .centerCrop()
                                .into(imageView);
                } else {
                    // With no photo list there is a single page, and it shows the no_photo
                    // drawable.
                    Glide.with(getContext().getApplicationContext())
                                .load(R.drawable.no_photo)
                                .into(imageView);
                }
            }
        };

        imgScroller.setImageListener(imListener);

        if (r.getPhotosMedia() != null) {
            // An empty list gives zero pages, while a null list gives one placeholder page.
            imgScroller.setPageCount(r.getPhotosMedia().size());
        } else
            imgScroller.setPageCount(1);
    }

    /**
     * Builds the fragment with the route id stored in its arguments under "routeId".
     */
    public static RouteDetailAboutFragment newInstance(int routeId) {
        Log.d(TAG, "newInstance(): " + routeId);
        Bundle args = new Bundle();
        args.putInt("routeId", routeId);
        RouteDetailAboutFragment fragment = new RouteDetailAboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used while the route is unlocked: voting is allowed and no reason is given.
     */
    private RatingPrecondition allowedToRatePrecondition() {
        return new RatingPrecondition() {
            @Override
            public boolean isAllowedToRate() {
                return true;
            }

            @NonNull
            @Override
            public String reasonMessage() {
                return "";
            }
        };
    }

    /**
     * Used while the route is locked; reasonMessage resolves its string at call time, so the
     * fragment must still be attached.
     */
    private RatingPrecondition notAllowedToRatePrecondition() {
        return new RatingPrecondition() {
            @Override
            public boolean isAllowedToRate() {
                return false;
            }

            @NonNull
            @Override
            public String reasonMessage() {
                return getString(R.string.no_vote_on_locked_route);
            }
        };
    }
}
