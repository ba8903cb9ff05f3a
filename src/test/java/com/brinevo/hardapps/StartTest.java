/*
 * Tests of the home screen, built once per test in setUp: the application class, the visible
 * actions and banner, the intents from Rate, Share and More Apps, and the EXIT dialog. click()
 * returns the intent a button started. view() checks it is an ACTION_VIEW of a given uri. press()
 * checks the EXIT title before pressing a button and idling.
 */
package com.brinevo.hardapps;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.brinevo.hardapps.activity.MainActivity;
import com.google.android.gms.ads.AdView;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This rate uri is expected both from the Rate button and from the exit dialog's negative
     * button.
     */
    static final String RATE = "market://details?id=com.brinevo.hardapps";
    MainActivity a;

    @Before
    public void setUp() {
        AppTestSupport.fixStorage();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Intent click(int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static void view(Intent i, String uri) {
        // Action and data string are joined so one assert checks both.
        assertEquals(Intent.ACTION_VIEW + uri, i.getAction() + i.getDataString());
    }

    // FightApp starts, MainActivity shows the home actions and the banner
    @Test
    public void starts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FightApp);
        // isShown is true only when the view and all its ancestors are visible.
        for (int id : new int[]{R.id.textGallery, R.id.textCamera, R.id.textSaved, R.id.textRate, R.id.textShare, R.id.textMoreApps, R.id.adView})
            assertTrue(a.findViewById(id).isShown());
        assertTrue(a.findViewById(R.id.adView) instanceof AdView);
    }

    // Rate, Share, More Apps
    @Test
    public void storeLinks() {
        view(click(R.id.textRate), RATE);
        Intent s = click(R.id.textShare);
        assertEquals(Intent.ACTION_SEND + "text/plain", s.getAction() + s.getType());
        assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.brinevo.hardapps"));
        view(click(R.id.textMoreApps), "market://search?q=pub:Brinevo");
    }

    void press(int button) {
        AlertDialog d = AppTestSupport.latestAlert();
        assertEquals("EXIT", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Back asks "EXIT"; Rate This Apps rates; Yes deletes Pictures/picFolder and finishes
    @Test
    public void exitDialog() {
        File pics = new File(AppTestSupport.EXTERNAL.toFile(), "Pictures/picFolder");
        // A subfolder inside picFolder means the exit must remove a non-empty folder, not just an
        // empty one.
        new File(pics, "old").mkdirs();
        assertTrue(pics.exists());
        a.onBackPressed();
        // The negative button opens the rating page and leaves the activity running.
        press(BUTTON_NEGATIVE);
        view(shadowOf(a).getNextStartedActivity(), RATE);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        press(BUTTON_POSITIVE);
        // Yes removes picFolder with its contents and finishes.
        assertFalse(pics.exists());
        assertTrue(a.isFinishing());
    }
}
