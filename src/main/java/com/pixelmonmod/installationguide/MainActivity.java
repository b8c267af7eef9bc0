/*
 * Opens the main screen and, only when PanelManager reports the stored control panel as due,
 * starts a ControlPanel task with this activity as its Downloader delegate.
 * processControlPanelFinish takes the task's response as a JSON string, parses it with Gson into
 * ControlPanelJson and hands it to PanelManager for storage.
 */
package com.pixelmonmod.installationguide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pixelmonmod.installationguide.downloader.ControlPanel;
import com.pixelmonmod.installationguide.downloader.ControlPanelJson;
import com.pixelmonmod.installationguide.downloader.Downloader;
import com.pixelmonmod.installationguide.downloader.PanelManager;

/**
 * Main screen: refreshes the control panel data kept in the preferences when it is due
 */
public class MainActivity extends AppCompatActivity implements Downloader {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (PanelManager.isUpdateNeeded(this)) {
            ControlPanel controlPanel = new ControlPanel(this);
            // The delegate must be set before execute, or the finished task has no one to hand its
            // response to.
            controlPanel.delegate = this;
            controlPanel.execute();
        }
    }

    @Override
    public void processControlPanelFinish(Object response) {
        // Without a response the stored data stays as it is.
        if (response != null) {
            Gson gson = new Gson();
            PanelManager.updateControlPanel(this, gson.fromJson((String) response, ControlPanelJson.class));
        }
    }
}
