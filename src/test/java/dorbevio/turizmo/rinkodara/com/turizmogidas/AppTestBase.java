package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.AudioService2;
import dorbevio.turizmo.rinkodara.com.turizmogidas.servises.DataUpdateService;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app in Robolectric against the backend stand-in, started once for the whole run.
 * Each test starts with an empty database, as a new install does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the one server is shared by every test class in the same JVM; it is never stopped
     * here.
     */
    protected static BackendServer backend;

    static {
        // Retrofit hands its callbacks to the main thread only when it sees an Android VM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startBackendAndResetDatabase() throws Exception {
        if (backend == null) {
            backend = new BackendServer();
            // Port 0 lets the system choose a free port; getBaseUrl then carries that port into
            // the property.
            backend.start(0);
            System.setProperty("turizmogidas.api_url", backend.getBaseUrl());
        }
        // Runs before every test, not only the first, so no test sees rows another test stored.
        DbHelper.deleteDatabase(context());
        // The host's part: screens bind AudioService2, which the system would create for them.
        AudioService2 audio = Robolectric.setupService(AudioService2.class);
        // Registers the binder so bindService on AudioService2 connects instead of finding no
        // service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), AudioService2.class), audio.onBind(new Intent()));
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The text of the TextView with the given id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run until the condition holds, while replies come from the backend. */
    protected static void await(BooleanSupplier condition) {
        // The 15 s limit makes a missing reply fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor runs the main-looper tasks that are due, such as delivered callbacks; the
            // sleep leaves time for replies arriving on other threads.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs an IntentService that the app started, as the system would, on its own thread. */
    @SuppressWarnings("unchecked")
    protected static void runStartedService(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; otherwise getComponent returns null and this throws.
        Class<? extends IntentService> service =
                (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        // Creates the service and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildIntentService(service, intent).create().startCommand(0, 1);
    }

    /** Runs the app's own data update for a language, as LanguageSelectActivity starts it. */
    protected static void loadBackendData(String lang) throws ClassNotFoundException {
        runStartedService(DataUpdateService.newInstance(lang, App.user.getDbTimestamp()));
        // A timestamp above 0 is taken as the sign the update finished.
        await(() -> App.user.getDbTimestamp() > 0);
    }
}
