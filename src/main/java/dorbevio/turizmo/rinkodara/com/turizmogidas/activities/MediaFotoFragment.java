/*
 * Builds one page that shows a single image. newInstance packs the photo address into the
 * fragment's arguments. onCreateView reads the address back, inflates the layout and hands the
 * address to Glide, which shows a spinner placeholder until the image arrives and then scales it
 * to fit inside the view.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;

/**
 * Shows one plain photo of the media slider; the photo URL (or local path) arrives in the
 * arguments set by newInstance.
 */
public class MediaFotoFragment extends Fragment {
    private static final String TAG = MediaFotoFragment.class.getSimpleName();
    private static final String BUNDLE_URL = "url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on newInstance having set the arguments Bundle before the fragment was added.
        String url = getArguments().getString(BUNDLE_URL);
        Log.d(TAG, "onCreateView() url: " + url);

        View view = inflater.inflate(R.layout.media_foto_fragment, container, false);
        ImageView foto = view.findViewById(R.id.fotoImg);
        GlideApp.with(getContext()).load(url).placeholder(R.drawable.spinner_placeholder).fitCenter().into(foto);

        return view;
    }

    /**
     * The address travels in setArguments rather than a field, so it survives when the system
     * recreates the fragment.
     */
    public static MediaFotoFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_URL, url);
        MediaFotoFragment f = new MediaFotoFragment();
        f.setArguments(args);
        return f;
    }
}
