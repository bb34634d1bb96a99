package com.symedor.voiceannouncer.datalayers.model;

/**
 * One advertised app from the server ad JSON: its logo URL, name and Play Store URL.
 */
public class AdsOfThisCategory {

    private String appLogo;
    private String appName;
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
