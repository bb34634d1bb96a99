package com.symedor.voiceannouncer.inapp;

/**
 * Outcome of an in-app billing operation: a response code and a message describing it.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
