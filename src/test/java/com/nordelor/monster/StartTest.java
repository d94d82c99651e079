/*
 * Provides launch, the shared way tests reach MainActivity: resolve the launcher intent from the
 * manifest, run SplashActivity, then build MainActivity from the intent Splash started. Its own
 * test walks the visible text and checks the starting balance and the four menu tiles.
 */
package com.nordelor.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.monster.activity.MainActivity;
import com.nordelor.monster.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher from the manifest and the activity that it opens, as Android would. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest's launcher entry is SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Robolectric records activities started by Splash without running them, so the next one
        // is built here from that intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted main-thread work left after setup before the activity is handed to a test.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first walk that adds each visible TextView's text; visibility is checked per view, so
     * text inside a hidden group is still collected.
     */
    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void launcherShowsBalanceAndMenu() {
        MainActivity activity = launch();
        List<String> screen = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("Screen: " + screen);
        // 1000 is the Wallet default when nothing has been stored.
        assertEquals("BALANCE: 1000", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(screen.containsAll(List.of("Cards", "Roulette", "Poker", "Slots")));
    }
}
