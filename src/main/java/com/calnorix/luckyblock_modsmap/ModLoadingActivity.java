/*
 * Shows a mod's title and image, runs a simulated download progress bar, copies the mod's bundled
 * asset into private app storage, and wraps the whole flow in ad and consent handling. The start
 * button launches a background thread that advances the progress counter and posts UI updates
 * through uiHandler, while the asset copy runs on the click itself. The reset button sets
 * openDetailOnExit and tries to show an interstitial; that ad's dismiss or failure callback, or
 * its absence, leads to proceedAfterAd, which opens the detail screen or finishes. The ad-consent
 * choice is stored in shared preferences and read once in onCreate to decide whether ad requests
 * carry the non-personalized flag.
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ModLoadingActivity extends AppCompatActivity {

    /**
     * Built during construction on the main thread, so its posts run on the UI thread, which the
     * background progress thread needs to touch views.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Written by the background thread and read inside posted UI runnables; runs from 0 to 100 and
     * is reset to 0 when the run ends or on reset.
     */
    private int progress = 0;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView percentText;
    private Button startButton;
    private Button resetButton;

    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private ConsentForm consentForm;
    public static final String PREFS_NAME = "Wcbtxdh";
    // Stored as true when the user chose non-personalized ads
    private static final String NON_PERSONALIZED_KEY = "or1xqw8lwmzwc";
    private boolean personalizedAds;
    String modTitle;
    String modId;
    String outputFileName;

    /**
     * Decides what proceedAfterAd does: true (set by the reset button) opens the detail screen,
     * false (set by finish) just finishes.
     */
    private boolean openDetailOnExit;


    /**
     * Builds the consent form with both personalized and non-personalized options and shows it as
     * soon as it loads; on close, the choice is saved for the next onCreate to read.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed privacy URL is swallowed, so the form is built with a null URL instead.
            privacyUrl = new URL(getString(R.string.Yzpweg2kr1));
        }
        catch (MalformedURLException e) {
            // privacyUrl stays null
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener () {
                    @Override
                    public void onConsentFormLoaded() {

                                    consentForm.show();

                    }
                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including an unknown one, is saved
                        // as a non-personalized choice.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        }
                        else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }                                        })
                .withPersonalizedAdsOption()

                .build();
        consentForm.load();
    }
    /**
     * The banner is hidden first so it doesn't sit over the next screen; with an interstitial
     * held, continuation waits for that ad's callbacks.
     */
    private void showAdThenProceed() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    /**
     * Reached after an interstitial is dismissed or fails to show, or straight away when none was
     * loaded; the three extras pass on the values onCreate read from the launching intent.
     */
    private void proceedAfterAd() {
        if (openDetailOnExit) {
        Intent moddetails = new Intent(this, LoadingAdActivity2.class);
        moddetails.putExtra("Zh7pvaq1bruy0rcgb", modTitle);
        moddetails.putExtra("Vgrlmthfys", outputFileName);
        moddetails.putExtra("Hgvjiird2", modId);
        startActivity(moddetails);
            }
        else {
            // This goes through the overridden finish, which calls super.finish because the
            // interstitial has already been cleared by then.
            finish();
        }
    }

    /**
     * Runs only after the interstitial load attempt ends, successful or not, so the two ads are
     * requested one after the other.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {

            adRequest = new AdRequest.Builder().build();
        }
        else {
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads, matching a stored
            // non-personalized consent choice.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner stays hidden until an ad has actually loaded.
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }
    @Override
    public void finish() {
        openDetailOnExit = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }



    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {

            adRequest = new AdRequest.Builder().build();
        }
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // On success the ad is kept and given callbacks; on failure the reference is cleared, so
        // later exits skip the ad.
        InterstitialAd.load(this, getString(R.string.Uokwsym51c3ozb4), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
            @Override
            public void onAdLoaded(InterstitialAd interstitialAdLoaded) {
                interstitialAd = interstitialAdLoaded;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        proceedAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference once shown means each loaded ad is shown at most
                        // once, and onResume will request a new one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        proceedAfterAd();
                    }
                });
                loadBannerAd();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no interstitial is held, so returning to the activity after an ad was
        // shown fetches a fresh one without stacking requests.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Uri privacyPolicyUri;
        try {
        // The three items open the main screen, open the privacy policy URL in a viewer, or reopen
        // the consent form.
        switch (item.getItemId()) {
            case R.id.Qtalqxoxnvgdmo:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.Pv7vhmi1lhly:
                privacyPolicyUri = Uri.parse(getString(R.string.Yzpweg2kr1));
                startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicyUri));
                break;
            case R.id.Jgdihrjvurnub:
                loadConsentForm();
                break;
        }
        }catch(Exception e){
            // Menu action failures are ignored
        }
        // Any exception, such as no app to handle the view intent, is dropped and the menu event
        // is still reported as handled.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.e5zouierhws, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpsbmkuuh8fmuww);
        bannerAdView = findViewById(R.id.bannerAdView);
        // The stored flag defaults to false, so a user who never answered the consent form gets
        // personalized requests.
        if(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(NON_PERSONALIZED_KEY, false)){
            personalizedAds = false;
        }
        else{
            personalizedAds = true;
        }
        modTitle = getIntent().getStringExtra("Zh7pvaq1bruy0rcgb");
        modId = getIntent().getStringExtra("Hgvjiird2");
        outputFileName = getIntent().getStringExtra("Vgrlmthfys");

        TextView loadingModTitle = findViewById(R.id.Ylqp7ngb7q);
        loadingModTitle.setText(modTitle);

        ImageView loadingModImage = findViewById(R.id.d2r9ypvx);
        // The drawable name is the prefix, the mod id and a trailing suffix; getIdentifier returns
        // 0 when no such drawable exists.
        String modImageName = "jvzecl0" + modId + "10";
        int resID = getResources().getIdentifier(modImageName , "drawable", getPackageName());
        loadingModImage.setImageResource(resID);

        statusText = findViewById(R.id.ralvx7jasgkp);
        percentText = findViewById(R.id.U35ydnsn5jx);
        progressBar = findViewById(R.id.Sptuaudlser87ml);
        startButton = findViewById(R.id.Sqoqvr5cpxkxivlf);
        resetButton = findViewById(R.id.Cq4dsel1csjygmj);
        resetButton.setVisibility(View.INVISIBLE);

         Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                // Waits 1531 ms before the first step, then each of the 100 steps sleeps 4 to 473
                // ms, since nextInt(470) gives 0 to 469; a full run averages about 24 seconds plus
                // that initial wait.
                SystemClock.sleep(1531);
                while (progress < 100) {
                    SystemClock.sleep(new Random().nextInt(470)+3+1);
                    progress++;

                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Reads progress when the post runs rather than when it was queued, so
                            // a displayed value can be ahead of the step that queued it.
                            percentText.setText(String.valueOf(progress) + "%");
                            progressBar.setProgress(progress);
                        }
                    });

                }
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        statusText.setText(R.string.Gjrorr7jneydmfq);
                        // Resetting the counter here lets a later start run all 100 steps again.
                        progress = 0;
                        percentText.setText("100%");
                        resetButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                // Disabling and hiding the button prevents a second thread from starting while one
                // is already counting.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.INVISIBLE);
                statusText.setText(R.string.n02etrjat3bmer);
                statusText.setVisibility(View.VISIBLE);

                // Start the long-running task
                new Thread(progressRunnable).start();

                // The asset path is "mods/", the mod id and a suffix string; the copy runs on the
                // UI thread during the click, independent of the progress thread, and
                // try-with-resources closes both streams.
                try (InputStream inputStream = getAssets().open("mods/" + modId + getString(R.string.p0z6nk58dxt1n)); FileOutputStream fileOutputStream = openFileOutput(outputFileName, MODE_PRIVATE)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // The loop stops once read returns zero or -1, at end of stream.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                // A missing asset or write failure is only logged; the simulated progress still
                // completes.
                e.printStackTrace();
            }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                resetButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);

                // Marks that the post-ad path should open the detail screen rather than just
                // finish.
                openDetailOnExit = true;
                showAdThenProceed();
            }
        });

    }
}
