/*
 * Plain holder that Gson fills from the control panel JSON by matching keys to field names,
 * leaving any field null when its key is absent. CrossActivity reads the title, logo URL, message
 * and crossPromotion. PanelManager stores the whole object back as JSON in preferences.
 */
package com.pixelmonmod.installationguide.downloader;

public class ControlPanelJson {

    private String activateAds;
    private String adFacebook;

    private String appTitle;
    private String appLogoUrl;
    /**
     * Package id of the promoted app, appended to the store listing URL; null or empty means there
     * is nothing to promote.
     */
    private String crossPromotion;
    private String messageCrossPromotion;

    public String getMessageCrossPromotion() {
        return messageCrossPromotion;
    }

    public void setMessageCrossPromotion(String messageCrossPromotion) {
        this.messageCrossPromotion = messageCrossPromotion;
    }

    public String getCrossPromotion() {
        return crossPromotion;
    }

    public void setCrossPromotion(String crossPromotion) {
        this.crossPromotion = crossPromotion;
    }

    public String getActivateAds() {
        return activateAds;
    }

    public void setActivateAds(String activateAds) {
        this.activateAds = activateAds;
    }

    public String getAdFacebook() {
        return adFacebook;
    }

    public void setAdFacebook(String adFacebook) {
        this.adFacebook = adFacebook;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public void setAppLogoUrl(String appLogoUrl) {
        this.appLogoUrl = appLogoUrl;
    }
}
