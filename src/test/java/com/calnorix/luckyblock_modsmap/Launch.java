/*
 * Serves as a runnable start point under Robolectric: it finds the launch intent through the
 * package manager, builds that activity with setup, and runs the posted main-looper work once with
 * idle. It then walks the window's view tree and prints the text of each button that is shown.
 */
package com.calnorix.luckyblock_modsmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (mvn -q test -Dtest=Launch): Robolectric hosts the app. Starts the launcher
 * activity that the manifest names, lets the main looper run, and prints the titles the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is taken from the manifest's launcher entry, so renaming that activity needs
        // no change here; with no launcher declared, launch is null and this line throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        printShownButtons(activity.getWindow().getDecorView());
    }

    private static void printShownButtons(View view) {
        // isShown needs the view and all its ancestors to be visible, so buttons in a hidden list
        // are skipped, and the children of a Button are never searched.
        if (view instanceof Button && view.isShown()) {
            System.out.println(((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShownButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
