/*
 * Holds one news entry and an error code as LiveData for NewsDetailActivity. Each getter creates
 * its MutableLiveData on first call. loadEntry fetches by id through FirestoreHandler and posts
 * either the entry or ERROR_NEWS_NOT_FOUND when the result is null.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas.activities.news;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.NewsModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.apis.FirestoreHandler;

public class NewsDetailViewModel extends ViewModel {
	private static final String TAG = "NewsDetailViewModel";

	
	private Integer ERROR_NEWS_NOT_FOUND = 1;

	
	public MutableLiveData<NewsModel> newsModel;
	public MutableLiveData<Integer> error;
	
	public LiveData<NewsModel> getNewsModel() {
		if (newsModel == null) {
			newsModel = new MutableLiveData<NewsModel>();
		}
		return newsModel;
	}
	
	
	public LiveData<Integer> getError() {
		if (error == null) {
			error = new MutableLiveData<Integer>();
		}
		
		return error;
	}
	
	
	public void loadEntry(String newsId) {
		FirestoreHandler.getNewsEntry(newsId, nm -> {
			Log.d(TAG, "loadNews.onReceived()");
			// The callback writes the fields directly, so getNewsModel() and getError() must have
			// created them before it runs; the activity calls both in initDataObservers right
			// after loadEntry.
			if (nm == null) {
				error.setValue(ERROR_NEWS_NOT_FOUND);
				return;
			}

			newsModel.setValue(nm);
		});
	}
}
