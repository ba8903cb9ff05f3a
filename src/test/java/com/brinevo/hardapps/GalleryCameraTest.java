/*
 * Tests of how the home screen turns a gallery pick or a camera shot into a crop and then the
 * editor, and how it handles bad files and denied permissions. Each flow clicks a home button and
 * takes the intent MainActivity started for a result. It then answers with receiveResult and
 * checks what MainActivity starts next. cropTo runs the real CropImageActivity on the crop intent
 * and feeds its result back. So the editor intent must carry an existing cropped file and the
 * expected width and height.
 */
package com.brinevo.hardapps;

import static android.content.pm.PackageManager.*;
import static com.brinevo.hardapps.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.*;
import android.widget.*;
import com.brinevo.hardapps.activity.*;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryCameraTest {
    /**
     * Files standing in for the user's pictures are written under this directory.
     */
    final File ext = EXTERNAL.toFile();
    /**
     * The controller is kept so the camera test can recreate the activity.
     */
    ActivityController<MainActivity> c;
    MainActivity a;

    void start(boolean granted) {
        fixStorage();
        if (granted) grantPermissions();
        a = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    IntentForResult next(int code) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Each step checks the request code, so a result is matched to the call that started it.
        assertEquals(code, r.requestCode);
        return r;
    }

    Intent chooser() {
        // This local c, the chooser intent, hides the controller field inside this method.
        Intent c = next(4).intent, get = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT + "image/*", get.getAction() + get.getType());
        // The first initial intent is the ACTION_PICK alternative offered next to GET_CONTENT.
        Intent pick = (Intent) c.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_PICK + "image/*", pick.getAction() + pick.getType());
        return c;
    }

    // Returns what MainActivity starts after the pick (the cropper, or null)
    IntentForResult pick(File f) {
        return pick(Uri.fromFile(f));
    }

    IntentForResult pick(Uri u) {
        a.findViewById(R.id.textGallery).performClick();
        // The chosen uri comes back as the data of an OK result to the chooser's request.
        shadowOf(a).receiveResult(chooser(), Activity.RESULT_OK, new Intent().setData(u));
        // This is null when MainActivity starts nothing for a result, which
        // invalidFileReopensGallery relies on.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    void cropTo(IntentForResult r, int w, int h) {
        assertEquals(203, r.requestCode);
        // Only create() is run, and whatever result the crop activity has set by then is handed
        // back to MainActivity.
        ShadowActivity c = shadowOf(Robolectric.buildActivity(CropImageActivity.class, r.intent).create().get());
        shadowOf(a).receiveResult(r.intent, c.getResultCode(), c.getResultIntent());
        Intent f = shadowOf(a).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), f.getComponent().getClassName());
        assertTrue(new File(Uri.parse(f.getStringExtra("uri")).getPath()).exists());
        // Width and height are joined as "WxH", so 400x300 checks both numbers in one assert.
        assertEquals(w + "x" + h, f.getIntExtra("width", 0) + "x" + f.getIntExtra("height", 0));
    }

    void press(int textId, String text, String button) {
        androidx.appcompat.app.AlertDialog d = latestAlert();
        assertEquals(text, ((TextView) d.findViewById(textId)).getText().toString());
        Button b = d.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(button, b.getText().toString());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The crop rule: wider than tall gives 4:3, else 3:4; content uris whose provider gives
    // no file path, such as a download's or a FileProvider's, are read through the provider
    @Test
    public void galleryCropsAndOpensEditor() throws Exception {
        start(true);
        // A 500x300 pick is wider than tall and expects a 400x300 crop. The 300x500 file expects
        // 300x400.
        cropTo(pick(writeJpeg(new File(ext, "wide.jpg"), 500, 300, Color.RED)), 400, 300);
        File tall = writeJpeg(new File(ext, "tall.jpg"), 300, 500, Color.RED);
        cropTo(pick(tall), 300, 400);
        // The same tall file reached through the app's FileProvider content uri must still crop to
        // 300x400.
        cropTo(pick(androidx.core.content.FileProvider.getUriForFile(a, "com.brinevo.hardapps.provider", tall)), 300, 400);
        byte[] jpeg = Files.readAllBytes(tall.toPath());
        // Registering a provider under this authority lets the resolver resolve these uris. query
        // returns null, so no file path is available and the bytes must come from the stream
        // supplier.
        ShadowContentResolver.registerProviderInternal("com.android.providers.downloads.documents", new ContentProvider() {
            public boolean onCreate() { return true; }
            public String getType(Uri u) { return "image/jpeg"; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Two document ids are tried: a plain number and a percent-encoded raw path. Both are read
        // through the provider and must give the same 300x400 crop.
        for (String id : new String[]{"1234", "raw%3A%2Fstorage%2FDownload%2Ftall.jpg"}) {
            Uri u = Uri.parse("content://com.android.providers.downloads.documents/document/" + id);
            // The supplier makes a new stream on each call, so the bytes can be read more than
            // once.
            shadowOf(a.getContentResolver()).registerInputStreamSupplier(u, () -> new java.io.ByteArrayInputStream(jpeg));
            cropTo(pick(u), 300, 400);
        }
    }

    // Camera output Pictures/picFolder/tmp.jpg through the FileProvider, then crop and editor,
    // also when the home screen is recreated while the camera is in front
    @Test
    public void cameraCropsAndOpensEditor() throws Exception {
        start(true);
        // The second pass recreates the activity between the camera launch and its result.
        for (boolean recreate : new boolean[]{false, true}) {
            a.findViewById(R.id.textCamera).performClick();
            Intent cam = next(3).intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
            assertEquals("content://com.brinevo.hardapps.provider/external/Pictures/picFolder/tmp.jpg",
                    cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
            // This writes the picture the camera would have saved at the EXTRA_OUTPUT location.
            // Being 800x300, wider than tall, it expects a 400x300 crop.
            writeJpeg(new File(ext, "Pictures/picFolder/tmp.jpg"), 800, 300, Color.BLUE);
            // After recreation the result goes to the new instance, which must still find the
            // camera file.
            if (recreate) a = c.recreate().get();
            // The result intent is empty, so the picture can only be found at the output location.
            shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
            cropTo(shadowOf(a).getNextStartedActivityForResult(), 400, 300);
        }
    }

    // A non-image uri, or a .jpg that is no picture, gives "Invalid file!" whose button reopens the gallery
    @Test
    public void invalidFileReopensGallery() throws Exception {
        start(true);
        ext.mkdirs();
        for (String name : new String[]{"notes.txt", "fake.jpg"}) {
            // Files.write returns the written path. The null shows that no crop was started for
            // the text content.
            assertNull(pick(Files.write(new File(ext, name).toPath(), "text".getBytes()).toFile()));
            press(android.R.id.message, "Invalid file! Please choose valid image file", "Choose Image");
            // Pressing Choose Image must start the same gallery chooser again under code 4.
            chooser();
        }
    }

    // The system denies all
    void deny(boolean rationale) {
        // Robolectric delivers the permission request as an intent started for a result with code
        // 1.
        Intent req = next(1).intent;
        String[] p = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, p.length);
        // The rationale flag decides the dialog: true leads to RE-TRY, false to Open Setting.
        for (String s : p) shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(s, rationale);
        // The result lists the three requested names, each marked PERMISSION_DENIED.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, p)
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED}));
    }

    // Missing permissions asked under code 1; a denial offers RE-TRY (asks again), a permanent one Open Setting
    @Test
    public void permissionDenials() {
        start(false);
        a.findViewById(R.id.textGallery).performClick();
        deny(true);
        press(R.id.alertTitle, "Permission Denied", "RE-TRY");
        deny(false);
        press(R.id.alertTitle, "Permission Denied", "Open Setting");
        // Open Setting starts the app details settings for this package, for a result.
        Intent s = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, s.getAction());
        assertEquals("package:com.brinevo.hardapps", s.getDataString());
    }
}
