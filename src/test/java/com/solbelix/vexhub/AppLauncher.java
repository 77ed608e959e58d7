package com.solbelix.vexhub;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as the host: ManualApp, then the launcher
 * MainActivity; runs the syncs it asks for and prints what the main screen shows. Not a test:
 * run it with `mvn -B test -Dtest=AppLauncher` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.start(app);
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runSyncs(app);
        System.out.println("==== " + main.getSupportActionBar().getTitle() + " ====");
        System.out.print(AppHost.visibleText(main.findViewById(R.id.fragment_container)));
        System.out.println("====");
    }
}
