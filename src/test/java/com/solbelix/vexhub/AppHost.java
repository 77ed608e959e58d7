package com.solbelix.vexhub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.dbsync.DbSyncService;
import com.solbelix.vexhub.manual.data.ManualDb;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Does the host's part that Robolectric leaves out: it runs each DbSyncService intent that the app
 * starts on a real DbSyncService, and hands bindService the real MatchTimerService binder. Android
 * also creates the manifest's providers when the process starts; Robolectric creates them only when
 * a content resolver first asks, so Picasso's, which nothing asks, is created here.
 */
public final class AppHost {
    private AppHost() {
    }

    /** The host's start: the providers Android creates at process start, and the timer binder. */
    public static MatchTimerService start(Application app) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return bindTimerService(app);
    }

    /** Every later bindService to MatchTimerService gets this service's binder. */
    public static MatchTimerService bindTimerService(Application app) {
        MatchTimerService service = Robolectric.buildService(MatchTimerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MatchTimerService.class),
                service.onBind(new Intent(app, MatchTimerService.class)));
        return service;
    }

    /** Runs the started DbSyncService intents, in order, until none is left; returns how many ran. */
    public static int runSyncs(Application app) {
        int count = 0;
        idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DbSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(DbSyncService.class, intent).create().handleIntent().destroy();
                count++;
            }
            idle();
        }
        return count;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees below view, one a line, in layout order. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Each test is a new process: the app's database singletons and the local broadcast manager
     * (with the receivers of earlier tests' screens) of the last one go.
     */
    @SuppressWarnings("unchecked")
    public static void freshProcess() throws Exception {
        Field documents = DocumentsDb.class.getDeclaredField("sInstance");
        documents.setAccessible(true);
        if (documents.get(null) != null) {
            ((DocumentsDb) documents.get(null)).close();
            documents.set(null, null);
        }
        Field manuals = ManualDb.class.getDeclaredField("sInstanceMap");
        manuals.setAccessible(true);
        Map<String, ManualDb> map = (Map<String, ManualDb>) manuals.get(null);
        for (ManualDb manual : map.values()) {
            manual.close();
        }
        map.clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }
}
