package com.symedor.voiceannouncer.datalayers.serverad;

/**
 * Callback for a server ad request; the flag tells whether the ad data was received.
 */
public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
