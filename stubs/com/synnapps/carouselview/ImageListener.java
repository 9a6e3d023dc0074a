// Stand-in for the CarouselView library (com.synnapps:carouselview), which the package registry
// used for this build does not serve. Written from the app's callers only.
package com.synnapps.carouselview;

import android.widget.ImageView;

/** Fills the ImageView of one carousel page. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
