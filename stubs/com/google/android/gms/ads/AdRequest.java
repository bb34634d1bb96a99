// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads, because the Google Mobile
// Ads SDK cannot be had here. It keeps what the app puts into a request so that the stand-in ad
// views and tests can read it back.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An immutable ad request made by {@link Builder}: the network extras bundles, each filed under
 * the adapter class it is meant for, and the test device ids.
 */
public final class AdRequest {

    /** Error code reported by onAdFailedToLoad when the device has no network connection. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Map<Class<?>, Bundle> networkExtras;
    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        Map<Class<?>, Bundle> extras = new HashMap<>();
        for (Map.Entry<Class<?>, Bundle> entry : builder.networkExtras.entrySet()) {
            extras.put(entry.getKey(), new Bundle(entry.getValue()));
        }
        networkExtras = Collections.unmodifiableMap(extras);
        testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.testDevices));
    }

    /**
     * The extras bundle added for this adapter class (a copy), or null if none was added.
     */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        Bundle bundle = networkExtras.get(adapterClass);
        return bundle == null ? null : new Bundle(bundle);
    }

    /** The device ids given to addTestDevice, in the order added. */
    public Set<String> getTestDevices() {
        return testDevices;
    }

    public static final class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Set<String> testDevices = new LinkedHashSet<>();

        /**
         * Files a copy of the bundle under the adapter class; a second call for the same class
         * replaces the first.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            if (adapterClass == null) {
                throw new IllegalArgumentException("adapterClass must not be null");
            }
            this.networkExtras.put(adapterClass, networkExtras == null ? new Bundle() : new Bundle(networkExtras));
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            if (deviceId != null) {
                testDevices.add(deviceId);
            }
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
