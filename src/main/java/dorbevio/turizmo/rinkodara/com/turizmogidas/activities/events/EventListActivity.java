/*
 * Lists events grouped by day and lets a spinner narrow them to one category. The activity
 * observes EventListViewModel: each new group list hides the progress bar, replaces the adapter's
 * rows and toggles the empty label. Each category list rebuilds the spinner. Picking an entry maps
 * its position back to a category and asks the view model to reload, and the result comes back
 * through the same events observer. Events and categories load separately, each only when the
 * retained view model has none yet.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.EventCategory;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Upcoming events grouped by day; a spinner narrows them to one category. A tap on an event opens
 * EventDetailActivity.
 */
public class EventListActivity extends BaseActivity {
    private static final String TAG = "EventListActivity";

    private EventListViewModel viewModel;
    private EventListAdapter adapter;
    /**
     * The categories behind the spinner; spinner position 0 is "all categories".
     */
    private final List<EventCategory> categories = new ArrayList<>();

    private Spinner categorySpinner;
    private ProgressBar progress;
    private TextView noEntriesLabel;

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
        setContentView(R.layout.events_list_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.social_events_title);

        categorySpinner = findViewById(R.id.category_spinner);
        progress = findViewById(R.id.progress);
        noEntriesLabel = findViewById(R.id.noEntriesLabel);
        RecyclerView list = findViewById(R.id.events_list);

        adapter = new EventListAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(EventListViewModel.class);

        // This observer is the only place the progress bar is hidden again after a load or a
        // category change.
        viewModel.getEvents().observe(this, groups -> {
            Log.d(TAG, "events: " + groups.getEventCount());
            progress.setVisibility(View.GONE);
            adapter.setGroups(groups);
            noEntriesLabel.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        });

        viewModel.getCategories().observe(this, this::showCategories);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "all categories" entry, which maps to null, so the category
                // index is position - 1; for example, position 2 maps to categories.get(1).
                EventCategory selected = position == 0 ? null : categories.get(position - 1);
                // The spinner also fires this callback when showCategories sets its selection.
                // Comparing by reference with the view model's current category keeps that from
                // showing the progress bar and starting a reload with nothing changed.
                if (selected != viewModel.getCategory()) {
                    // The progress bar is shown and the empty label hidden until the events
                    // observer handles the reloaded result.
                    progress.setVisibility(View.VISIBLE);
                    noEntriesLabel.setVisibility(View.GONE);
                    viewModel.setCategory(selected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The view model keeps its data over a rotation; it loads only when it has nothing yet.
        if (viewModel.getEvents().getValue() == null) {
            progress.setVisibility(View.VISIBLE);
            viewModel.loadEvents();
        }
        if (viewModel.getCategories().getValue() == null) {
            viewModel.loadCategories();
        }
    }

    /**
     * Fills the spinner and selects the current category; with no categories it is hidden.
     */
    private void showCategories(List<EventCategory> list) {
        // onItemSelected indexes into this copy, so it is refilled before the new spinner adapter
        // can report a selection.
        categories.clear();
        categories.addAll(list);

        List<String> names = new ArrayList<>();
        names.add(getString(R.string.social_events_all_categories));
        // The view model's category is found by reference. If it is null or not in the new list,
        // the selection stays at 0, meaning all categories; a match at index 3 selects position 4.
        int selected = 0;
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).getName());
            if (categories.get(i) == viewModel.getCategory()) {
                selected = i + 1;
            }
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerAdapter);
        categorySpinner.setSelection(selected);
        categorySpinner.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
