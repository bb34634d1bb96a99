package com.symedor.voiceannouncer.datalayers.model;

import java.util.List;

/**
 * One ad category of the server ad JSON, holding the ads listed under it.
 */
public class AdData {

    private List<AdsOfThisCategory> adsOfThisCategory;

    public List<AdsOfThisCategory> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }
}
