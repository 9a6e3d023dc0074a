/*
 * Feeds a view pager from one list of fragments that callers fill through addFragment; page
 * positions follow insertion order, and the page count is the list size.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the media slider, one fragment per photo, in the order they were added.
 */
public class ImageSliderAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();

    public ImageSliderAdapter(FragmentManager fm) {
        // Only the page on screen reaches the resumed state; the pages kept beside it stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
