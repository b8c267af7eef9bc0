/*
 * Launches MainActivity under Robolectric against a page served by ControlPanelServer and checks
 * the result in preferences. The JSON between #JSON# markers must be stored and the update must
 * then no longer be due, while a page without markers stores nothing. Two further tests write
 * straight into the shared "filePreferences" file: a refresh date two days old makes an update
 * due, and stored text that is not JSON reads back as no panel.
 */
package com.pixelmonmod.installationguide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.pixelmonmod.installationguide.downloader.ControlPanelJson;
import com.pixelmonmod.installationguide.downloader.PanelManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelRefreshTest {

    @Rule
    public ControlPanelServer server = new ControlPanelServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup runs onCreate, which starts the download; the server rule runs the task's background
     * work inline, so idling the main looper delivers its result before the assertions run.
     */
    private void startMainActivity(String page) {
        server.page = page;
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("filePreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void mainActivityFetchesAndStoresThePanel() {
        startMainActivity("#JSON#{\"appTitle\":\"Sample Puzzle\",\"crossPromotion\":\"com.example.puzzle\"}#JSON#");
        ControlPanelJson stored = PanelManager.getControlPanel(context);
        assertEquals("Sample Puzzle", stored.getAppTitle());
        assertEquals("com.example.puzzle", stored.getCrossPromotion());
        assertFalse(PanelManager.isUpdateNeeded(context));
    }

    @Test
    public void aPageWithoutMarkerStoresNothing() {
        startMainActivity("<p>No marker here</p>");
        assertNull(PanelManager.getControlPanel(context));
    }

    @Test
    public void anUpdateIsNeededTwoDaysLater() {
        Date twoDaysAgo = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        // The refresh date is stored as dd/MM/yyyy text under "controlPanelUpdated"; two whole
        // days back is always an earlier calendar date, so the outcome does not depend on the time
        // of day the test runs.
        preferences().edit().putString("controlPanelUpdated", new SimpleDateFormat("dd/MM/yyyy").format(twoDaysAgo)).commit();
        assertTrue(PanelManager.isUpdateNeeded(context));
    }

    @Test
    public void storedTextThatIsNotJsonReadsAsNoPanel() {
        preferences().edit().putString("jsonPreferences", "not json").commit();
        assertNull(PanelManager.getControlPanel(context));
    }
}
