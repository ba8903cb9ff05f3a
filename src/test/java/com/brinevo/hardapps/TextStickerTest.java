/*
 * Drives the text-sticker flow end to end under Robolectric, starting from a FrameActivity whose
 * text button must open TextStickerActivity for request 101. That activity is then built from the
 * captured Intent and kept in t, so pickColour can work its colour dialog. The test checks colour
 * choice, the blank-text check and the result extras in turn. Finally the result goes back to
 * FrameActivity, and the test checks that a TextSticker lands on its StickerView.
 */
package com.brinevo.hardapps;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.brinevo.hardapps.activity.*;
import com.brinevo.hardapps.stickerlib.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    TextStickerActivity t;

    /**
     * Works only after t is set; returns the tapped swatch's colour, read from its background, so
     * callers can compare it whichever button was pressed.
     */
    int pickColour(int swatch, int button) {
        t.findViewById(R.id.iv_txtcolor).performClick();
        AlertDialog d = AppTestSupport.latestAlert();
        // The picker is the first child of the dialog's custom view container.
        ViewGroup picker = (ViewGroup) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0);
        picker.getChildAt(swatch).performClick();
        d.getButton(button).performClick();
        EditorTest.idle();
        return ((ColorDrawable) picker.getChildAt(swatch).getBackground()).getColor();
    }

    // Fonts, colour OK/cancel, blank text rejected, result 101 adds a TextSticker
    @Test
    public void textSticker() throws Exception {
        AppTestSupport.fixStorage();
        FrameActivity a = new EditorTest().start();
        a.findViewById(R.id.imgText).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, r.requestCode);
        t = Robolectric.buildActivity(TextStickerActivity.class, r.intent).setup().get();
        assertEquals(2, ((RecyclerView) t.findViewById(R.id.recycle_color)).getAdapter().getItemCount());
        EditText et = t.findViewById(R.id.editTextSticker);
        int c = pickColour(3, BUTTON_POSITIVE);
        assertEquals(c, et.getCurrentTextColor());
        assertEquals(c, ((ColorDrawable) t.findViewById(R.id.viewSelectedTextColor).getBackground()).getColor());
        // Cancel must keep the earlier choice: swatch 6 differs from swatch 3, yet the text colour
        // stays c.
        assertNotEquals(c, pickColour(6, BUTTON_NEGATIVE));
        assertEquals(c, et.getCurrentTextColor());
        // Whitespace-only text is refused with a toast, and the activity stays open.
        et.setText("  ");
        t.findViewById(R.id.tv_done).performClick();
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        et.setText("Hi");
        t.findViewById(R.id.tv_done).performClick();
        assertTrue(t.isFinishing());
        assertEquals(101, shadowOf(t).getResultCode());
        Intent data = shadowOf(t).getResultIntent();
        assertEquals("Hi", data.getStringExtra("text"));
        assertEquals(c, data.getIntExtra("color", 0));
        assertEquals("fonts/DejaVuSans.ttf", data.getStringExtra("font"));
        // Sending the result back as request 101 makes FrameActivity add a TextSticker to svFrame.
        shadowOf(a).receiveResult(r.intent, 101, data);
        assertTrue(((StickerView) a.findViewById(R.id.svFrame)).getCurrentSticker() instanceof TextSticker);
    }
}
