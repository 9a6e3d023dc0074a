/*
 * Runs the app from its launcher activity under Robolectric and follows each screen it opens until
 * Home appears or nothing more is opened. After each screen is set up, its visible texts are
 * printed. On the language screen the first row is tapped, and the service that tap starts is run
 * by hand before the next screen is taken. Screens are passed on only through the application's
 * queue of started activity intents, which the loop drains one intent per pass.
 */
package dorbevio.turizmo.rinkodara.com.turizmogidas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.HomeActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.LaunchActivity;
import dorbevio.turizmo.rinkodara.com.turizmogidas.activities.settings.LanguageSelectActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host's part only. With the backend stand-in running (AppTestBase),
 * it starts the launcher, follows the screens it opens through the first run (first language, the
 * data update service it starts) to Home, and prints each screen's visible texts.
 */
@Config(qualifiers = "w800dp-h1280dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // backend comes from AppTestBase; printing its base URL shows where the app's requests go
        // during this run.
        System.out.println("Backend stand-in at " + backend.getBaseUrl());
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Each pass prints the current screen, then builds the next one from the intent it
        // started; the loop ends only at HomeActivity or when no activity intent is queued.
        while (true) {
            System.out.println("\n== " + screen.getClass().getSimpleName()
                    + (screen.isFinishing() ? " (finished)" : "") + " ==");
            print(screen.getWindow().getDecorView(), "  ");
            if (screen instanceof HomeActivity) {
                return;
            }
            if (screen instanceof LanguageSelectActivity) {
                // Child 0 exists only if the recycler has laid out at least one row during setup.
                View first = ((RecyclerView) screen.findViewById(R.id.languageRecycler)).getChildAt(0);
                System.out.println("-> tap \"" + ((TextView) first.findViewById(R.id.titleLabel)).getText() + "\"");
                first.performClick();
                // getNextStartedService removes the service intent from the queue;
                // runStartedService from the base class then runs it here, as services are not
                // started automatically in this environment.
                Intent service = shadowOf(app).getNextStartedService();
                System.out.println("-> run " + service.getComponent().getShortClassName());
                runStartedService(service);
                // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity
                // call below can still take it.
                await(() -> shadowOf(app).peekNextStartedActivity() != null);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                System.out.println("-> no screen opened");
                return;
            }
            // The next intent is passed to buildActivity so its extras reach the new screen's
            // onCreate.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Visits the view tree depth-first and prints each non-empty TextView (buttons included, as
     * Button extends TextView). A view that is not shown returns early, so its whole subtree is
     * skipped. Every line gets the same indent, so nesting is not shown.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
