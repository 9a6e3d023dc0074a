/*
 * Image carousel that wraps a ViewPager filled with one fragment per media id, plus left and right
 * arrow buttons that step between pages. The hosting context must be an AppCompatActivity, whose
 * support fragment manager backs the adapter. Callers add media with addMediaList. Page changes
 * from swipes, arrows or setCurrentFrame update currentPagerPosition, and onPageSelected hides the
 * arrow at either end.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.MediaFoto360Fragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.MediaFotoFragment;
import dorbevio.turizmo.rinkodara.com.turizmogidas.adapters.ImageSliderAdapter;

import java.util.ArrayList;

public class ImageSliderView extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "ImageSliderView";
    private ArrayList<Integer> mediaList;
    private ViewPager viewPager;
    private ImageSliderAdapter adapter;
    private int currentFrame;
    private int currentPagerPosition = 0;
    private View leftButton;
    private View rightButton;

    public ImageSliderView(Context context) {
        super(context);
        Log.d(TAG, "ImageSliderView(Context context)");
        initializeViews(context);
    }

    public ImageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "ImageSliderView(Context context, AttributeSet attrs)");
        initializeViews(context);
    }

    public ImageSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
        Log.d(TAG, "ImageSliderView(Context context, AttributeSet attrs, int defStyle)");
    }

    private void initializeViews(Context context) {
        Log.d(TAG, "initializeViews()");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_slider_view, this);

        leftButton = findViewById(R.id.slideLeft);
        rightButton = findViewById(R.id.slideRight);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        viewPager = findViewById(R.id.image_slider);
        viewPager.addOnPageChangeListener(this);

        // The cast throws ClassCastException unless the view is created in an AppCompatActivity.
        adapter = new ImageSliderAdapter(((AppCompatActivity)context).getSupportFragmentManager());

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onHover()");
        // The arrows move one page from currentPagerPosition, with animation.
        switch (v.getId()) {
            case R.id.slideLeft:
                setCurrentFrame(currentPagerPosition - 1);
                break;
            case R.id.slideRight:
                setCurrentFrame(currentPagerPosition + 1);
                break;
        }
    }

    /**
     * Each id is resolved through MediaModel.byId. 360 media get a MediaFoto360Fragment built from
     * the id, and other media get a MediaFotoFragment built from a URL. Fragments are appended
     * after existing ones in list order, and notifyDataSetChanged runs once after the loop.
     */
    public void addMediaList(ArrayList<Integer> pointMedia) {
        Log.d(TAG, "addMediaList(): " + pointMedia.toString());

        for (Integer id : pointMedia){
            MediaModel media = MediaModel.byId(id);
            if(media.is360()) {
                adapter.addFragment(MediaFoto360Fragment.newInstance(media.getId()));
            } else{
                adapter.addFragment(MediaFotoFragment.newInstance(media.getAnyUrl()));
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected()");
        // Arrow visibility changes only here, so it follows page selection. With three pages,
        // position 0 hides the left arrow and position 2 hides the right one.
        currentPagerPosition = position;
        if(position == 0) {
            leftButton.setVisibility(GONE);
        } else{
            leftButton.setVisibility(VISIBLE);
        }

        if((position+1) >= adapter.getCount()) {
            rightButton.setVisibility(GONE);
        } else{
            rightButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentFrame(int position) {
        // The position is stored here as well as in onPageSelected, so the arrows step from the
        // requested page.
        currentPagerPosition = position;
        viewPager.setCurrentItem(position, true);
    }
}
