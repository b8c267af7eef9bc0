/*
 * Drives CrossActivity against pages from ControlPanelServer. With a crossPromotion package, the
 * panel shows its title and message, and the button opens a market link, or the web store page
 * when only that can be resolved. Closing the panel hides the frame, starts MainActivity and
 * finishes. With no marker, or an empty or missing crossPromotion, the activity goes straight to
 * MainActivity.
 */
package com.pixelmonmod.installationguide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossActivityTest {

    /**
     * The JSON sits inside HTML text, so the test also covers picking the marked section out of a
     * larger page.
     */
    private static final String PANEL = "<p>Control panel #JSON#{\"appTitle\":\"Sample Puzzle\","
            + "\"messageCrossPromotion\":\"Try our puzzle game\",\"crossPromotion\":\"com.example.puzzle\"}#JSON#</p>";

    @Rule
    public ControlPanelServer server = new ControlPanelServer();

    private CrossActivity start(String page) {
        server.page = page;
        CrossActivity activity = Robolectric.buildActivity(CrossActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String text(CrossActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertMainActivityStarted(CrossActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsThePanelWithAStoreLinkUntilClosed() {
        CrossActivity activity = start(PANEL);
        View frameCross = activity.findViewById(R.id.frameCross);
        assertEquals(View.VISIBLE, frameCross.getVisibility());
        assertEquals("Sample Puzzle", text(activity, R.id.textViewCrossTitle));
        assertEquals("Try our puzzle game", text(activity, R.id.textViewCrossDescription));

        activity.findViewById(R.id.buttonCross).performClick();
        // getNextStartedActivity pops started intents in order, so the store intent has to be read
        // before the close click queues the MainActivity intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());

        activity.findViewById(R.id.closeCrossPromotion).performClick();
        assertEquals(View.GONE, frameCross.getVisibility());
        assertMainActivityStarted(activity);
    }

    @Test
    public void opensTheWebStorePageWhenNothingTakesMarketLinks() {
        CrossActivity activity = start(PANEL);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.puzzle");
        // With checkActivities on, only intents that resolve can start; registering just the web
        // URI leaves the market link unresolved, so the click has to fall back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.buttonCross).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void goesStraightToMainActivityWithoutAPanelToShow() {
        String[] pages = {"<p>No marker here</p>", "#JSON#{\"appTitle\":\"Sample Puzzle\",\"crossPromotion\":\"\"}#JSON#",
                "#JSON#{\"appTitle\":\"Sample Puzzle\"}#JSON#"};
        for (String page : pages) {
            CrossActivity activity = start(page);
            assertEquals(View.GONE, activity.findViewById(R.id.frameCross).getVisibility());
            assertMainActivityStarted(activity);
        }
    }
}
