/*
 * Loads one media item's image as a Bitmap on an AsyncTask worker thread and hands the result to a
 * listener on the main thread. A cached item is decoded from its local path. Otherwise the network
 * is checked, and the image is downloaded from its external URL and decoded from the stream. Any
 * null result becomes an onError call carrying errorCode, which keeps its default unless the
 * network check failed.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.InternetState;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Prepares a {@link Bitmap} object to display in view from {@link MediaModel} object.
 */
public class BitmapPreparator extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = BitmapPreparator.class.getSimpleName();

    private MediaModel media;
    private OnBitmapPreparedListener prepareListener;
    /**
     * Default code reported for decode and download failures; only the no-network branch
     * overwrites it.
     */
    private int errorCode = MediaModel.ERROR_OTHER;

    public BitmapPreparator(MediaModel media, OnBitmapPreparedListener prepareListener) {
        this.media = media;
        this.prepareListener = prepareListener;
    }

    /**
     * An AsyncTask can be executed only once, so each instance prepares a single bitmap and a
     * second call throws.
     */
    public void prepare() {
        execute();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // A cached item never falls through to the network: a failed local decode returns null and
        // reports the default code.
        if (media.isCached()) {
            try {
                String mediaLocalPath = media.getLocalPath();
                Log.d(TAG, "preparing local file: "+mediaLocalPath);
                return BitmapFactory.decodeFile(mediaLocalPath);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (!InternetState.isNetworkAvailable(App.getAppContext())){
            Log.d(TAG, "No internet");
            // Reported once, from onPostExecute on the main thread.
            errorCode = MediaModel.ERROR_NO_INTERNET;
            return null;
        }
        try {
            URL url = new URL(media.getExternalUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // The stream and connection are closed even when decoding throws or returns null.
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Code 1 means no network; code 4 covers every decode or download failure.
        if (bitmap == null) {
            // The listener is called without a null check, so one must be given at construction.
            prepareListener.onError(errorCode);
        } else {
            prepareListener.onPrepared(bitmap);
        }
    }

    public interface OnBitmapPreparedListener {
        void onPrepared(Bitmap image);
        void onError(int msg);
    }

}
