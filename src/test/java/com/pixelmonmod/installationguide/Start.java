/*
 * Runs the app's launcher activity under Robolectric against the page that
 * R.string.pageControlPanel names, printing what a user would see. It waits until the panel shows
 * or the launcher finishes, and taps close if the panel is showing. It then opens whatever
 * activity was started next, waits until no update is due any more and prints the stored panel as
 * JSON.
 */
package com.pixelmonmod.installationguide;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pixelmonmod.installationguide.downloader.PanelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The start: runs the app in Robolectric, its host here, against the page that
 * R.string.pageControlPanel names (stubs/serve.sh serves a stand-in). See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Polls up to 300 times at 50 ms, about 15 seconds, and idles the main looper on each pass so
     * results posted from background work get delivered. Without ControlPanelServer's inline
     * executor, results arrive on their own timing, so polling is needed. On timeout it returns
     * silently, leaving the caller to act on whatever state exists.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so a name that is missing or not an
        // Activity fails here with an exception.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opened " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        View frameCross = launcher.findViewById(R.id.frameCross);
        waitUntil(() -> frameCross.getVisibility() == View.VISIBLE || launcher.isFinishing());

        if (frameCross.getVisibility() == View.VISIBLE) {
            System.out.println("Panel: " + ((TextView) launcher.findViewById(R.id.textViewCrossTitle)).getText());
            System.out.println("       " + ((TextView) launcher.findViewById(R.id.textViewCrossDescription)).getText());
            System.out.println("Tapping " + ((TextView) launcher.findViewById(R.id.closeCrossPromotion)).getText());
            launcher.findViewById(R.id.closeCrossPromotion).performClick();
        }
        // Whether the panel was closed or the launcher finished on its own, the next started
        // intent names the screen that comes next.
        open(shadowOf(launcher).getNextStartedActivity());
        waitUntil(() -> !PanelManager.isUpdateNeeded(context));
        System.out.println("Stored control panel: " + new Gson().toJson(PanelManager.getControlPanel(context)));
    }
}
