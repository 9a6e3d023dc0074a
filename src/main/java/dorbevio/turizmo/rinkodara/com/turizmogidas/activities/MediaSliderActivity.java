/*
 * Full-screen image slider: newInstance packs a media list as a list of ints (through
 * MediaModel.toIntList) together with a start position, and onCreate unpacks them into
 * ImageSliderView.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Views.ImageSliderView;

import java.util.ArrayList;
import java.util.List;

public class MediaSliderActivity extends BaseActivity{
    private static final String TAG = MediaSliderActivity.class.getSimpleName();

    private static String BUNDLE_FOTO_LIST = "foto_list";
    private static String BUNDLE_POS = "pos";

    /**
     * Returns an Intent, not an activity; the caller has to pass it to startActivity.
     */
    public static Intent newInstance(Context context, List<MediaModel> fotoList, int pos){
        Log.d(TAG, "newInstance()");

        Intent intent = new Intent(context, MediaSliderActivity.class);
        intent.putExtra(BUNDLE_POS, pos);
        intent.putExtra(BUNDLE_FOTO_LIST, MediaModel.toIntList(fotoList));

        return intent;
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        // Hides the status bar before the layout is set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN); //Hide status bar

        setContentView(R.layout.media_slider_layout);

        // Null if the activity was started without newInstance, which would make the toString
        // below throw.
        ArrayList<Integer> fotoList = getIntent().getIntegerArrayListExtra(BUNDLE_FOTO_LIST);
        // Without the extra, the slider starts at frame 0.
        int pos = getIntent().getIntExtra(BUNDLE_POS, 0);

        Log.d(TAG, "fotoList: " + fotoList.toString());


        ImageSliderView imageSliderView = findViewById(R.id.sliderView);
        imageSliderView.addMediaList(fotoList);
        imageSliderView.setCurrentFrame(pos);
    }

}
