package com.symedor.voiceannouncer.datalayers.model;

import java.util.List;

/**
 * Top level of the server ad JSON, parsed with Gson: the ad categories, the privacy policy URL
 * and the change-status notice. Fields are filled by Gson from keys of the same names.
 */
public class AdDataResponse {

    private List<AdData> data;
    private String privacyUrl;
    private ChangeStatus changeStatus;

    public List<AdData> getData() {
        return data;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }
}
