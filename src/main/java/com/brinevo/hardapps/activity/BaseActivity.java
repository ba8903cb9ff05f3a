/*
 * Base for the app's screens. onCreate gives each subclass a SessionManagerUtil and a Utility
 * bound to the activity and installs an empty StrictMode VM policy. checkPermission asks, under
 * request code 1, only for those of storage write, storage read and camera that are not yet
 * granted. onRequestPermissionsResult answers that code with either a dialog leading to the app's
 * settings page or a retry dialog that calls checkPermission again. deleteRecursive removes a file
 * or a directory tree and tells the media scanner about each removed path.
 */
package com.brinevo.hardapps.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.utils.Constant;
import com.brinevo.hardapps.utils.SessionManagerUtil;
import com.brinevo.hardapps.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements Constant {
    public SessionManagerUtil sessionManagerUtil;
    public Utility utility;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManagerUtil = new SessionManagerUtil(BaseActivity.this);
        utility = new Utility(BaseActivity.this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it starts an
     * asynchronous request for just the missing ones and returns false, so callers must wait for
     * onRequestPermissionsResult. For example, with only CAMERA missing, the requested array holds
     * CAMERA alone.
     */
    public boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CAMERA);

        List<String> permissions = new ArrayList<>();

        if (result1 != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (result2 != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (result3 != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissions.toArray(new String[permissions.size()]), 1);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the request code checkPermission uses.
            case 1:
                // Both flags start true, so an empty result array, as when the request is
                // interrupted, shows no dialog at all.
                boolean showRationale = true;
                boolean isPerfect = true;
                for (int i = 0; i < grantResults.length; i++) {
                    String permission = permissions[i];

                    isPerfect = isPerfect && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    // showRationale changes only for denied entries, so the last denied permission
                    // in the array decides it. A false value after a denial means the system will
                    // not show its own prompt again, which is why the settings route below is
                    // needed.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    }
                }

                // Example: [granted, denied with rationale false] opens the settings dialog;
                // [granted, denied with rationale true] leaves showRationale true and isPerfect
                // false, so the retry dialog appears; all granted shows nothing.
                if (!showRationale) {
                    new AlertDialog.Builder(BaseActivity.this).setTitle("Permission Denied").setIcon(R.mipmap.ic_launcher).setCancelable(false).setMessage("Without those permission the app is unable to save sound. App needs to save sound in your external storage. Please allow it to access")
                            .setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Opens this app's details page in system settings, where the
                                    // user can grant the permissions by hand.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(intent, 1);
                                }
                            }).show();
                } else if (!isPerfect) alertView();
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is RE-TRY. That runs checkPermission
     * again and re-requests whatever is still missing, and a further denial comes back through
     * onRequestPermissionsResult.
     */
    private void alertView() {
        new AlertDialog.Builder(BaseActivity.this).setTitle("Permission Denied").setIcon(R.mipmap.ic_launcher).setCancelable(false).setMessage("Without those permission the app is unable to access external storage. Please allow it to access")
                .setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        checkPermission();
                    }
                }).show();
    }

    /**
     * Deletes depth-first: children go before their directory because File.delete does not remove
     * a non-empty directory. Each path is broadcast to the media scanner after deletion so media
     * listings drop it. A null or missing argument deletes nothing, but the log line is still
     * written.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            fileOrDirectory.delete();
            BaseActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileOrDirectory)));
        }
        Log.i("deleted", "folder deleted");
    }
}
