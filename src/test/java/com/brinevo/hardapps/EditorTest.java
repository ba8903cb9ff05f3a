/*
 * Robolectric tests of the photo editor FrameActivity and of EditStickerActivity. start() writes a
 * 400x300 solid JPEG into the cache, launches the editor with its uri and size, and waits until
 * the sticker view has a width. Each test then clicks tools and checks dialogs by their text,
 * started intents by component, action and flags, and stickers by their bitmap. setUp empties the
 * creations folder and resets FrameActivity's static count through reflection. The helpers are
 * static or instance-light so that StickerViewTest can call start() on a fresh EditorTest.
 */
package com.brinevo.hardapps;

import static android.content.DialogInterface.*;
import static android.content.Intent.*;
import static com.brinevo.hardapps.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;
import com.brinevo.hardapps.activity.*;
import com.brinevo.hardapps.stickerlib.*;
import com.brinevo.hardapps.utils.Constant;
import com.google.android.gms.ads.InterstitialAd;
import java.io.File;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The photo's solid colour, looked for later in the saved JPEG.
     */
    static final int PHOTO = Color.rgb(0, 0, 200);
    /**
     * The application context is used for the cache file, the intents and reading assets.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        fixStorage();
        // save() leaves a plain file at FOLDER_NAME. listFiles returns null for it just as for a
        // missing folder, so the else branch deletes that file. A real folder only has its
        // contents removed.
        File dir = new File(Constant.FOLDER_NAME), old[] = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        else dir.delete();
        set(null, "count", 0);
    }

    /**
     * The field is always looked up on FrameActivity. A null target works only for a static field,
     * as with count in setUp.
     */
    static void set(Object o, String name, Object v) throws Exception {
        java.lang.reflect.Field f = FrameActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    String photo() throws Exception {
        return Uri.fromFile(writeJpeg(new File(app.getCacheDir(), "crop.jpg"), 400, 300, PHOTO)).toString();
    }

    FrameActivity start() throws Exception {
        // The width and height extras match the 400x300 JPEG written by photo().
        Intent i = new Intent(app, FrameActivity.class).putExtra("uri", photo()).putExtra("width", 400).putExtra("height", 300);
        FrameActivity a = Robolectric.buildActivity(FrameActivity.class, i).setup().get();
        settle();
        // The check fails early if layout never gave the sticker view a size, which save and
        // StickerViewTest need.
        assertTrue(a.findViewById(R.id.svFrame).getWidth() > 0);
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(RecyclerView rv, int pos) {
        // An exact 1000x1000 measure and layout make the RecyclerView create views for its items
        // even inside a dialog. Otherwise findViewHolderForAdapterPosition returns null.
        int s = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        rv.measure(s, s);
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    static String msg(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The newest alert's message is checked before a button is pressed, so a wrong dialog fails
     * here.
     */
    static void answer(String message, int button) {
        androidx.appcompat.app.AlertDialog d = latestAlert();
        assertEquals(message, msg(d));
        d.getButton(button).performClick();
        idle();
    }

    Sticker sticker(View sv, String asset) throws Exception {
        // The casts fail unless the current sticker is a DrawableSticker backed by a
        // BitmapDrawable. sameAs then compares it pixel for pixel with the decoded asset, whose
        // path is the failure message.
        Sticker s = ((StickerView) sv).getCurrentSticker();
        Bitmap b = ((BitmapDrawable) ((DrawableSticker) s).getDrawable()).getBitmap();
        assertTrue(asset, b.sameAs(BitmapFactory.decodeStream(app.getAssets().open(asset))));
        return s;
    }

    // the sticker sheet: 4-column grid of the joker assets; a pick closes it
    static void pick(AppCompatActivity a, int button, int pos) {
        a.findViewById(button).performClick();
        idle();
        // The last StickerBSFragment found is used. If none is found, f stays null and getDialog
        // throws, which fails the test.
        StickerBSFragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments())
            if (x instanceof StickerBSFragment) f = (StickerBSFragment) x;
        Dialog d = f.getDialog();
        assertTrue(d.isShowing());
        RecyclerView rv = d.findViewById(R.id.rvEmoji);
        assertEquals(4, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(2, rv.getAdapter().getItemCount());
        tap(rv, pos);
        // isAdded turns false once the picked item has dismissed the sheet.
        assertFalse(f.isAdded());
    }

    static void home(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the home intent fails the
        // test.
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
    }

    File saved() {
        File[] fs = new File(Constant.FOLDER_NAME).listFiles();
        assertEquals(1, fs.length);
        // The folder must hold exactly one file, named Image-<something>.jpg.
        assertTrue(fs[0].getName().matches("Image-.+\\.jpg"));
        return fs[0];
    }

    // Categories fill the row, a tap adds that sticker; only the 4th category tap shows the ad
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void categories() throws Exception {
        FrameActivity a = start();
        assertNotNull(((ImageView) a.findViewById(R.id.imgFrame)).getDrawable());
        // A one-element array lets the anonymous subclass count calls to show().
        int[] shows = {0};
        set(a, "mInterstitialAd2", new InterstitialAd(a) {
            public boolean isLoaded() { return true; }
            public void show() { shows[0]++; }
        });
        int[] ids = {R.id.imgBandaid, R.id.imgBlood, R.id.imgBrow, R.id.imgEye, R.id.imgKnife, R.id.imgScar};
        String[] dirs = {"bandaid", "bloodys", "brows", "eyes", "piercings", "scars"};
        RecyclerView rv = a.findViewById(R.id.rvStickers);
        for (int i = 0; i < 6; i++) {
            a.findViewById(ids[i]).performClick();
            // Worked through: for i 0, 1 and 2 the count stays 0. At i=3 (imgEye) it becomes 1,
            // and it stays 1 for i=4 and i=5, so only the fourth category tap shows the ad.
            assertEquals(i < 3 ? 0 : 1, shows[0]);
            assertEquals(2, rv.getAdapter().getItemCount());
            tap(rv, 1);
            // Tapping position 1 must add the second asset, b.png, from that category's folder.
            sticker(a.findViewById(R.id.svFrame), dirs[i] + "/b.png");
        }
    }

    // Stickers opens the joker sheet; a pick adds that sticker
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickerSheet() throws Exception {
        FrameActivity a = start();
        pick(a, R.id.imgStickers, 1);
        sticker(a.findViewById(R.id.svFrame), "joker/b.png");
    }

    // Confirm, progress, JPEG of the canvas, then after 3 s "saved" with Create New going home;
    // a folder that can't be made gives only the error, whose Okay goes home
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void save() throws Exception {
        FrameActivity a = start();
        View sv = a.findViewById(R.id.svFrame);
        a.findViewById(R.id.imgSave).performClick();
        answer("Do you want to save your creation?", BUTTON_POSITIVE);
        // Right after the confirm, the latest dialog must be the showing progress dialog.
        Dialog p = ShadowDialog.getLatestDialog();
        assertTrue(p instanceof ProgressDialog && p.isShowing());
        // The JPEG already exists while progress is still shown, and its size equals the sticker
        // view's.
        Bitmap b = BitmapFactory.decodeFile(saved().getPath());
        assertEquals(sv.getWidth(), b.getWidth());
        assertEquals(sv.getHeight(), b.getHeight());
        // The centre pixel of the saved image must match the photo colour.
        assertTrue(near(PHOTO, b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        // Advancing the main looper clock 3 seconds runs the delayed step that hides progress and
        // shows the saved dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(p.isShowing());
        assertEquals("Create New", latestAlert().getButton(BUTTON_POSITIVE).getText().toString());
        answer("Photo saved Successfully! Do you want create new one or continue editing?", BUTTON_POSITIVE);
        home(a);
        // Replacing the folder with a plain file of the same name makes the folder impossible to
        // create, which drives the save into its error branch.
        saved().delete();
        new File(Constant.FOLDER_NAME).delete();
        new File(Constant.FOLDER_NAME).createNewFile();
        a.findViewById(R.id.imgSave).performClick();
        answer("Do you want to save your creation?", BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the error alert follows, with no saved dialog before it.
        answer("Something went wrong. Please try again later.", BUTTON_POSITIVE);
        home(a);
    }

    // Share writes the picture and sends it with the store link
    @Test
    public void share() throws Exception {
        FrameActivity a = start();
        a.findViewById(R.id.imgShare).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ACTION_SEND, i.getAction());
        assertEquals("image/jpeg", i.getType());
        File f = saved();
        assertTrue(f.length() > 0);
        assertEquals(Uri.fromFile(f), i.getParcelableExtra(EXTRA_STREAM));
        // The share text must carry the app's store link.
        assertTrue(i.getStringExtra(EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.brinevo.hardapps"));
    }

    // Back asks, Yes goes home and finishes
    @Test
    public void back() throws Exception {
        FrameActivity a = start();
        // Back is invoked directly on the activity, and the exit prompt must be the latest alert.
        a.onBackPressed();
        answer("Do you want to exit?", BUTTON_POSITIVE);
        home(a);
        assertTrue(a.isFinishing());
    }

    // Add More, tint, opacity, flip, the "select a sticker" rule, back asks, Done returns the saved file
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editSticker() throws Exception {
        Intent i = new Intent(app, EditStickerActivity.class).putExtra("imguri", photo());
        EditStickerActivity e = Robolectric.buildActivity(EditStickerActivity.class, i).setup().get();
        RecyclerView rv = e.findViewById(R.id.rvColors);
        // With no sticker yet, rotate and a colour pick only show a prompt.
        e.findViewById(R.id.imgRotate).performClick();
        answer("Please select a sticker for rotate it.", BUTTON_POSITIVE);
        e.findViewById(R.id.imgPaint).performClick();
        // imgPaint only reveals the colour row.
        assertEquals(View.VISIBLE, rv.getVisibility());
        tap(rv, 2);
        answer("Please select a sticker for change color.", BUTTON_POSITIVE);
        pick(e, R.id.imgAddMore, 0);
        Sticker s = sticker(e.findViewById(R.id.stickerView), "joker/a.png");
        tap(rv, 2);
        int c = e.getResources().getIntArray(R.array.color_list)[2];
        // The tint is a MULTIPLY colour filter with entry 2 of color_list, and the filters are
        // compared by colour and mode.
        assertEquals(new PorterDuffColorFilter(c, PorterDuff.Mode.MULTIPLY), s.getDrawable().getColorFilter());
        ((SeekBar) e.findViewById(R.id.sbOpacity)).setProgress(128);
        // Seek bar progress 128 becomes drawable alpha 128.
        assertEquals(128, s.getDrawable().getAlpha());
        e.findViewById(R.id.imgRotate).performClick();
        // With a sticker selected, the same rotate button now flips it vertically.
        assertTrue(s.isFlippedVertically());
        e.onBackPressed();
        // The negative answer keeps the editor open.
        answer("Do you want to go back without saving the progress?", BUTTON_NEGATIVE);
        assertFalse(e.isFinishing());
        e.findViewById(R.id.imgDone).performClick();
        // Done sets result code 10 and puts the uri string of a file in filesDir/picFolder under
        // "fromsticker", then finishes.
        assertEquals(10, shadowOf(e).getResultCode());
        File f = new File(Uri.parse(shadowOf(e).getResultIntent().getStringExtra("fromsticker")).getPath());
        assertEquals(new File(e.getFilesDir(), "picFolder"), f.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(f.getPath()));
        assertTrue(e.isFinishing());
    }
}
