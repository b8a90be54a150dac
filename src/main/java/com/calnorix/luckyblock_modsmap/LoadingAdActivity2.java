/*
 * Shows a timed loading screen for an item whose title, subtitle and image code arrive as intent
 * extras, then routes the user through an interstitial ad before opening AdActivity with the same
 * three extras. onCreate reads the stored ad-personalization choice, onResume loads an
 * interstitial, and its load callback then loads the banner. showAdThenProceed and finish both
 * show a loaded interstitial and let its callbacks call proceedToNextScreen, where the
 * proceedAfterAd flag chooses between starting AdActivity and finishing. A background thread
 * raises the shared progress field and posts each step to uiHandler for display.
 */
package com.calnorix.luckyblock_modsmap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingAdActivity2 extends AppCompatActivity {

    String imageCode, title, subtitle;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * Set true only by the reset button and cleared by finish; proceedToNextScreen reads it once
     * the interstitial is dismissed or fails to show.
     */
    private boolean proceedAfterAd;
    public static final String PREFS_NAME = "Wcbtxdh";
    /**
     * Overwritten in onCreate from the stored consent choice before any ad request is built.
     */
    private boolean personalizedAds = false;

    private TextView statusText;
    private TextView percentText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button resetButton;

    /**
     * Shared between the loader thread, which increments it, and UI-thread runnables that read it
     * and reset it to 0.
     */
    private int progress = 0;
    /**
     * Built during activity construction on the main thread, so its posts run there; the loader
     * thread uses it for every view update.
     */
    private final Handler uiHandler = new Handler();

    private ConsentForm consentForm;
    // Set to true when the user chose non-personalized ads
    private static final String NON_PERSONALIZED_KEY = "or1xqw8lwmzwc";

    /**
     * The stored choice is read only in onCreate, so a new answer affects ad requests from the
     * next creation of this activity onward.
     */
    private void showConsentForm() {
        URL url = null;
        try {
            url = new URL(getString(R.string.Yzpweg2kr1));
        } catch (MalformedURLException e) {}

        consentForm = new ConsentForm.Builder(this, url)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    // load() is asynchronous, so the form is shown from this callback rather than
                    // right after load().
                    public void onConsentFormLoaded() { consentForm.show(); }
                    public void onConsentFormOpened() {}
                    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                        // Every status other than PERSONALIZED, for example UNKNOWN, stores true
                        // and so leads to non-personalized requests.
                        if (status.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }
                    public void onConsentFormError(String errorDescription) {}
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * With no loaded interstitial it proceeds at once; otherwise proceeding waits for the
     * interstitial's full-screen callback.
     */
    private void showAdThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedToNextScreen();
        }
    }

    private void proceedToNextScreen() {
        if (proceedAfterAd) {
            // The extras use the same keys onCreate reads, so the next screen receives this item
            // unchanged.
            Intent intent = new Intent(this, AdActivity.class);
            intent.putExtra("Zh7pvaq1bruy0rcgb", title);
            intent.putExtra("Vgrlmthfys", subtitle);
            intent.putExtra("Hgvjiird2", imageCode);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The "npa" = "1" network extra for AdMobAdapter is the AdMob way to request
            // non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(adRequest);
        // The banner stays hidden until a load succeeds; a failed load leaves it hidden.
        bannerAdView.setAdListener(new AdListener() {
            public void onAdLoaded() { bannerAdView.setVisibility(View.VISIBLE); }
            public void onAdFailedToLoad(LoadAdError adError) {}
        });
    }

    /**
     * Clears proceedAfterAd so that dismissing the ad routes through proceedToNextScreen back
     * here; by then interstitialAd was cleared when the ad showed or failed, so that second call
     * reaches super.finish.
     */
    public void finish() {
        proceedAfterAd = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * The banner is requested from both outcomes of this load, so it is only requested once the
     * interstitial succeeds or fails.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        InterstitialAd.load(this, getString(R.string.pheovbkbgyemy0), adRequest,
                new InterstitialAdLoadCallback() {
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdDismissedFullScreenContent() {
                                proceedToNextScreen();
                            }
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                interstitialAd = null;
                                proceedToNextScreen();
                            }
                            public void onAdShowedFullScreenContent() {
                                // Cleared once shown so a consumed ad is not shown again and
                                // onResume requests a fresh one.
                                interstitialAd = null;
                            }
                        });
                        loadBannerAd();
                    }
                });
    }

    public void onResume() {
        super.onResume();
        // Loads only when none is held, so returning from a shown ad triggers a new request.
        if (interstitialAd == null) loadInterstitialAd();
    }

    /**
     * Each action is wrapped so a failure, such as no app handling ACTION_VIEW, is swallowed; the
     * method returns true for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Pv7vhmi1lhly:
                Uri uri = Uri.parse(getString(R.string.Yzpweg2kr1));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception ignored) {}
                break;
            case R.id.Jgdihrjvurnub:
                try {
                    showConsentForm();
                } catch (Exception ignored) {}
                break;
            case R.id.Qtalqxoxnvgdmo:
                try {
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception ignored) {}
                break;
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e5zouierhws, menu);
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jm2joaozn616ezql);

        bannerAdView = findViewById(R.id.bannerAdView);
        // The key defaults to false when never stored, so personalized ads are used until the
        // consent form records otherwise.
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .getBoolean(NON_PERSONALIZED_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        title = getIntent().getStringExtra("Zh7pvaq1bruy0rcgb");
        imageCode = getIntent().getStringExtra("Hgvjiird2");
        // The image below is looked up as a drawable whose name wraps imageCode between a fixed
        // prefix and suffix; getIdentifier yields 0 when no such drawable exists.
        subtitle = getIntent().getStringExtra("Vgrlmthfys");

        ((TextView) findViewById(R.id.Ylqp7ngb7q)).setText(title);
        ((ImageView) findViewById(R.id.d2r9ypvx)).setImageResource(
                getResources().getIdentifier("jvzecl0" + imageCode + "20", "drawable", getPackageName()));

        statusText = findViewById(R.id.ralvx7jasgkp);
        percentText = findViewById(R.id.U35ydnsn5jx);
        progressBar = findViewById(R.id.Sptuaudlser87ml);
        startButton = findViewById(R.id.nhu12xc);
        resetButton = findViewById(R.id.Cq4dsel1csjygmj);
        // Reset stays hidden until a run completes, since it is the path that leads on to the ad.
        resetButton.setVisibility(View.INVISIBLE);

        // Fake progress: counts to 100 with random delays on a background thread
        Runnable loadingRunnable = new Runnable() {
            public void run() {
                // After a 1517 ms pause, each of the 100 steps sleeps 4 to 403 ms (3 + 0..399 +
                // 1); on average about 100 × 203.5 ms ≈ 20.4 s, so a run lasts roughly 22 s.
                SystemClock.sleep(1517);
                while (progress < 100) {
                    SystemClock.sleep(3 + new Random().nextInt(400) + 1);
                    progress++;
                    // This runs off the main thread, so the views are only updated through
                    // uiHandler posts.
                    uiHandler.post(new Runnable() {
                        public void run() {
                            percentText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // progress is reset to 0 here so a later run counts up from zero, which is why the
                // text is set to "100%" directly instead of from progress.
                uiHandler.post(new Runnable() {
                    public void run() {
                        statusText.setText(getString(R.string.Mxt2angfanduzjta7));
                        progress = 0;
                        percentText.setText("100%");
                        resetButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding start keeps a second loader thread from running on the same
                // progress field.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.D2moklnn7t05qexpc));
                statusText.setVisibility(View.VISIBLE);
                new Thread(loadingRunnable).start();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                resetButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                // Set before showAdThenProceed so that dismissing the interstitial, or having
                // none, starts AdActivity instead of finishing.
                proceedAfterAd = true;
                showAdThenProceed();
            }
        });
    }
}
