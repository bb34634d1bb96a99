// Stand-in for com.google.android.gms.ads.AdActivity of Google Mobile Ads, because the Google Mobile
// Ads SDK cannot be had here. Instead of a served interstitial it shows a plain full-screen
// placeholder: the word "Ad" on a coloured background and a Close button.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Screen opened by InterstitialAd.show(). It tells the ad's listener onAdOpened when it first
 * appears and onAdClosed when it finishes (Close button or Back). Must be declared in the app's
 * manifest.
 */
public class AdActivity extends Activity {

    static final String EXTRA_SHOW_ID = "com.google.android.gms.ads.SHOW_ID";
    /** Text of the placeholder. */
    public static final String PLACEHOLDER_TEXT = "Ad";
    private static final int PLACEHOLDER_COLOUR = Color.rgb(0xFF, 0xC1, 0x07);

    private int showId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showId = getIntent().getIntExtra(EXTRA_SHOW_ID, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(PLACEHOLDER_COLOUR);

        TextView label = new TextView(this);
        label.setText(PLACEHOLDER_TEXT);
        label.setTextColor(Color.BLACK);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(view -> finish());
        root.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        setContentView(root);

        if (!InterstitialAd.isShowing(showId)) {
            // No ad of this process is waiting for this screen (e.g. the process was restarted).
            finish();
        } else if (savedInstanceState == null) {
            // Told once, not again when the screen is recreated after a configuration change.
            InterstitialAd.reportOpened(showId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            InterstitialAd.reportClosed(showId);
        }
    }
}
