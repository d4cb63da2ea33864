/*
 * Boots the app under Robolectric from the package's launch intent and advances the main looper
 * five virtual seconds. It then follows each finishing activity to the one it started, until one
 * stays. The visible view tree of that last activity is walked depth first, and every non-empty
 * TextView is printed with its class name.
 */
package com.ixlanex.bloodgroupdonation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android's launcher does (the manifest's MAIN and
 * LAUNCHER entry), lets the splash run out and prints the screen that then shows. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // Advances virtual time rather than wall time, so delayed work posted by the splash runs
        // without a real five-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // An activity that finished itself, as MainActivity does with no user signed in, is
        // replaced by the one it started. If it started none, the null intent makes start throw.
        while (activity.isFinishing()) {
            activity = start(shadowOf(activity).getNextStartedActivity());
        }
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        texts(activity.getWindow().getDecorView(), screen);
        System.out.print(screen);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name because buildActivity needs a Class. asSubclass throws if
        // the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the returned activity is on screen.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void texts(View view, StringBuilder screen) {
        // A hidden view, or one with no on-screen rectangle, is pruned together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
