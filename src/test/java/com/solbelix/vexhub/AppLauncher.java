package com.solbelix.vexhub;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.recyclers.shelfdocument.DocumentRecyclerViewAdapter;
import com.solbelix.vexhub.recyclers.shelfdocument.GameHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as the host: ManualApp, then the launcher
 * MainActivity; runs the syncs it asks for and prints what the main screen shows, then each game
 * card. Not a test: run it with `mvn -B test -Dtest=AppLauncher` (see README).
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
        // Each game card as a person sees it when scrolled to: its name, its status icon (download
        // icon: state 0, spinner: state 2, none: state 1) and its document tiles.
        RecyclerView shelf = main.findViewById(R.id.documentList);
        for (int i = 0; i < shelf.getAdapter().getItemCount(); i++) {
            shelf.scrollToPosition(i);
            AppHost.idle();
            GameHolder card = (GameHolder) shelf.findViewHolderForAdapterPosition(i);
            String state = card.statusImage.isShown() ? "0 (not downloaded)"
                    : card.circleProgressView.isShown() ? "2 (updating)" : "1 (downloaded)";
            StringBuilder tiles = new StringBuilder();
            for (Document tile : ((DocumentRecyclerViewAdapter) card.documentRecycler.getAdapter()).getDocuments()) {
                tiles.append(tile.getType() == Document.TYPE_MANUAL ? " [manual: " : " [calculator: ")
                        .append(tile.getTitle()).append(']');
            }
            System.out.println(card.titleText.getText() + " | state " + state + " | tiles:" + tiles);
        }
    }
}
