/*
 * Checks the main menu's match timer and About entries and the About screen they lead to. The
 * timer intent is checked for its target and for the absence of a document. The About screen is
 * checked for its version text, its clickable license links and its up button.
 */
package com.solbelix.vexhub;

import static com.solbelix.vexhub.MatchTimerTest.closeAll;
import static com.solbelix.vexhub.MatchTimerTest.open;
import static com.solbelix.vexhub.MatchTimerTest.toolbarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** J24: the main menu's match timer and About entries, and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void mainMenuOpensTheTimerAndAbout() {
        // Frame callbacks wait for the clock, and AppHost.start gives any screen that binds to the
        // timer service a real binder.
        ShadowChoreographer.setPaused(true);
        AppHost.start(RuntimeEnvironment.getApplication());
        MainActivity main = open(MainActivity.class, null).get();
        Menu menu = toolbarMenu(main);

        menu.performIdentifierAction(R.id.action_match_timer, 0);
        Intent timer = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchTimerActivity.class.getName(), timer.getComponent().getClassName());
        // The main menu has no document to hand over, so the timer intent carries no document
        // extra.
        assertFalse(timer.hasExtra(Constants.EXTRA_DOCUMENT));

        menu.performIdentifierAction(R.id.action_about, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = open(AboutActivity.class, intent).get();
        assertEquals("Version 1.4.3",
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        TextView legal = about.findViewById(R.id.about_legal_body);
        assertTrue(legal.getText().toString().contains("Retrofit"));
        // The link movement method is what lets the URL spans in the legal text respond to taps.
        assertTrue(legal.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) legal.getText()).getSpans(0, legal.length(), URLSpan.class);
        // The legal text holds five URL spans; the second one is tapped as a click on its text
        // would tap it.
        assertEquals(5, links.length);
        links[1].onClick(legal);
        Intent browser = shadowOf(about).getNextStartedActivity();
        // Tapping a link starts a view intent for its URL, and the shadow catches that intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://github.com/square/retrofit/blob/master/LICENSE.txt",
                browser.getDataString());
        assertTrue(((TextView) about.findViewById(R.id.about_dwab)).getText().toString()
                .contains("VEX Robotics"));

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
