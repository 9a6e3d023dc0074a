/*
 * Downloads one media file over HTTP on a background thread into the app's external files
 * directory, saving it under the model's local file name while a partial wake lock is held.
 * onPreExecute takes the lock. doInBackground opens the connection, follows at most one redirect
 * and streams the body to disk, calling the callback's progress method as bytes accumulate.
 * onPostExecute or onCancelled then releases the lock and reports success or failure. The
 * background step hands its outcome to the UI step as a string, and a fixed prefix on that string
 * marks success.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.apis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.App;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.MediaFileModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader extends AsyncTask<MediaFileModel, Integer, String> {
    private static final String TAG = "FileDownloader";

    /**
     * doInBackground returns this prefix plus the file name only after the whole body is written;
     * every error path returns other text, which onPostExecute treats as failure.
     */
    private static final String SUCCESS_RESULT_MSG_PREFIX = "Success: ";

    private final CacheSingleFileCallback dlCallback;


    // PROGRESS IS BROADCAST TO THE CALLBACK EACH TIME THIS MANY BYTES HAVE BEEN DOWNLOADED
    private static final long FREQUENCY_OF_BROADCASTING_DOWNLOAD_PROGRESS_IN_BYTES = 1 * 1024 * 1024;

    /**
     * The lock is acquired in onPreExecute and released in onPostExecute or onCancelled, so it
     * spans one download.
     */
    private PowerManager.WakeLock mWakeLock;

    public FileDownloader(CacheSingleFileCallback dlCallback) {
        this.dlCallback = dlCallback;
    }

    @Override
    protected String doInBackground(MediaFileModel... mediaList) {
        URL url;
        HttpURLConnection urlConnection;
        InputStream inputStream;
        OutputStream fos = null;
        long totBytes = 0;
        long totBytesAtLastBroadcast;

        String outputFileName;

        try {
            url = new URL(mediaList[0].getExternalUrl());
            outputFileName = mediaList[0].getLocalFileName();

            Log.d(TAG, "File download started: " + outputFileName);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "No URLs found";
        }

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode sends the request. A 200 response goes straight on, while 302, 301
            // or 303 take one hop to the Location header. Any other code ends the task with the
            // status and message as the failure result.
            int responseCode = urlConnection.getResponseCode();
            Log.d(TAG, "HTTP connection status: " + String.valueOf(responseCode));
            boolean needToFollow = false;

            if (responseCode == HttpURLConnection.HTTP_OK)
                needToFollow = false;
            else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                needToFollow = true;
            } else {
                return "Server returned HTTP " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage();
            }

            if (needToFollow) {
                String location = urlConnection.getHeaderField("Location");
                url = new URL(location);
                urlConnection = (HttpURLConnection) url.openConnection();
                Log.d(TAG, "Following redirect to URL : " + location);
            }

            // On the redirected connection, an error status shows up when getInputStream throws,
            // and the catch turns it into a failure string.
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            Log.d(TAG, "ERROR getting file from URL: " + e.getMessage());
            return e.toString();
        }

        // FileOutputStream overwrites any existing file with this name.
        String fullFileName = App.getExternalFilesDir() + "/" + outputFileName;
        Log.d(TAG, "doInBackground() -> Saving file: " + fullFileName);

        try {
            fos = new FileOutputStream(fullFileName);
            byte[] data = new byte[4096];
            int count;
            totBytesAtLastBroadcast = 0;
            while ((count = inputStream.read(data)) != -1) {
                // On cancel this returns null, and onCancelled runs instead of onPostExecute.
                if (isCancelled()) {
                    inputStream.close();
                    return null;
                }
                totBytes += count;
                // The check counts bytes since the last broadcast, so short reads still trigger a
                // call once 1 MiB has piled up. For example, when the total reaches 1,048,576 the
                // callback fires and the marker moves to that total.
                if (totBytes - totBytesAtLastBroadcast >= FREQUENCY_OF_BROADCASTING_DOWNLOAD_PROGRESS_IN_BYTES) {
                    dlCallback.broadcastCurrentProgress();
                    totBytesAtLastBroadcast = totBytes;
                }
                fos.write(data, 0, count);
            }
        } catch (Exception e) {
            Log.d(TAG, "ERROR saving output: " + e.getMessage());
            return e.toString();
        } finally {
            // Streams are closed and the connection is dropped on success, error and cancel alike.
            // Close errors are swallowed, so they never replace the result already returned.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException logOrIgnore) {
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return SUCCESS_RESULT_MSG_PREFIX + outputFileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) App.getAppContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
    }

    @Override
    protected void onPostExecute(String result) {
        // The lock is released before the null check, so it is freed even without a callback.
        mWakeLock.release();

        if(dlCallback == null)
            return;

        // For example, "Success: a.mp3" goes to onSuccess, while "Server returned HTTP 404 Not
        // Found" goes to onFailure.
        if(result.startsWith(SUCCESS_RESULT_MSG_PREFIX)) {
            Log.d(TAG, "onPostExecute succeeded: " + result);
            dlCallback.onSuccess();
        } else {
            Log.d(TAG, "onPostExecute ERROR unknown: " + result);
            dlCallback.onFailure();
        }
    }

    @Override
    protected void onCancelled(String result) {
        // A cancelled download releases the lock too and counts as failed.
        mWakeLock.release();

        if(dlCallback != null)
            dlCallback.onFailure();
    }
}
