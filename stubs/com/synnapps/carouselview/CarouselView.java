// Stand-in for the CarouselView library (com.synnapps:carouselview), which the package registry
// used for this build does not serve. Written from the app's callers only: a swipeable pager of
// image pages whose images the ImageListener supplies.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager with one ImageView per page; each page asks the ImageListener for its image when
 * it is created.
 */
public class CarouselView extends FrameLayout {

    private final ViewPager pager;
    private final PagerAdapter adapter;
    private ImageListener imageListener;
    private int pageCount;

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        // No carousel attributes are read; the library takes its slide interval and indicator
        // settings from them and draws a page indicator, which this stub lacks.
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (imageListener != null) {
                    imageListener.setImageForPosition(position, imageView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Pages are rebuilt whenever the listener or the count changes.
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        adapter.notifyDataSetChanged();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
        adapter.notifyDataSetChanged();
    }
}
