/*
 * Shows one event's detail screen. The id from the starting intent goes to EventDetailViewModel,
 * which reads the event from Firestore, and the activity observes the view model's event and error
 * LiveData. A loaded event fills the image, name, HTML description and date range, and hides each
 * part that has no content. Any error code shows a toast and closes the screen. The view model
 * outlives a rotation, so loading starts only when it holds no event yet.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

import java.text.Format;

/**
 * Detail screen of one event (a Firestore document id given through getInstance); finishes with
 * a toast when the id is missing or the event cannot be loaded, as NewsDetailActivity does.
 */
public class EventDetailActivity extends BaseActivity {
    private static final String TAG = "EventDetailActivity";
    private static final String BUNDLE_ID = "id";

    private EventDetailViewModel viewModel;

    private ImageView image;
    private TextView name;
    private TextView description;
    private TextView dateStartEnd;

    /**
     * Puts the event id in the intent under BUNDLE_ID; onCreate reads it back and closes the
     * screen when it is null or empty.
     */
    public static Intent getInstance(Context context, String id) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(BUNDLE_ID, id);
        return intent;
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected boolean usesGPS() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.activity_event_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.social_event_detail_title);

        String eventId = getIntent().getStringExtra(BUNDLE_ID);
        // The return after eventNotFoundError is needed because finish does not stop onCreate.
        // Without it, the views and view model would still be set up for a missing id.
        if (eventId == null || eventId.isEmpty()) {
            eventNotFoundError();
            return;
        }

        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        description = findViewById(R.id.description);
        dateStartEnd = findViewById(R.id.date_start_end);
        // The text views start hidden so no empty labels show while the event loads; showEvent
        // reveals only the ones that have content.
        name.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
        dateStartEnd.setVisibility(View.GONE);

        viewModel = new ViewModelProvider(this).get(EventDetailViewModel.class);
        viewModel.getEvent().observe(this, this::showEvent);
        // Both codes, ERROR_LOADING and ERROR_EVENT_NOT_FOUND, lead to the same toast and close.
        viewModel.getError().observe(this, code -> {
            Log.d(TAG, "getError(): " + code);
            eventNotFoundError();
        });
        // After a rotation the retained view model already holds the event, and the observer above
        // receives it at once, so a second Firestore read is skipped.
        if (viewModel.getEvent().getValue() == null) {
            viewModel.loadEntry(eventId);
        }
    }

    private void showEvent(EventModel event) {
        // An empty image URL hides the image view instead of leaving it blank.
        if (!event.getImageUrl().isEmpty()) {
            GlideApp.with(this).load(event.getImageUrl()).centerCrop().into(image);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        name.setText(event.getName());
        name.setVisibility(event.getName().isEmpty() ? View.GONE : View.VISIBLE);

        description.setText(Utils.fromHtml(event.getText()));
        description.setVisibility(event.getText().isEmpty() ? View.GONE : View.VISIBLE);

        // For an event with a start and an end, the text reads "<start date> <start time> – <end
        // date> <end time>" in the device's time format. The end date is written even when it is
        // the same day, unlike the list rows. With no end, only the start part shows; with no
        // start, the whole line is hidden.
        if (event.hasDateStart()) {
            Format time = DateFormat.getTimeFormat(this);
            String text = Utils.calendarToNiceDate(this, event.getStartDateCalendar()) + " " + time.format(event.getDateStart());
            if (event.hasDateEnd()) {
                text += " \u2013 " + Utils.calendarToNiceDate(this, event.getEndDateCalendar()) + " " + time.format(event.getDateEnd());
            }
            dateStartEnd.setText(text);
            dateStartEnd.setVisibility(View.VISIBLE);
        } else {
            dateStartEnd.setVisibility(View.GONE);
        }
    }

    private void eventNotFoundError() {
        Toast.makeText(this, R.string.error_object_not_found, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
