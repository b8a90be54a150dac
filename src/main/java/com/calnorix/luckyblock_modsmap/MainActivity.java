/*
 * Shows a list of eight items behind a loading screen while the Mobile Ads SDK starts and an
 * interstitial ad loads, then reveals the list and a banner. Tapping an item's button or its
 * surrounding layout stores that item's title, description and id in fields. It then shows the
 * interstitial if one is loaded, or otherwise goes straight to ModLoadingActivity with those
 * values. The interstitial's callbacks open the same activity after the ad closes or fails to
 * show. Whether ad requests are personalized depends on a flag read once in onCreate, which the
 * consent form, opened from the options menu, writes to shared preferences.
 */
package com.calnorix.luckyblock_modsmap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Made visible only when a banner loads, and hidden again whenever an item is tapped.
     */
    private AdView bannerAdView;
    /**
     * Null until a load succeeds, and set back to null once the ad is shown or fails to show;
     * onResume treats null as the signal to load again.
     */
    private InterstitialAd interstitialAd;
    /**
     * Only one of the two is visible at a time: the loading layout while the SDK and interstitial
     * load, the content layout once that load succeeds or fails.
     */
    private LinearLayout contentLayout, loadingLayout;

    /**
     * Set in onCreate and read by both loadBannerAd and loadInterstitialAd to choose the kind of
     * request.
     */
    private boolean personalizedAds;
    /**
     * Public, so the preferences file name holding the consent flag can be reached outside this
     * class.
     */
    public static final String prefsName = "Wcbtxdh";
    // true when the user chose non-personalized ads in the consent form
    private static final String nonPersonalizedKey = "or1xqw8lwmzwc";

    private ConsentForm consentForm;

    /**
     * Filled in by each item's click handler just before showInterstitial, and read later by
     * startLoadingActivity, possibly only after the interstitial closes.
     */
    String selectedTitle, selectedDescription, selectedItemId;


    /**
     * Builds the consent form with both personalized and non-personalized choices, then starts
     * loading it; the form is shown from the loaded callback, not here.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // The privacy URL comes from a string resource; if it is malformed the exception is
            // swallowed and privacyUrl stays null when passed to the builder.
            privacyUrl = new URL(getString(R.string.Yzpweg2kr1));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Showing must wait for this callback, which fires after load() at the end
                        // of showConsentForm.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, such as NON_PERSONALIZED or UNKNOWN,
                        // stores true. commit() writes to disk before returning.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(nonPersonalizedKey, false).commit();
                        }
                        else {
                            getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(nonPersonalizedKey, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .build();
        // load() must come after build() has been assigned to consentForm, because
        // onConsentFormLoaded calls show() through that field.
        consentForm.load();
    }


    /**
     * Called after an item's fields are set. The banner is hidden first in both branches.
     */
    private void showInterstitial() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            // No ad is ready, either because loading failed or because the last one was already
            // shown, so the user moves on without an ad.
            startLoadingActivity();
        }
    }

    /**
     * Reads the selection fields at call time, so when called from an ad callback it passes the
     * item tapped before the ad appeared.
     */
    private void startLoadingActivity() {
        Intent intent = new Intent(MainActivity.this, ModLoadingActivity.class);
        intent.putExtra("Zh7pvaq1bruy0rcgb", selectedTitle);
        intent.putExtra("Vgrlmthfys", selectedDescription);
        intent.putExtra("Hgvjiird2", selectedItemId);
        startActivity(intent);
    }




    /**
     * Builds the same kind of request as loadInterstitialAd, and is called only from that method's
     * callbacks.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        }
        else {
            Bundle extras = new Bundle();
            // The AdMob network extra npa set to "1" marks the request as non-personalized.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner appears only on a successful load; after a failure its visibility is
                // left as it was.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        });
    }


    /**
     * Runs after MobileAds.initialize completes. Both outcomes hide the loading layout, show the
     * content and then load the banner, so the list becomes usable whether or not an ad is
     * available.
     */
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
        InterstitialAd.load(this, getString(R.string.gqju0kiut), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = ad;
                contentLayout.setVisibility(View.VISIBLE);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // After the user closes the ad, the flow continues to the item that was
                        // tapped.
                        startLoadingActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        startLoadingActivity();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared once shown because an interstitial is shown only once; the next
                        // onResume then fetches a new one.
                        interstitialAd = null;
                    }
                });
                // The banner request is made only after the interstitial attempt has finished.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = null;
                contentLayout.setVisibility(View.VISIBLE);
                loadBannerAd();
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when no interstitial is held. For example, a tap shows the ad and nulls the
        // field, and closing it opens ModLoadingActivity. Returning then resumes with null, so the
        // loading screen comes back and a new ad is fetched. If an ad loaded but was never used,
        // returning skips the reload and the list stays visible.
        if (interstitialAd == null) {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            // initialize runs on every resume that needs an ad; the interstitial request waits for
            // its completion callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the three menu items: the consent form, the privacy page and a new instance of
        // this activity. Exceptions from each action are ignored.
        switch(item.getItemId()) {
            case R.id.Jgdihrjvurnub:
                try {
                    showConsentForm();
                }
                catch (Exception e) {}
                break;
            case R.id.Pv7vhmi1lhly:
                // Uses the same string resource as the consent form's privacy URL and hands it to
                // whatever app handles ACTION_VIEW for it.
                Uri policy = Uri.parse(getString(R.string.Yzpweg2kr1));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, policy));
                }
                catch (Exception e) {}
                break;
            case R.id.Qtalqxoxnvgdmo:
                try {
                    // Starts another MainActivity on top of this one, which loads its own ads in
                    // its onResume.
                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                }
                catch (Exception e) {}
        }
        // Returns true for every id, including ones that are not matched above.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource must contain the three ids handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.e5zouierhws, menu);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.Theme_trkdjtp2yctj);

        bannerAdView = findViewById(R.id.bannerAdView);

        SharedPreferences sharedPreferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as false, so before any choice is stored, personalized ads are used.
        // personalizedAds is read from preferences only here. A choice saved later in the consent
        // form does not change the running activity's requests.
        if (sharedPreferences.getBoolean(nonPersonalizedKey, false)) {
            personalizedAds = false;
        }
        else {
            personalizedAds = true;
        }

        contentLayout = findViewById(R.id.Nkeusy63gpllrdj);
        loadingLayout = findViewById(R.id.mwxvnoscvdjkd);

        // Eight buttons and eight layouts; button N and layout N stand for the same item.
        Button itemButton1 = findViewById(R.id.Asmmalg);
        Button itemButton2 = findViewById(R.id.L6ixgaew);
        Button itemButton3 = findViewById(R.id.E2vyryph);
        Button itemButton4 = findViewById(R.id.Icfevs3zika2);
        Button itemButton5 = findViewById(R.id.eodbcu5x3);
        Button itemButton6 = findViewById(R.id.Bffag8ggcx7phs);
        Button itemButton7 = findViewById(R.id.g6zghelrozqog);
        Button itemButton8 = findViewById(R.id.oxcjeihmpwguoz);

        ConstraintLayout itemLayout1 = findViewById(R.id.Vtxkcwnqrcfv1);
        ConstraintLayout itemLayout2 = findViewById(R.id.Vtxkcwnqrcfv2);
        ConstraintLayout itemLayout3 = findViewById(R.id.Vtxkcwnqrcfv3);
        ConstraintLayout itemLayout4 = findViewById(R.id.Vtxkcwnqrcfv4);
        ConstraintLayout itemLayout5 = findViewById(R.id.Vtxkcwnqrcfv5);
        ConstraintLayout itemLayout6 = findViewById(R.id.Vtxkcwnqrcfv6);
        ConstraintLayout itemLayout7 = findViewById(R.id.Vtxkcwnqrcfv7);
        ConstraintLayout itemLayout8 = findViewById(R.id.Vtxkcwnqrcfv8);

        // Each item's button and layout get identical handlers, so changing an item means editing
        // both. For item 1, a tap stores title, description and id "1", then calls
        // showInterstitial.
        itemButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Md2opzbvflf);
                selectedDescription = getString(R.string.p6kv44j4ggev);
                // Item ids are the strings "1" through "8", matching the order of the buttons and
                // layouts.
                selectedItemId = "1";
                showInterstitial();
            }
        });
        itemLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Md2opzbvflf);
                selectedDescription = getString(R.string.p6kv44j4ggev);
                selectedItemId = "1";
                showInterstitial();
            }
        });

        // Item 2 has the same pair of handlers as item 1, with its own strings and id "2".
        itemButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.javhgorivtka);
                selectedDescription = getString(R.string.z8zctoqca);
                selectedItemId = "2";
                showInterstitial();
            }
        });
        itemLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.javhgorivtka);
                selectedDescription = getString(R.string.z8zctoqca);
                selectedItemId = "2";
                showInterstitial();
            }
        });

        // Item 3, id "3"; the button and layout handlers must stay in step.
        itemButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.G6kjih9j5);
                selectedDescription = getString(R.string.Wi64ecs0kdbw2er);
                selectedItemId = "3";
                showInterstitial();
            }
        });
        itemLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.G6kjih9j5);
                selectedDescription = getString(R.string.Wi64ecs0kdbw2er);
                selectedItemId = "3";
                showInterstitial();
            }
        });

        // Item 4, id "4"; same pattern of storing the fields and then calling showInterstitial.
        itemButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.brhaj8zz9wq);
                selectedDescription = getString(R.string.q0opqlkbxse);
                selectedItemId = "4";
                showInterstitial();
            }
        });
        itemLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.brhaj8zz9wq);
                selectedDescription = getString(R.string.q0opqlkbxse);
                selectedItemId = "4";
                showInterstitial();
            }
        });

        // Item 5, id "5".
        itemButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.h4myjavc);
                selectedDescription = getString(R.string.hrys8bqqze);
                selectedItemId = "5";
                showInterstitial();
            }
        });
        itemLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.h4myjavc);
                selectedDescription = getString(R.string.hrys8bqqze);
                selectedItemId = "5";
                showInterstitial();
            }
        });

        // Item 6, id "6".
        itemButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.E6apo32x);
                selectedDescription = getString(R.string.qe19kvujtlg);
                selectedItemId = "6";
                showInterstitial();
            }
        });
        itemLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.E6apo32x);
                selectedDescription = getString(R.string.qe19kvujtlg);
                selectedItemId = "6";
                showInterstitial();
            }
        });

        // Item 7, id "7".
        itemButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.lwqeuvp55daaw88o);
                selectedDescription = getString(R.string.hkdwjohcfpt03io);
                selectedItemId = "7";
                showInterstitial();
            }
        });
        itemLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.lwqeuvp55daaw88o);
                selectedDescription = getString(R.string.hkdwjohcfpt03io);
                selectedItemId = "7";
                showInterstitial();
            }
        });

        // Item 8, id "8", the last pair; every handler sets all three fields before
        // showInterstitial, so no earlier selection leaks into the extras.
        itemButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.jxto9cokbcz7oamed);
                selectedDescription = getString(R.string.L6hw4cn1y);
                selectedItemId = "8";
                showInterstitial();
            }
        });
        itemLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.jxto9cokbcz7oamed);
                selectedDescription = getString(R.string.L6hw4cn1y);
                selectedItemId = "8";
                showInterstitial();
            }
        });
    }
}
