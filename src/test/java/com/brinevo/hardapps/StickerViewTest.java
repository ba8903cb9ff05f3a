/*
 * Tests of the editor's StickerView and of TextSticker sizing. setUp reuses EditorTest.start() for
 * a laid-out FrameActivity and takes its svFrame. The touch helpers send single-pointer down, move
 * and up events through dispatchTouchEvent in view coordinates. Positions are read from
 * getStickerPoints and getCorners as flat x,y arrays: the tests tap pair 0 to delete, pair 2 to
 * flip, and drag pair 4 to zoom. The save test writes JPEGs under the external test directory and
 * compares pixels with and without a sticker.
 */
package com.brinevo.hardapps;

import static android.view.MotionEvent.*;
import static com.brinevo.hardapps.AppTestSupport.near;
import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.*;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.brinevo.hardapps.activity.FrameActivity;
import com.brinevo.hardapps.stickerlib.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final File dir = AppTestSupport.EXTERNAL.toFile();
    private FrameActivity activity;
    private StickerView sv;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.fixStorage();
        // Only start() runs on this EditorTest instance, so its setUp, with the folder cleanup and
        // count reset, does not run here.
        activity = new EditorTest().start();
        sv = activity.findViewById(R.id.svFrame);
        assertTrue(sv.getWidth() > 0 && sv.getHeight() > 0);
    }

    private void touch(int action, float x, float y) {
        // Down and event times are 0 and metaState is 0. One pointer is enough for every gesture
        // tested.
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(ACTION_DOWN, x0, y0);
        // A single move jumps straight to the end point, so the whole offset arrives in one event.
        touch(ACTION_MOVE, x1, y1);
        touch(ACTION_UP, x1, y1);
    }

    private void tap(float x, float y) {
        drag(x, y, x, y);
    }

    private Drawable asset(String path) throws java.io.IOException {
        return Drawable.createFromStream(activity.getAssets().open(path), null);
    }

    private Sticker add(String path) throws Exception {
        Sticker s = new DrawableSticker(asset(path));
        sv.addSticker(s);
        return s;
    }

    /**
     * Half a pixel of tolerance per coordinate.
     */
    private static void assertAt(float x, float y, float[] p, int i) {
        assertEquals(x, p[i], 0.5f);
        assertEquals(y, p[i + 1], 0.5f);
    }

    // A thumbnail adds a sticker; touch drags it, zoom icon scales+rotates, flip icon flips, delete icon removes
    @Test
    public void editsStickerByTouch() {
        // The second laid-out thumbnail in the sticker row adds a sticker and leaves it selected.
        activity.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rvStickers).getChildAt(1).performClick();
        Sticker s = sv.getCurrentSticker();
        float[] c = s.getCenter();
        drag(c[0], c[1], c[0] + 40, c[1] + 30);
        assertAt(c[0] + 40, c[1] + 30, s.getCenter(), 0);
        c = s.getCenter();
        float[] p = sv.getStickerPoints(s);
        // The target is the zoom corner's offset from the centre, turned 90 degrees and doubled. A
        // corner at (c0+10, c1+5) gives a target of (c0-10, c1+20), so this drag should rotate by
        // 90 degrees and scale by 2.
        float tx = c[0] - 2 * (p[5] - c[1]), ty = c[1] + 2 * (p[4] - c[0]);
        drag(p[4], p[5], tx, ty);
        float[] q = sv.getStickerPoints(s);
        assertAt(tx, ty, q, 4);
        // The zoom pivots on the centre, which must not move.
        assertAt(c[0], c[1], s.getCenter(), 0);
        // Before the zoom, the edge from point 0 to point 1 ran along x with length p[2]-p[0].
        // Afterwards it must run along y at twice that length.
        assertAt(0, 2 * (p[2] - p[0]), new float[]{q[2] - q[0], q[3] - q[1]}, 0);
        tap(q[2], q[3]);
        assertTrue(s.isFlippedHorizontally());
        assertFalse(s.isFlippedVertically());
        tap(q[0], q[1]);
        assertNull(sv.getCurrentSticker());
        // The deleted sticker can no longer be hit, so tapping its old centre selects nothing.
        tap(c[0], c[1]);
        assertNull(sv.getCurrentSticker());
    }

    // Selection: the topmost sticker under the finger wins; empty space clears
    @Test
    public void touchSelectsTopmostOrClears() throws Exception {
        // b is added last, and tapping the shared centre picks b, so the later sticker is the one
        // on top.
        Sticker a = add("bandaid/a.png"), b = add("eyes/b.png");
        // Point (5,5) near the top-left corner lies outside both stickers, so the tap clears the
        // selection.
        tap(5, 5);
        assertNull(sv.getCurrentSticker());
        float[] c = b.getCenter();
        tap(c[0], c[1]);
        assertSame(b, sv.getCurrentSticker());
        drag(c[0], c[1], c[0], c[1] + 80);
        tap(c[0], c[1]);
        // Once b has moved 80 down, the same point hits a underneath it.
        assertSame(a, sv.getCurrentSticker());
    }

    // replace(s) keeps the place, replace(s, false) re-centres and re-fits; none selected: false
    @Test
    public void replaceKeepsOrRefitsPlace() throws Exception {
        Sticker a = add("bandaid/a.png");
        float[] c = a.getCenter();
        drag(c[0], c[1], c[0] + 20, c[1] + 10);
        float[] moved = a.getCorners();
        Sticker b = new DrawableSticker(asset("eyes/b.png"));
        assertTrue(sv.replace(b));
        assertSame(b, sv.getCurrentSticker());
        // replace(b) gives the new sticker a's moved corners exactly.
        assertArrayEquals(moved, b.getCorners(), 0.01f);
        Sticker big = new DrawableSticker(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        // The 1000x500 bitmap is re-centred and fitted so its width is half the view's smaller
        // side. For a 600x400 view that width is 200.
        assertTrue(sv.replace(big, false));
        assertAt(sv.getWidth() / 2f, sv.getHeight() / 2f, big.getCenter(), 0);
        float[] p = big.getCorners();
        assertEquals(Math.min(sv.getWidth(), sv.getHeight()) / 2f, p[2] - p[0], 0.5f);
        tap(5, 5);
        // With no sticker selected after the empty tap, replace returns false.
        assertFalse(sv.replace(a));
    }

    // Locked: drag, flip, delete and empty taps change nothing
    @Test
    public void lockedIgnoresTouches() throws Exception {
        Sticker a = add("bandaid/b.png");
        sv.setLocked(true);
        float[] p = a.getCorners(), c = a.getCenter();
        drag(c[0], c[1], c[0] + 50, c[1] + 50);
        tap(p[2], p[3]);
        tap(p[0], p[1]);
        tap(5, 5);
        // A zero delta: the corners must be unchanged.
        assertArrayEquals(p, a.getCorners(), 0);
        assertSame(a, sv.getCurrentSticker());
        assertFalse(a.isFlippedHorizontally());
    }

    // Constrained (set by the editor): a far drag keeps the centre inside; unconstrained it leaves
    @Test
    public void constrainedKeepsCentreInside() throws Exception {
        Sticker a = add("bandaid/b.png");
        float[] c = a.getCenter();
        // Constraint is on by default in this editor. The far drag stops with the centre at (0,
        // height), the nearest point of the view's bounds.
        drag(c[0], c[1], -500, 5000);
        assertAt(0, sv.getHeight(), a.getCenter(), 0);
        sv.setConstrained(false);
        // The drag starts from the clamped centre, where the sticker now is.
        drag(0, sv.getHeight(), -500, 5000);
        assertAt(-500, 5000, a.getCenter(), 0);
    }

    // save writes the stickers without the selection border and icons
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveLeavesOutBorderAndIcons() throws Exception {
        File f0 = new File(dir, "before.jpg"), f1 = new File(dir, "after.jpg");
        // f0 is written before any sticker exists, as a reference for the background alone.
        sv.save(f0);
        float[] c = add("bandaid/b.png").getCenter();
        // Moving the centre to (132,132) puts the sticker over that point for the colour check
        // below.
        drag(c[0], c[1], 132, 132);
        Bitmap shown = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view shows what is on screen, including the selection decorations.
        sv.draw(new Canvas(shown));
        sv.save(f1);
        Bitmap before = BitmapFactory.decodeFile(f0.getPath()), after = BitmapFactory.decodeFile(f1.getPath());
        // At these two points the screen differs from the background, yet the saved file matches
        // it. So the decorations are drawn on screen but not saved.
        for (int[] m : new int[][]{{90, 80}, {132, 99}}) {
            assertFalse(near(before.getPixel(m[0], m[1]), shown.getPixel(m[0], m[1])));
            assertTrue(near(before.getPixel(m[0], m[1]), after.getPixel(m[0], m[1])));
        }
        // The saved image must show the sticker's own colour at (132,132), and the empty one must
        // not.
        int color = BitmapFactory.decodeStream(activity.getAssets().open("bandaid/b.png")).getPixel(32, 32);
        assertFalse(near(color, before.getPixel(132, 132)));
        assertTrue(near(color, after.getPixel(132, 132)));
    }

    // TextSticker.resizeText: fits the height, smaller for longer text, 120sp when roomy, floor 8sp
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resizeTextFitsLongerTextSmaller() throws Exception {
        // Pixels per sp, so sizes can be checked in sp.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
        float hi = textSize("Hi", null), longer = textSize("Hi there, this is a longer line", null);
        GradientDrawable roomy = new GradientDrawable();
        roomy.setSize(1000, 1000);
        assertTrue(longer < hi && hi < 120 * sp);
        // With a 1000x1000 background, "Hi" is capped at exactly 120sp.
        assertEquals(120 * sp, textSize("Hi", roomy), 0.01f);
        // Two thousand characters cannot fit, so the size stops at the 8sp floor.
        assertEquals(8 * sp, textSize("word ".repeat(400), null), 0.01f);
    }

    private float textSize(String text, Drawable bg) throws Exception {
        TextSticker t = new TextSticker(activity);
        // A null bg falls back to the transparent sticker background, and its size sets the room
        // the text must fit.
        t.setDrawable(bg != null ? bg : activity.getDrawable(R.drawable.sticker_transparent_background));
        t.setText(text);
        t.resizeText();
        // The size is read from the private paint field through reflection.
        java.lang.reflect.Field f = TextSticker.class.getDeclaredField("paint");
        f.setAccessible(true);
        return ((Paint) f.get(t)).getTextSize();
    }
}
