/*
 * Drives the app's screens under Robolectric, from the list through both loading screens to the
 * play screen, and checks what each one shows, the extras it passes on, the file it copies, its
 * dialogs and its banner ad requests. The ad and consent classes post their callbacks to the main
 * looper, so every test calls idle after building or pressing something before it checks the
 * result. pressAndFollow depends on that order: a press must start nothing until the
 * interstitial's dismissal runs. InterstitialAd keeps its failure switches in static fields that
 * every test shares, and the mod's title, file name and id travel as three string extras.
 */
package com.calnorix.luckyblock_modsmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** The app's jobs, run from the launcher through the activities as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Without this reset, a test that sets failLoads or failShows would carry the failing ads into
     * the tests that run after it.
     */
    @After
    public void loadAdsAgain() {
        InterstitialAd.failLoads = false;
        InterstitialAd.failShows = false;
    }

    @Test
    public void startShowsLoadingThenTheEightRowsAndTheBanner() {
        // The lifecycle steps are written out instead of calling setup(), which would also make
        // the window visible; the first checks run before idle, so none of the posted ad callbacks
        // has run yet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mwxvnoscvdjkd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Nkeusy63gpllrdj).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bannerAdView).getVisibility());
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.mwxvnoscvdjkd).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Nkeusy63gpllrdj).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
        // This counts only the container's direct children, so wrapping the rows in another layout
        // would change the count.
        assertEquals(8, ((ViewGroup) main.findViewById(R.id.Nkeusy63gpllrdj)).getChildCount());
        assertEquals(main.getString(R.string.jxto9cokbcz7oamed), ((Button) main.findViewById(R.id.oxcjeihmpwguoz)).getText());
    }

    @Test
    public void pickingAModByButtonOrRowShowsTheAdThenOpensItsLoadingScreen() {
        ModLoadingActivity byButton = pickMod(R.id.L6ixgaew);
        assertExtras(byButton.getIntent(), "Cave Blocks", "cave_blocks.mod", "2");

        ModLoadingActivity byRow = pickMod(R.id.Vtxkcwnqrcfv7);
        assertExtras(byRow.getIntent(), "Gold Blocks", "gold_blocks.mod", "7");

        // An ad that fails to show still opens the mod, and the list loads a new ad on return.
        InterstitialAd.failShows = true;
        // setup() followed by idle lets the interstitial finish loading before the press, so the
        // show-failure path is the one taken.
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        pressAndFollow(list.get(), R.id.Asmmalg, ModLoadingActivity.class);
        // Pausing and resuming stands for returning from the mod screen; the check runs before any
        // idle, so the view is visible at once while the new ad is still pending.
        list.pause().resume();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.mwxvnoscvdjkd).getVisibility());
    }

    @Test
    public void modLoadingCopiesTheModFileAndRunsTo100() throws Exception {
        ModLoadingActivity loading = pickMod(R.id.E2vyryph);
        assertEquals("Sea Blocks", ((TextView) loading.findViewById(R.id.Ylqp7ngb7q)).getText().toString());
        assertImage(loading, R.drawable.jvzecl0310);

        runLoading(loading, R.id.Sqoqvr5cpxkxivlf, R.string.n02etrjat3bmer, R.string.Gjrorr7jneydmfq);
        // The asset is named by the mod's id, but the copy in the app's private files takes the
        // file-name extra, so both names must belong to the same mod.
        try (InputStream asset = loading.getAssets().open("mods/3.mod");
             InputStream copy = loading.openFileInput("sea_blocks.mod")) {
            assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
        }
    }

    @Test
    public void resetGoesOnThroughTheSecondLoadingScreenToThePlayScreen() {
        ModLoadingActivity loading = pickMod(R.id.eodbcu5x3);
        runLoading(loading, R.id.Sqoqvr5cpxkxivlf, R.string.n02etrjat3bmer, R.string.Gjrorr7jneydmfq);
        // The view that runLoading waits on to become visible is also the button that leads on,
        // first to LoadingAdActivity2 and then to AdActivity.
        LoadingAdActivity2 second = pressAndFollow(loading, R.id.Cq4dsel1csjygmj, LoadingAdActivity2.class);
        assertExtras(second.getIntent(), "Ice Blocks", "ice_blocks.mod", "5");
        assertEquals("Ice Blocks", ((TextView) second.findViewById(R.id.Ylqp7ngb7q)).getText().toString());
        assertImage(second, R.drawable.jvzecl0520);

        // The second screen uses its own Start button and its own running and done strings, but
        // the same status, progress and percent views.
        runLoading(second, R.id.nhu12xc, R.string.D2moklnn7t05qexpc, R.string.Mxt2angfanduzjta7);
        AdActivity play = pressAndFollow(second, R.id.Cq4dsel1csjygmj, AdActivity.class);
        assertExtras(play.getIntent(), "Ice Blocks", "ice_blocks.mod", "5");
    }

    @Test
    public void playLaunchesTheGameWhenInstalledElseSaysSoAndContinueGoesHome() {
        AdActivity play = Robolectric.buildActivity(AdActivity.class, modIntent("Moon Blocks", "8")).setup().get();
        idle();
        assertEquals("Moon Blocks", ((TextView) play.findViewById(R.id.Ylqp7ngb7q)).getText().toString());
        assertImage(play, R.drawable.jvzecl0820);

        // The shadow package manager knows no game package yet, so the press starts nothing and a
        // dialog shows the not-installed text instead.
        play.findViewById(R.id.oimhvevd5vdp).performClick();
        assertNull(shadowOf(play).getNextStartedActivity());
        assertEquals(play.getString(R.string.Djvicjfedkouz), dialogMessage());

        // The game's package comes from a string resource; the activity name is arbitrary, but it
        // needs a MAIN/LAUNCHER filter before the package counts as launchable, and then the press
        // must start exactly that component.
        String game = play.getString(R.string.Onp7ehb);
        ComponentName gameActivity = new ComponentName(game, game + ".Main");
        shadowOf(play.getPackageManager()).addActivityIfNotPresent(gameActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(play.getPackageManager()).addIntentFilterForActivity(gameActivity, launcher);
        play.findViewById(R.id.oimhvevd5vdp).performClick();
        assertEquals(gameActivity, shadowOf(play).getNextStartedActivity().getComponent());

        // Continue also goes through the interstitial before it reaches the list.
        pressAndFollow(play, R.id.Ybijuqhehqoybd2ca, MainActivity.class);
    }

    // The rating prompt is offered once per install
    @Test
    public void fourStarsOpensTheStorePageOnceOnly() {
        // setup() alone shows the rating prompt, so rate finds it as the latest dialog without any
        // other step.
        AdActivity play = Robolectric.buildActivity(AdActivity.class).setup().get();
        Dialog prompt = rate(4);
        Intent store = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + play.getPackageName(), store.getDataString());

        // A second AdActivity in the same test sees the stored answer and shows no new prompt,
        // which is why the latest dialog is still the first one.
        Robolectric.buildActivity(AdActivity.class).setup();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fewerStarsShowsTheToast() {
        AdActivity play = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Taken with the four-star test, this puts the cut-off for opening the store between three
        // and four stars.
        rate(3);
        assertNull(shadowOf(play).getNextStartedActivity());
        assertEquals(play.getString(R.string.o9ywoi0vb7eyiscn0), ShadowToast.getTextOfLatestToast());
    }

    // The consent pick decides npa=1 on the next created screen's ad requests
    @Test
    public void everyScreensMenuOffersConsentPrivacyAndHome() {
        Class<?>[] screens = {MainActivity.class, ModLoadingActivity.class, LoadingAdActivity2.class, AdActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            idle();
            // Even positions pick non-personalized ads and odd positions pick personalized ones;
            // for example, i=0 sets MainActivity to non-personalized and the next screen,
            // ModLoadingActivity, must send npa=1, while i=3 sets AdActivity to personalized and
            // wraps round to MainActivity, which must send no npa.
            boolean nonPersonalized = i % 2 == 0;
            shadowOf(screen).clickMenuItem(R.id.Jgdihrjvurnub);
            // The consent form reports itself loaded only on a later looper task, so the dialog
            // exists only after this idle.
            idle();
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(form.isShowing());
            // In the consent dialog, the negative button is the non-personalized option and the
            // positive button the personalized one.
            form.getButton(nonPersonalized ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The stored flag defaults to false, so a personalized pick and no pick at all read
            // the same.
            assertEquals(nonPersonalized, screen.getSharedPreferences("Wcbtxdh", Context.MODE_PRIVATE).getBoolean("or1xqw8lwmzwc", false));

            // The next screen's banner request is the one checked, because this screen's request
            // was made before the pick.
            Activity next = Robolectric.buildActivity(screens[(i + 1) % screens.length].asSubclass(Activity.class)).setup().get();
            idle();
            assertEquals(nonPersonalized ? "1" : null, npa(next));

            shadowOf(screen).clickMenuItem(R.id.Pv7vhmi1lhly);
            Intent policy = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertEquals(screen.getString(R.string.Yzpweg2kr1), policy.getDataString());

            shadowOf(screen).clickMenuItem(R.id.Qtalqxoxnvgdmo);
            // The Home item starts MainActivity directly; it does not go through an interstitial
            // first.
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leavingALaterScreenShowsTheAdFirst() {
        Class<?>[] screens = {ModLoadingActivity.class, LoadingAdActivity2.class, AdActivity.class};
        // An ad that fails to show closes the screen too, rather than being shown again.
        for (boolean showFails : new boolean[] {false, true}) {
            InterstitialAd.failShows = showFails;
            for (Class<?> screenClass : screens) {
                Activity screen = Robolectric.buildActivity(screenClass.asSubclass(Activity.class)).setup().get();
                idle();
                // Robolectric's onBackPressed marks the activity finished without calling finish()
                screen.finish();
                // Calling finish() doesn't end the screen at once; the screen must wait for the
                // interstitial to be dismissed or to fail before it closes.
                assertFalse(screen.isFinishing());
                // The loop runs one task at a time, so it can stop as soon as the screen is
                // finishing; the cap of 20 keeps a screen that never finishes from looping
                // forever.
                for (int task = 0; task < 20 && !screen.isFinishing(); task++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                assertTrue(screen.isFinishing());
                // Leaving a screen only closes it, and no other screen is opened.
                assertNull(shadowOf(screen).getNextStartedActivity());
            }
        }
    }

    // When no interstitial loads, the list still shows and a tap goes straight on.
    @Test
    public void withoutAnInterstitialTheListShowsAndATapGoesStraightOn() {
        InterstitialAd.failLoads = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Nkeusy63gpllrdj).getVisibility());
        // With no interstitial loaded, the next intent is recorded straight after the click, with
        // no idle, unlike in pressAndFollow.
        main.findViewById(R.id.Asmmalg).performClick();
        assertExtras(shadowOf(main).getNextStartedActivity(), "Sky Blocks", "sky_blocks.mod", "1");
    }

    private static void idle() {
        // This runs every task due on the paused main looper, including tasks those tasks post,
        // which is how the chained ad callbacks all get delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the list, taps a mod's button or row, and follows it past the interstitial. */
    private static ModLoadingActivity pickMod(int viewId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return pressAndFollow(main, viewId, ModLoadingActivity.class);
    }

    /** Presses a view; the interstitial is shown first, and only then the next screen opens. */
    private static <T extends Activity> T pressAndFollow(Activity from, int viewId, Class<T> next) {
        from.findViewById(viewId).performClick();
        // A press may start nothing at once; the start has to wait for the interstitial's
        // callback, which is posted to the looper.
        assertNull(shadowOf(from).getNextStartedActivity());
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started activity and never launches it, so the next screen is
        // built from the recorded intent to get the same extras.
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses Start and waits for the background count to reach its end. */
    private static void runLoading(Activity screen, int startId, int runningText, int doneText) {
        Button start = screen.findViewById(startId);
        TextView status = screen.findViewById(R.id.ralvx7jasgkp);
        View reset = screen.findViewById(R.id.Cq4dsel1csjygmj);
        start.performClick();
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Sptuaudlser87ml).getVisibility());
        assertEquals(screen.getString(runningText), status.getText().toString());
        // The count runs on another thread and its updates reach the views only through the main
        // looper, so the loop alternates idle with yield until Reset shows or 20 seconds of
        // wall-clock time have passed.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (reset.getVisibility() != View.VISIBLE && System.nanoTime() < deadline) {
            idle();
            Thread.yield();
        }
        // If the deadline passed first, this check is what fails the test.
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.Sptuaudlser87ml)).getProgress());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.U35ydnsn5jx)).getText().toString());
        assertEquals(screen.getString(doneText), status.getText().toString());
    }

    private static Intent modIntent(String title, String id) {
        // These extras carry only the title and the id, with no file name.
        return new Intent().putExtra("Zh7pvaq1bruy0rcgb", title).putExtra("Hgvjiird2", id);
    }

    private static void assertExtras(Intent intent, String title, String fileName, String id) {
        assertEquals(title, intent.getStringExtra("Zh7pvaq1bruy0rcgb"));
        assertEquals(fileName, intent.getStringExtra("Vgrlmthfys"));
        assertEquals(id, intent.getStringExtra("Hgvjiird2"));
    }

    private static void assertImage(Activity screen, int drawable) {
        ImageView image = screen.findViewById(R.id.d2r9ypvx);
        // This compares the resource id the shadow recorded when the drawable was created, not the
        // pixels.
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static String dialogMessage() {
        // If no dialog has been shown, getLatestDialog is null and this throws.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static Dialog rate(int stars) {
        // The cast fails if the latest dialog is a framework AlertDialog rather than the androidx
        // prompt; the android.app BUTTON_POSITIVE constant works for both kinds because both use
        // the DialogInterface value.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((RatingBar) dialog.findViewById(R.id.Pesffwff)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets anything posted by the press, such as the store start or the toast, run
        // before the caller checks it.
        idle();
        return dialog;
    }

    private static String npa(Activity screen) {
        // This is null when no AdMobAdapter bundle was added, and it throws if the banner never
        // called loadAd.
        Bundle extras = ((AdView) screen.findViewById(R.id.bannerAdView)).getLastAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }
}
