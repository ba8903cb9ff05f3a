/*
 * Robolectric tests of the saved-creations list and its full-screen viewer. The tests seed the
 * creations folder with one-byte jpg files, reach the list through the home screen's Saved button,
 * and check the grid. They also check the intent a tap sends, and the viewer's share and delete.
 * setUp empties and removes the folder before each test, so the screens see exactly the files that
 * files(n) wrote. saved() and tap() chain the real launches: home screen, then list, then the
 * viewer intent that viewerSharesAndDeletes builds its activity from.
 */
package com.brinevo.hardapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;
import com.brinevo.hardapps.activity.*;
import com.brinevo.hardapps.bean.FileBean;
import com.brinevo.hardapps.utils.Constant;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    /**
     * The folder at Constant.FOLDER_NAME, set in setUp and shared with files().
     */
    File dir;

    @Before
    public void setUp() {
        AppTestSupport.fixStorage();
        AppTestSupport.grantPermissions();
        dir = new File(Constant.FOLDER_NAME);
        // listFiles returns null when the folder doesn't exist yet, hence the check. Only direct
        // children are removed, and the folder delete after them works only if it is then empty.
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        dir.delete();
    }

    File[] files(int n) throws Exception {
        dir.mkdirs();
        // Files are named Image-0.jpg up to Image-(n-1).jpg. myCreation compares f[2] with entry 2
        // of the list the screen built, so both must list the folder in the same order.
        for (int i = 0; i < n; i++) Files.write(new File(dir, "Image-" + i + ".jpg").toPath(), new byte[]{1});
        return dir.listFiles();
    }

    SavedImageActivity saved() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.textSaved).performClick();
        // Building from the intent the click started gives the list activity the same extras it
        // gets on a device.
        return Robolectric.buildActivity(SavedImageActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    Intent tap(SavedImageActivity s, int pos) {
        // Running posted main-thread work first lets the grid lay out, so a view holder exists for
        // pos instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) s.findViewById(R.id.rvImages)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        // The viewer is started for a result, so its intent comes from the for-result queue.
        return shadowOf(s).getNextStartedActivityForResult().intent;
    }

    // Toast without folder; 3-column grid of FOLDER_NAME; a tap opens the viewer with "files" and "position"
    @Test
    public void myCreation() throws Exception {
        // With no folder the screen only toasts, so this first activity is not used.
        saved();
        assertEquals("Sorry! You haven't any saved creation.", ShadowToast.getTextOfLatestToast());
        File[] f = files(4);
        SavedImageActivity s = saved();
        RecyclerView rv = s.findViewById(R.id.rvImages);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(4, rv.getAdapter().getItemCount());
        Intent i = tap(s, 2);
        assertEquals(SlidingImageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("position", -1));
        List<?> l = (List<?>) i.getSerializableExtra("files");
        assertEquals(f[2].getPath(), ((FileBean) l.get(2)).filePath);
    }

    Uri share(SlidingImageActivity v) {
        v.findViewById(R.id.imgShare).performClick();
        Intent i = shadowOf(v).getNextStartedActivity();
        // Action and MIME type are joined so one assert checks both.
        assertEquals(Intent.ACTION_SEND + "image/jpeg", i.getAction() + i.getType());
        return i.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    void delete(SlidingImageActivity v) {
        v.findViewById(R.id.imgDelete).performClick();
        AlertDialog d = AppTestSupport.latestAlert();
        assertEquals("Are you sure want to delete selected images?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Only the positive button removes anything, and idling afterwards lets the pager update
        // before the next check.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Viewer at the tapped file; Share sends it; Delete removes file and page; closes after the last
    @Test
    public void viewerSharesAndDeletes() throws Exception {
        File[] f = files(2);
        SlidingImageActivity v = Robolectric.buildActivity(SlidingImageActivity.class, tap(saved(), 1)).setup().get();
        ViewPager p = v.findViewById(R.id.coolViewPager);
        assertEquals(1, p.getCurrentItem());
        // Share sends the file of the current page, here f[1] because the viewer opened at
        // position 1.
        assertEquals(Uri.fromFile(f[1]), share(v));
        delete(v);
        assertFalse(f[1].exists());
        // After the delete the pager drops from 2 pages to 1, and the remaining page shows f[0].
        assertEquals(1, p.getAdapter().getCount());
        assertEquals(Uri.fromFile(f[0]), share(v));
        assertFalse(v.isFinishing());
        delete(v);
        assertFalse(f[0].exists());
        // The viewer finishes only when its last page is deleted, not after the first delete.
        assertTrue(v.isFinishing());
    }
}
