// Stand-in for the Play in-app billing client, because Google Play billing cannot be had here.
// No purchase is ever made: every purchase answers "not paid", unless a test has switched the
// stand-in to answer "paid" with setAnswersPaidForTest. No app code may call that switch.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Purchase of a one-time product. The answer always comes later, on the main thread.
 */
public final class BillingService {

    /** Told the outcome of a purchase. */
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid, String message);
    }

    public static final String MESSAGE_PAID = "Payment completed";
    public static final String MESSAGE_NOT_PAID = "Payment not completed";
    public static final String MESSAGE_NO_PRODUCT = "No product id given";

    private static volatile boolean answersPaid = false;

    private BillingService() {
    }

    /**
     * Starts buying productId for activity; listener hears onPurchaseResult on the main thread.
     * An empty product id is refused as unpaid.
     */
    public static void purchase(Activity activity, String productId, final PurchaseListener listener) {
        if (activity == null || listener == null) {
            throw new IllegalArgumentException("activity and listener are required");
        }
        final boolean paid;
        final String message;
        if (TextUtils.isEmpty(productId)) {
            paid = false;
            message = MESSAGE_NO_PRODUCT;
        } else {
            paid = answersPaid;
            message = paid ? MESSAGE_PAID : MESSAGE_NOT_PAID;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(paid, message));
    }

    /** For tests only: makes later purchases answer paid (true) or unpaid (false, the default). */
    public static void setAnswersPaidForTest(boolean paid) {
        answersPaid = paid;
    }
}
