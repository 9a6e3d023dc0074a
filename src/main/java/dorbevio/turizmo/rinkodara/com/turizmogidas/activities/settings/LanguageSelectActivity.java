/*
 * Lets the user pick a content language, or picks the only configured language automatically, then
 * deletes the local database and starts DataUpdateService for that language. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, waits for the service's result. On
 * success it opens the home screen, and on failure it shows a toast. The loader shown when loading
 * starts is removed whenever any result arrives. The inner adapter fills the language list and
 * stores each row's language tag on its view, and onClickLangButton reads that tag back.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.BuildConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.LanguageModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.fragment_dialogs.NoInternetDialog;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataUpdateService;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FAnalytics;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.FlavorConfig;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Loader2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.util.List;

public class LanguageSelectActivity extends BaseActivity {

    private static final String TAG = "LanguageSelectActivity";
    /**
     * Created with this activity; display() in runDataLoadingApiCalls and remove() in the receiver
     * bracket one data load.
     */
    private final Loader2 loader = new Loader2(this);
    boolean fromLaunchScreen = false;

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

   //<editor-fold desc="CLASS METHODS">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        // Registered on create and removed on destroy, so a result sent while the activity is
        // paused still arrives.
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(mUpdateServiceReceiver, new IntentFilter(DataUpdateService.ACTION_UPDATE_PROCESSED));

        expandThroughCutouts(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        forcePortraitModeOnSmallScreens();

        // With exactly one language in the build config, the list is skipped and that language
        // loads at once; no layout is set in that branch.
        if (BuildConfig.LANGS.length == 1) {
            autoLoadSingleLanguage();
        } else {

            setContentView(R.layout.language_select_act);
            List<LanguageModel> languageList = LanguageModel.getLanguageList(this);

            String currentLangTag = "";
            // When opened from the launch screen, the user's current tag is not looked up, so the
            // adapter compares each row against an empty tag. Otherwise the row matching
            // App.user's tag is highlighted.
            if (getIntent().getBooleanExtra("fromLaunchScreen", false)) {
                fromLaunchScreen = true;
            } else {
                currentLangTag = App.user.getUserLangTag();
            }
            RecyclerView recyclerView = findViewById(R.id.languageRecycler);
            // The list is built once here and never changed by this class, so the RecyclerView
            // need not re-measure itself on adapter changes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            RecyclerView.Adapter recyclerAdapter = new LanguageRecyclerAdapter(languageList, currentLangTag);
            recyclerView.setAdapter(recyclerAdapter);
        }
    }

    private void autoLoadSingleLanguage() {
        Log.d(TAG, "autoLoadSingleLanguage");
        // When offline, the dialog's retry calls this method again, so each retry re-checks the
        // network and then either loads or shows a new dialog.
        if (InternetState.isNetworkAvailable(getApplicationContext())) {
            runDataLoadingApiCalls(BuildConfig.LANGS[0]);
        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setTryCallback(() -> autoLoadSingleLanguage());
            dialog.show(getFragmentManager(), "NoInternetDialog");
        }
    }

    /**
     * Receives the result broadcast from DataUpdateService; registered between onCreate and
     * onDestroy.
     */
    private BroadcastReceiver mUpdateServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mUpdateServiceReceiver() " + Utils.extras(intent));

            // A missing status extra defaults to STATUS_FAILED, so an intent without one is
            // reported as a failure.
            int updateDbStatus = intent.getIntExtra(DataUpdateService.BUNDLE_UPDATE_STATUS, DataUpdateService.STATUS_FAILED);

            // Any other status value matches no case, so it only reaches the loader removal below.
            switch (updateDbStatus) {
                // updated or already up to date
                case DataUpdateService.STATUS_ALREADY_UPTODATE:
                case DataUpdateService.STATUS_UPDATED:
                    Log.d(TAG, "RECEIVED: STATUS_UPDATED || STATUS_ALREADY_UPTODATE");
                    startActivity(FlavorConfig.getHomeActivityIntent(getApplicationContext()));
                    break;
                // failed
                case DataUpdateService.STATUS_FAILED:
                    Log.e(TAG, "RECEIVED: STATUS_FAILED");
                    Toast.makeText(Utils.getContext(), R.string.data_update_failed, Toast.LENGTH_LONG).show();
                    break;
            }

            // Runs for every status, so the loader shown in runDataLoadingApiCalls is removed
            // whether the update succeeded or failed.
            loader.remove();
        }
    };

    public void onClickLangButton(View view) {
        Log.d(TAG, "onClickLangButton()");

        // The view's tag is the language tag set in onBindViewHolder. It is logged before the
        // network check, so a retry after an offline tap logs the same selection again.
        FAnalytics.logSelectLanguage(this, (String) view.getTag());
        if (InternetState.isNetworkAvailable(getApplicationContext())) {
            runDataLoadingApiCalls((String) view.getTag());
        } else {
            NoInternetDialog dialog = new NoInternetDialog();
            dialog.setTryCallback(() -> onClickLangButton(view));
            dialog.show(getFragmentManager(), "NoInternetDialog");
        }
    }

    /**
     * The steps run in this order: show the loader, delete the existing database, then start the
     * service with the chosen tag and App.user's database timestamp. The outcome comes back only
     * through mUpdateServiceReceiver.
     */
    public void runDataLoadingApiCalls(String selectedLangTag) {
        loader.display();
        DbHelper.deleteDatabase(this);
        Intent intent = DataUpdateService.newInstance(selectedLangTag, App.user.getDbTimestamp());
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Pairs with the registration in onCreate. The anonymous receiver holds a reference to
        // this activity, so leaving it registered would keep the activity reachable after
        // destruction.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mUpdateServiceReceiver);
    }
    //</editor-fold>


//<editor-fold desc="RECYCLER ADAPTER">
    private class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.ViewHolder> {
        /**
         * The languages to show and the tag of the row to highlight, both fixed at construction.
         */
        private final List<LanguageModel> mLanguages;
        private final String mCurrLangTag;

        //<editor-fold desc="ViewHolder">
        public class ViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView mFlagImage;
            private TextView mLabelView;
            public LinearLayout mMainView;

            /**
             * Looks up the flag and the label once per inflated row, so binding does not search
             * the view tree again.
             */
            public ViewHolder(LinearLayout v) {
                super(v);
                mMainView = v;
                mFlagImage = mMainView.findViewById(R.id.flagImage);
                mLabelView = mMainView.findViewById(R.id.titleLabel);
            }
        }
        //</editor-fold>

        public LanguageRecyclerAdapter(List<LanguageModel> languages, String currentLangTag) {
            mLanguages = languages;
            mCurrLangTag = currentLangTag;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // attachToRoot is false so that RecyclerView adds the row itself; the cast requires
            // language_item's root view to be a LinearLayout.
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.language_item, parent, false);

            return new ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            LanguageModel language = mLanguages.get(position);
            // onClickLangButton casts this tag back to a String and passes it to the data load, so
            // it must stay the language tag.
            holder.mMainView.setTag(language.getLangTag());
            holder.mLabelView.setText(language.getLangName(getApplicationContext()));
            holder.mFlagImage.setImageDrawable(mLanguages.get(position).getFlagDrawable(getApplicationContext()));
            // A selected row sets a background and text colour; other rows get the layout's
            // colours, so a recycled view does not keep the highlight on another language.
            if (language.getLangTag().equals(mCurrLangTag)) {
                holder.mMainView.setBackgroundResource(R.drawable.button_lang_selected);
                holder.mLabelView.setTextColor(getResources().getColor(R.color.button_lang_selected_text));
            } else {
                holder.mMainView.setBackgroundResource(R.color.home_card_bg);
                holder.mLabelView.setTextColor(getResources().getColor(R.color.home_block_title));
            }
        }

        // Return the size of the dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mLanguages.size();
        }
    }
//</editor-fold>
}
