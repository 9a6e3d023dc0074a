package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.RouteModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.Models.UserModel;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.DbHelper;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.LockablePoisRepo;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.RouteDao;
import dorbevio.turizmo.rinkodara.com.turizmogidas.db.UnlockedRoutesRepo;

import java.io.File;
import java.util.List;

/**
 * Application class: holds the app context, the database, the current user and the repository of
 * lockable POIs.
 */
public class App extends Application {
    private static final String TAG = "App";

    /**
     * Assigned in onCreate. getAppContext and getExternalFilesDir throw a NullPointerException if
     * called before that.
     */
    private static App instance;

    /**
     * Set when the class loads, so it is there before any model or DB callback reads it. It reads
     * its stored state through the app context, lazily.
     */
    public static UserModel user = new UserModel();

    private LockablePoisRepo lockablePoisRepo;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        instance = this;
        // The only place the stored DB version is read, so it runs before anything opens the DB.
        DbHelper.getInstance(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Returns the application context, which lives as long as the process, so static holders
        // do not keep an activity alive.
        return instance.getApplicationContext();
    }

    public static SQLiteDatabase getDb() {
        return DbHelper.getDb();
    }

    /**
     * Absolute path of the app's own external files folder (media cache).
     */
    public static String getExternalFilesDir() {
        File dir = instance.getExternalFilesDir(null);
        return dir.getAbsolutePath();
    }

    /**
     * Makes the next data update fetch everything from the backend again.
     */
    public static void resetBackendToDatabaseSyncTimestamp() {
        Log.d(TAG, "resetBackendToDatabaseSyncTimestamp()");
        user.setDbTimestamp(0);
    }

    /**
     * Built on first use from the routes stored in the database.
     */
    public synchronized LockablePoisRepo getLockablePoisRepo() {
        // The method is synchronized, so concurrent first calls build only one repository.
        if (lockablePoisRepo == null) {
            lockablePoisRepo = new LockablePoisRepo(new UnlockedRoutesRepo(this));
            // Runs a database query on the calling thread.
            lockablePoisRepo.updatePoisReferencedByRoutes(new RouteDao().getAll());
        }
        return lockablePoisRepo;
    }

    /**
     * Rebuilds the repository after routes came from the server. The stored routes are read too,
     * so routes the (possibly partial) update did not include stay locked.
     */
    public synchronized void resetLockablePoisRepo(List<RouteModel> routes) {
        // routes must not be null.
        Log.d(TAG, "resetLockablePoisRepo() routes: " + routes.size());
        // The new repository is filled before it replaces the old one. If filling throws, the
        // previous repository stays in use.
        LockablePoisRepo repo = new LockablePoisRepo(new UnlockedRoutesRepo(this));
        // The stored routes go in first, then the routes just received.
        repo.updatePoisReferencedByRoutes(new RouteDao().getAll());
        repo.updatePoisReferencedByRoutes(routes);
        lockablePoisRepo = repo;
    }
}
