package dorbevio.turizmo.rinkodara.com.turizmogidas.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * MediatorLiveData that keeps a single lifecycle observer: observing again removes the observer
 * added before, so a view that re-observes on every onCreateView is not called several times.
 */
public class RewriteObserverLiveData<T> extends MediatorLiveData<T> {

    private Observer<? super T> currentObserver;

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Removes the observer from whichever owner it was added with, even one still alive, so
        // this instance serves one observer at a time.
        if (currentObserver != null) {
            removeObserver(currentObserver);
        }
        // Only observers added through observe are tracked; observeForever ones are left alone.
        currentObserver = observer;
        super.observe(owner, observer);
    }
}
