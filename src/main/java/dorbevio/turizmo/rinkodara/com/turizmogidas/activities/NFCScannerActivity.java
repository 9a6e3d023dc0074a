/*
 * Opens the data URI of the intent that launched it, such as a scanned tag. If TagUrlParser finds
 * a tourism page, it starts the parser's intent; otherwise it shows a bad-URL toast and finishes.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.TagUrlParser;

public class NFCScannerActivity extends Activity {
    private static final String TAG = "TestNFCActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // getData() is null if no URI was supplied, and the toString below would then throw.
        Uri data = getIntent().getData();
        Log.d(TAG, "TAG: " + data.toString());

        TagUrlParser tagUrlParser = new TagUrlParser(data.toString());

        if(tagUrlParser.getGeneralType() == TagUrlParser.GTYPE_TOURISM_PAGE){
            // No finish() in this branch, so this activity stays under the one it starts.
            startActivity(tagUrlParser.getIntent(this));
        } else {
            Toast.makeText(getApplicationContext(), R.string.qr_bad_url, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
