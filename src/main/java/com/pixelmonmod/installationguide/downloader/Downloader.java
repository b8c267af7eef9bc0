package com.pixelmonmod.installationguide.downloader;

/**
 * Interface for the downloaders
 * In this case for the downloader of the control panel
 */
public interface Downloader {
    /**
     * Called on the UI thread with the JSON text or null.
     */
    public void processControlPanelFinish(Object response);
}
