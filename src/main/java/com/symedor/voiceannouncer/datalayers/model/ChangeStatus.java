package com.symedor.voiceannouncer.datalayers.model;

/**
 * Notice from the server ad JSON shown by DemoScreen. buttonText is either a plain button label
 * or "name##label".
 */
public class ChangeStatus {

    private String appLogo;
    private String description;
    private String buttonText;
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
