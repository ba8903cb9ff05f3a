package com.brinevo.hardapps.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialogs, store links, sharing and file helpers for one activity.
 */
public class Utility {
    private static final String STORE_LINK = "https://play.google.com/store/apps/";
    private static final String PUBLISHER = "Brinevo";
    private final Context context;
    private ProgressDialog progressDialog;

    public Utility(Context context) {
        this.context = context;
    }

    /**
     * Date and time down to the millisecond, e.g. "20261217_223015123".
     */
    public String getFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * One button, which calls the callback.
     */
    public void showOkDialog(String message, String button, onTaskComplete callback) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> callback.onComplete(button)).show();
    }

    public void showConfirmationDialog(String message, onTaskComplete callback) {
        showConfirmationDialog(message, "Yes", "No", callback);
    }

    /**
     * The positive button calls the callback; the negative one only closes the dialog.
     */
    public void showConfirmationDialog(String message, String positive, String negative, onTaskComplete callback) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> callback.onComplete(positive))
                .setNegativeButton(negative, null).show();
    }

    public void showProgressDialog() {
        progressDialog = ProgressDialog.show(context, null, "Please wait...");
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void rateTheApp() {
        openStore("market://details?id=" + context.getPackageName(), STORE_LINK + "details?id=" + context.getPackageName());
    }

    public void moreApps() {
        openStore("market://search?q=pub:" + PUBLISHER, STORE_LINK + "developer?id=" + PUBLISHER);
    }

    /**
     * Opens the store app, or the web page when no store app answers.
     */
    private void openStore(String marketUri, String webUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    public void shareTheApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Use this app create best photo frame and sticker   \n Download Link:" + STORE_LINK + "details?id=" + context.getPackageName());
        context.startActivity(intent);
    }

    public void shareImages(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(intent);
    }

    /**
     * The file path of a file:// uri, or the DATA column of a media-store content:// uri; null when
     * the provider gives none.
     */
    public String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 0 ? cursor.getString(0) : null;
        }
    }

    /**
     * The decoded picture, or null when the file is not one.
     */
    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Copies what a content:// uri holds into the app's cache folder and returns the copy's path,
     * or null when the uri can't be read.
     */
    public String getFilePathForN(Uri uri) {
        File file = new File(context.getCacheDir(), new File(uri.getLastPathSegment()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the file and tells the media scanner, as BaseActivity.deleteRecursive does.
     */
    public void deleteFiles(String path) {
        File file = new File(path);
        file.delete();
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
