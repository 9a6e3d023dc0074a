/*
 * Declares the news list screen as a BaseActivity subclass. It answers the two hooks BaseActivity
 * asks for: it reports that it uses no GPS and gives TAG as its log tag.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.news;

import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.BaseActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.events.EventListViewModel;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class NewsListActivity extends BaseActivity {
	private static final String TAG = "NewsListActivity";

	private EventListViewModel viewModel;

	private SectionedRecyclerViewAdapter sectionAdapter;
	private SectionParameters sectionParameters;


	@Override
	protected boolean usesGPS() {
		return false;
	}

	@Override
	protected String tag() {
		return TAG;
	}


}
