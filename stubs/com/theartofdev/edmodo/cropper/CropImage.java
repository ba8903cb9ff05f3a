// Small working replacement for the cropper library: starts CropImageActivity and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** Int extras of the start Intent; the source uri is the Intent's data. */
    public static final String EXTRA_ASPECT_X = "crop.aspectX", EXTRA_ASPECT_Y = "crop.aspectY";

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop result, or null when there is no result Intent or uri. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null || data.getData() == null ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {
        private final Uri source;
        private boolean fixed;
        private int ax, ay;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fix) {
            fixed = fix;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            ax = x;
            ay = y;
            return this;
        }

        public void start(Activity activity) {
            Intent i = new Intent(activity, CropImageActivity.class).setData(source);
            if (fixed) i.putExtra(EXTRA_ASPECT_X, ax).putExtra(EXTRA_ASPECT_Y, ay);
            activity.startActivityForResult(i, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
