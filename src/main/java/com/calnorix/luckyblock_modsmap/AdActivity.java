/*
 * Shows a detail screen for one item, whose title and image come from Intent extras, with AdMob
 * banner and interstitial ads and a rating prompt that is offered once. Ad requests are
 * personalized or not according to a flag that the consent form saves in shared preferences and
 * that onCreate reads once. Each onResume loads an interstitial when none is held, and the banner
 * is requested only after that interstitial request succeeds or fails. Both the continue button
 * and any finish() call go through the interstitial first, and its dismiss callback then opens
 * MainActivity or closes the screen depending on openMainOnClose.
 */
package com.calnorix.luckyblock_modsmap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class AdActivity extends AppCompatActivity
{
    /**
     * Preferences file that holds the non-personalized flag, written when the consent form closes
     * and read in onCreate.
     */
    public static final String CONSENT_PREFS = "Wcbtxdh";
    private ConsentForm consentForm;
    private static final String NON_PERSONALIZED_KEY = "or1xqw8lwmzwc";

    private static final String RATING_SHOWN_KEY = "Vd90vrzugen8";
    public static final String RATING_PREFS = "T9zi5rb33";

    /**
     * Chooses what happens after the interstitial closes: true opens MainActivity, false ends this
     * activity. The continue button sets it to true and finish() resets it to false.
     */
    boolean openMainOnClose;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Copied from the saved consent flag in onCreate, so a later consent change only takes effect
     * when the activity is created again.
     */
    private boolean personalizedAds;
    private Button continueButton;
    private Button launchButton;

    /**
     * Raw Intent extras: titleText is shown as-is and imageCode becomes part of a drawable name.
     */
    String titleText, imageCode, subtitle;

    /**
     * Builds and loads the consent form, which shows itself once loaded and stores the user's
     * choice when it closes. The form is kept in a field because the loaded callback needs it to
     * call show().
     */
    private void loadConsentForm()
    {
        URL privacyUrl = null;
        try
        {
            // If the resource is not a valid URL, the exception is swallowed and the builder
            // receives null.
            privacyUrl = new URL(getString(R.string.Yzpweg2kr1));
        } catch (MalformedURLException e) {}
        consentForm = new ConsentForm.Builder(this,privacyUrl).withNonPersonalizedAdsOption().withListener(new ConsentFormListener()
        {
            @Override
            public void onConsentFormLoaded()
            {
                consentForm.show();

            }

            @Override
            public void onConsentFormOpened() {}

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                // Only an explicit PERSONALIZED answer clears the flag. Any other status stores
                // true, so later requests use non-personalized ads.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED))
                {
                    getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY,false).commit();
                }
                else
                {
                    getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY,true).commit();
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {}
        }).withPersonalizedAdsOption().build();

        consentForm.load();
    }

    /**
     * Hides the banner, then shows the interstitial if one is loaded, and its callbacks later call
     * openMainOrFinish. With no ad loaded it goes straight to openMainOrFinish.
     */
    private void showInterstitialOrFinish()
    {
        bannerAd.setVisibility(View.GONE);

        if(interstitialAd != null)
        {
            interstitialAd.show(this);
        }
        else
        {
            openMainOrFinish();
        }
    }
    /**
     * When openMainOnClose is set, starts MainActivity without finishing this one. Otherwise it
     * calls finish(), which may itself try to show an interstitial.
     */
    private void openMainOrFinish()
    {
        if(openMainOnClose)
        {
            startActivity(new Intent(this, MainActivity.class));
        }
        else
        {
            finish();
        }
    }
    /**
     * Sends one request and adds the npa=1 network extra when personalization is off, so AdMob
     * serves non-personalized ads. The banner stays hidden until onAdLoaded makes it visible.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if(personalizedAds)
        {
            adRequest = new AdRequest.Builder().build();
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        // The listener is attached after loadAd. Its only effect is to reveal the banner on
        // success, so a failed load leaves the banner hidden.
        bannerAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                bannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError){}
        });
    }

    /**
     * Overridden so that every close, including the one from openMainOrFinish, goes through the
     * interstitial. Example: with an ad loaded, the first call shows it and
     * onAdShowedFullScreenContent clears the field. On dismiss, openMainOrFinish sees
     * openMainOnClose is false and calls finish() again, which now finds no ad and calls
     * super.finish().
     */
    @Override
    public void finish(){
        // Reset so that the dismiss callback closes the activity instead of opening MainActivity.
        openMainOnClose=false;
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null)
        {
            interstitialAd.show(this);
        }
        else
        {
            super.finish();
        }
    }
    /**
     * Requests an interstitial with the same personalization rule as the banner, using an ad unit
     * id taken from a string resource.
     */
    private void loadInterstitialAd()
    {
        AdRequest adRequest;
        if(personalizedAds)
        {
            adRequest = new AdRequest.Builder().build();
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // The banner is requested after the load whether it succeeds or fails, so the banner is
        // never requested before this callback runs.
        InterstitialAd.load(this,getString(R.string.Onilangxa19syhkmi), adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd ad)
            {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() { openMainOrFinish(); }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) { interstitialAd = null; openMainOrFinish(); }

                    @Override
                    public void onAdShowedFullScreenContent() { interstitialAd = null;}
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError)
            {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Skips the reload while an ad is still held, so coming back to the screen does not
        // replace an interstitial that has not been shown.
        if(interstitialAd == null)
        {
            loadInterstitialAd();

        }
    }

    /**
     * Handles three menu items: open the consent form, open the privacy URL in a viewer, and start
     * MainActivity. Errors from each action are ignored, and every selection, including unknown
     * ids, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.Jgdihrjvurnub:
            {
                try
                {
                    loadConsentForm();
                }
                catch (Exception e){}
                break;
            }
            case R.id.Pv7vhmi1lhly:
            {
                Uri policyUri = Uri.parse(getString(R.string.Yzpweg2kr1));

                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,policyUri));
                }
                catch (Exception e){}
                break;
            }
            case R.id.Qtalqxoxnvgdmo:
            {
                try
                {
                    startActivity(new Intent(this, MainActivity.class));
                } catch (Exception e)
                {}
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.e5zouierhws, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.khdenejk8fcs29);

        // Seconds since the epoch, compared below with a numeric string resource.
        long currentTime = System.currentTimeMillis() / 1000;

        bannerAd = findViewById(R.id.bannerAdView);

        // The flag defaults to false, so with no stored consent the ads are personalized.
        if (getSharedPreferences(CONSENT_PREFS, Context.MODE_PRIVATE).getBoolean(NON_PERSONALIZED_KEY, false))
        {
            personalizedAds = false;
        }
        else
        {
            personalizedAds = true;
        }

        titleText = getIntent().getStringExtra("Zh7pvaq1bruy0rcgb");
        imageCode = getIntent().getStringExtra("Hgvjiird2");
        subtitle = getIntent().getStringExtra("Vgrlmthfys");

        // The resource must parse as a long in seconds. The rating dialog is only considered after
        // that moment, and a non-numeric value would throw NumberFormatException out of onCreate.
        if(currentTime>Long.parseLong(getString(R.string.vnzhtqgmjdhi)))
        {
            if(!getSharedPreferences(RATING_PREFS, Context.MODE_PRIVATE).getBoolean(RATING_SHOWN_KEY,false))
            {
                try
                {
                    final AlertDialog.Builder ratingBuilder = new AlertDialog.Builder(this);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.no3hunla5syqc, null);
                    final RatingBar ratingBar = layout.findViewById(R.id.Pesffwff);

                    ratingBuilder.setMessage(getString(R.string.Copa48tjypwthxve5))
                    .setTitle(getString(R.string.Rssgqyhqisnj7))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Olrs6j9beylvg6), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // A rating of 4 or more stars opens the store listing. Anything lower
                            // shows a toast, and the dialog closes either way.
                            if((ratingBar.getRating())>=4)
                            {
                                try
                                {
                                    // The market scheme is tried first. If no activity handles it,
                                    // the http store page is opened instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                }
                                catch (ActivityNotFoundException anfe)
                                {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            }
                            else
                            {
                                Toast.makeText(AdActivity.this,getString(R.string.o9ywoi0vb7eyiscn0),Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    ratingBuilder.setView(layout);
                    ratingBuilder.show();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // The shown flag is written whether the dialog was displayed or an exception was
                // caught, so the prompt is attempted at most once while this preference is kept.
                getSharedPreferences(RATING_PREFS, Context.MODE_PRIVATE).edit().putBoolean(RATING_SHOWN_KEY,true).commit();
            }
        }

        TextView modTitle = findViewById(R.id.Ylqp7ngb7q);
        modTitle.setText(titleText);

        ImageView modImage = findViewById(R.id.d2r9ypvx);
        // The drawable is looked up by a name built around the extra. getIdentifier returns 0 when
        // no such drawable exists, and a null imageCode becomes the text "null" inside the name.
        String imageName = "jvzecl0"+imageCode+"20";
        int id = getResources().getIdentifier(imageName, "drawable", getPackageName());
        modImage.setImageResource(id);

        continueButton = findViewById(R.id.Ybijuqhehqoybd2ca);
        launchButton = findViewById(R.id.oimhvevd5vdp);

        launchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Opens another app whose package name comes from a string resource. A null
                    // result means the package manager found no launch intent, and a dialog is
                    // shown instead.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Onp7ehb));
                    if (launchIntent != null)
                    {
                        // NEW_TASK starts the other app in its own task.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdActivity.this);
                        builder.setMessage(getString(R.string.Djvicjfedkouz))
                                .setTitle(getString(R.string.Udwbg5mn7ybg))
                                .setPositiveButton(getString(R.string.Wwu0grl6ru),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.cancel();
                                            }
                                        });
                        builder.create();
                        builder.show();
                    }
                }
                catch (Exception e){}
            }
        });

        /*Continue: show the interstitial, then open the main screen*/
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set before the ad is shown so that the dismiss callback, or the direct path when
                // no ad is loaded, opens MainActivity.
                openMainOnClose=true;
                showInterstitialOrFinish();
            }
        });
    }
}
