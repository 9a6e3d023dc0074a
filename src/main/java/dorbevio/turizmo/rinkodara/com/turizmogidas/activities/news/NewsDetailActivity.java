/*
 * Shows one news entry whose id comes in as an intent extra built by getInstance. onCreate reads
 * the id, asks NewsDetailViewModel to load it and observes the result. A loaded entry fills the
 * photo, title, HTML text and date views, while any error shows a toast and leaves the screen. The
 * options menu observes the same entry to pick a share URL. A missing or empty id shows the toast
 * and leaves before any view model exists.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import dorbevio.turizmo.rinkodara.com.turizmogidas.GlideApp;
import dorbevio.turizmo.rinkodara.com.turizmogidas.R;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.utils.Utils;

public class NewsDetailActivity extends BaseActivity {
	private static final String  TAG        = "NewsDetailActivity";

	/**
	 * Extra key written by getInstance and read back in onCreate; both sides must use the same
	 * key.
	 */
	private static String BUNDLE_ID = "id";


	private String newsId;

	private NewsDetailViewModel viewModel;
	/**
	 * Stays null until an entry with a non-empty sharable or web URL arrives; while it is null the
	 * share item is hidden and pressing share does nothing.
	 */
	private String sharableUrl = null;
	private Menu mOptionsMenu;

	//VIEWS
	private ImageView       image;
	private TextView        name;
	private TextView        description;
	private TextView        date_startEnd;


	/**
	 * Used to get instance of this Intents so it's easy to pass required variables
	 */
	public static Intent getInstance(Context context, String id) {
		Intent intent = new Intent(context, NewsDetailActivity.class);
		intent.putExtra(BUNDLE_ID, id);

		return intent;
	}


	@Override
	protected boolean usesGPS() {
		return false;
	}


	@Override
	protected String tag() {
		return TAG;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		setContentView(R.layout.activity_news_detail);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.news_detail_toolbar_title);

		newsId = getIntent().getStringExtra(BUNDLE_ID);

		if (newsId == null || newsId.isEmpty()) {
			Log.d(TAG, "newsId: " + newsId);
			// Returning here leaves viewModel and the views unset; onCreateOptionsMenu then only
			// inflates the menu.
			newsNotFoundError();

			return;
		}

		viewModel = new ViewModelProvider(this).get(NewsDetailViewModel.class);
		viewModel.loadEntry(newsId);

		initViews();
		initDataObservers();
	}


	private void initViews() {
		image = findViewById(R.id.image);
		name = findViewById(R.id.name);
		description = findViewById(R.id.description);
		date_startEnd = findViewById(R.id.date_start_end);

		// The text views start hidden and are shown only once the loaded entry has a non-empty
		// value for them, so no empty label appears while loading.
		name.setVisibility(View.GONE);
		description.setVisibility(View.GONE);
		date_startEnd.setVisibility(View.GONE);

	}


	private void initDataObservers() {
		//Loading actual entry
		viewModel.getNewsModel().observe(this, newsModel -> {
			Log.d(TAG, "getEvent(): " + newsModel);
			if (newsModel == null) {
				return;
			}

			if (!newsModel.getPhoto().isEmpty()) {
				GlideApp.with(this).load(newsModel.getPhoto()).centerCrop().into(image);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}

			if (!newsModel.getName().isEmpty()) {
				name.setText(newsModel.getName());
				name.setVisibility(View.VISIBLE);
			}

			if (!newsModel.getText().isEmpty()) {
				description.setText(Utils.fromHtml(newsModel.getText()));
				description.setVisibility(View.VISIBLE);
			}

			if (!newsModel.getPublishDate().isEmpty()) {
				date_startEnd.setText(newsModel.getPublishDate());
				date_startEnd.setVisibility(View.VISIBLE);
			}
		});

		viewModel.getError().observe(this, code -> {
			Log.d(TAG, "getError(): " + code);
			// Any error code, whatever its value, is treated as an entry that was not found.
			newsNotFoundError();
		});
	}


	private void newsNotFoundError() {
		Toast.makeText(this, R.string.error_object_not_found, Toast.LENGTH_LONG).show();
		onBackPressed();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news_detail_menu, menu);

		mOptionsMenu = menu;

		// No view model means onCreate stopped early over a missing id, so the menu is inflated
		// but no share URL is ever set.
		if (viewModel == null) {
			return super.onCreateOptionsMenu(menu);
		}

		// This is a second observer on the same LiveData, which hands a newly added observer its
		// latest value, so an entry that loaded before the menu existed still sets the URL.
		// Example: if the sharable URL is empty and the web URL is not, the web URL is used and
		// share is shown.
		viewModel.getNewsModel().observe(this, news -> {
			if (news == null) { return; }

			if (!news.getUrlSharable().isEmpty()) {
				sharableUrl = news.getUrlSharable();
			} else if (!news.getUrlWeb().isEmpty()) {
				sharableUrl = news.getUrlWeb();
			}
			mOptionsMenu.findItem(R.id.share).setVisible(sharableUrl != null);
		});

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.share:
				// A share press is consumed with true even when no URL is set; other items go to
				// the superclass.
				if (sharableUrl != null) {
					shareURL(sharableUrl);
				}
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.d(TAG, "onBackPressed()");
	}
}
