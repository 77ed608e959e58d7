/*
 * Shows a static about screen. onCreate inflates the layout, installs the toolbar as the action
 * bar with an up arrow, fills the version line from the build's version name, and fills two text
 * views with HTML converted to styled spans. The up arrow is routed to onBackPressed.
 */
package com.solbelix.vexhub;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Activity that shows app info
 */
public class AboutActivity extends AppCompatActivity {
    private static final String TAG = "AboutActivity";

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Initialize views
        TextView versionText = findViewById(R.id.about_version);
        TextView legalText = findViewById(R.id.about_legal_body);
        TextView dwabText = findViewById(R.id.about_dwab);

        // Toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar's action bar only after the setSupportActionBar
        // call above, so these two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_title);

        // Set text for all views
        versionText.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
        legalText.setText(getLegalBody());
        dwabText.setText(getDwabBody());
        // Without a LinkMovementMethod the anchors in the HTML render as link-styled text, but
        // taps on them do nothing, so it is set on both views.
        legalText.setMovementMethod(LinkMovementMethod.getInstance());
        dwabText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Spanned getDwabBody() {
        return Html.fromHtml("<i>Developed for VEX Robotics, Inc. by DWAB Technology, " +
                "LLC &copy; 2021 VEX Robotics, Inc</i>");
    }

    /**
     * Each h3 heading becomes its own bold block, and each a href becomes a URL span that the
     * movement method set in onCreate makes tappable.
     */
    private Spanned getLegalBody() {
        return Html.fromHtml(
                "<h3>Circle-Progress-View</h3>" +
                        "Copyright (c) 2015 example-dev<br>" +
                        "<a href=\"https://github.com/example-dev/Circle-Progress-View/blob/master/LICENSE\">" +
                        "MIT License</a><br>" +
                        "<br>" +
                        "<h3>Retrofit</h3>" +
                        "Copyright (c) 2013 Square, Inc.<br>" +
                        "<a href=\"https://github.com/square/retrofit/blob/master/LICENSE.txt\">" +
                        "Apache License V2</a><br>" +
                        "<br>" +
                        "<h3>Picasso</h3>" +
                        "Copyright (c) 2013 Square, Inc.<br>" +
                        "<a href=\"https://github.com/square/picasso/blob/master/LICENSE.txt\">" +
                        "Apache License V2</a><br>" +
                        "<br>" +
                        "<h3>sdp</h3>" +
                        "Copyright (c) 2013 - 2015 Intuit Inc.<br>" +
                        "<a href=\"https://github.com/intuit/sdp/blob/master/LICENSE\">" +
                        "MIT License</a><br>" +
                        "<br>" +
                        "<h3>Calligraphy</h3>" +
                        "Copyright (c) 2013 Example Author <br>" +
                        "<a href=\"https://github.com/example-author/Calligraphy/blob/master/LICENSE\">" +
                        "Apache V2</a><br>"
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and goes back to the previous screen
        // instead of to a declared parent. The result from super is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
