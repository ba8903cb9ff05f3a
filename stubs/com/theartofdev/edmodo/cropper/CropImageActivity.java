// Small working replacement for the cropper library: without UI, cuts the largest centred rectangle of the
// asked aspect ratio from the source image (Intent data), saves it as a JPEG in the cache dir, returns its uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri out = null;
        try {
            out = crop();
        } catch (Exception e) {
            // unreadable source or unwritable cache: no result
        }
        if (out == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().setData(out));
        finish();
    }

    private Uri crop() throws Exception {
        Bitmap src;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            src = BitmapFactory.decodeStream(in);
        }
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        int ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int cw = w, ch = h;
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) cw = (int) ((long) h * ax / ay);
            else ch = (int) ((long) w * ay / ax);
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File f = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(f)) {
            if (!cut.compress(Bitmap.CompressFormat.JPEG, 95, os)) return null;
        }
        return Uri.fromFile(f);
    }
}
