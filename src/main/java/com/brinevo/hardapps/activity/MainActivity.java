/*
 * Gallery and camera picks both go through cropUri, which decodes the image once to compare width
 * and height and then starts the cropper in a landscape or portrait ratio. The cropper's result
 * reaches loadUri, which decodes it again and opens FrameActivity with the result. The camera path
 * needs outputFileUri to last from openCamera until the result arrives, so it is also saved in the
 * instance state. The gallery, camera and saved-image buttons act only after checkPermission
 * passes. One interstitial is loaded in loadAds and shown on each resume while it is loaded.
 */
package com.brinevo.hardapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.utils.onTaskComplete;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

/**
 * Home screen: gets an image from the gallery or camera, crops it to 4:3 or 3:4, and opens
 * FrameActivity with its uri, width and height.
 */
public class MainActivity extends BaseActivity {
    /**
     * Must match a FileProvider authority the app declares; getUriForFile uses it to find the
     * provider that turns files into content uris.
     */
    private static final String AUTHORITY = "com.brinevo.hardapps.provider";
    private TextView textGallery, textCamera, textSaved, textRate, textShare, textMoreApps;
    /**
     * The two request codes differ, so each separate if in onActivityResult handles only its own
     * source.
     */
    private static final int camera_1 = 3;
    private static final int gallary_1 = 4;
    private Uri outputFileUri;
    private Uri imageToUploadUri;
    private AdView mAdView;
    public InterstitialAd mInterstitialAd;
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initControl();
        // Restored in onCreate, which runs before onActivityResult on a recreation, so a camera
        // result that arrives after a rotation or process restart still finds its file uri.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputFileUri", outputFileUri);
    }

    private void initControl() {
        textGallery = findViewById(R.id.textGallery);
        textCamera = findViewById(R.id.textCamera);
        textSaved = findViewById(R.id.textSaved);
        textRate = findViewById(R.id.textRate);
        textShare = findViewById(R.id.textShare);
        textMoreApps = findViewById(R.id.textMoreApps);

        textGallery.setOnClickListener(this::onViewClicked);
        textCamera.setOnClickListener(this::onViewClicked);
        textSaved.setOnClickListener(this::onViewClicked);
        textRate.setOnClickListener(this::onViewClicked);
        textShare.setOnClickListener(this::onViewClicked);
        textMoreApps.setOnClickListener(this::onViewClicked);

        loadAds();
    }

    private void loadAds() {
        MobileAds.initialize(MainActivity.this);
        /*Load Banner Ads*/
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
/* Start Full Screen ADs */
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest2);
    }

    public void onViewClicked(View view) {
        if (view == textGallery) {
            // Gallery, camera and saved images open only when checkPermission returns true;
            // otherwise the tap does nothing here.
            if (checkPermission()) {
                openGallery();
            }
        } else if (view == textCamera) {
            if (checkPermission()) {
                openCamera();
            }
        } else if (view == textSaved) {
            if (checkPermission()) {
                startActivity(new Intent(MainActivity.this, SavedImageActivity.class));
            }
        } else if (view == textRate) {
            utility.rateTheApp();
        } else if (view == textMoreApps) {
            utility.moreApps();
        } else if (view == textShare) {
            utility.shareTheApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void openGallery() {
        // The chooser offers GET_CONTENT as the main target and ACTION_PICK on the media store as
        // an extra choice; both return the picked uri in the result's data.
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});
        chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(chooserIntent, gallary_1);
    }

    /**
     * Every capture writes to the same picFolder/tmp.jpg, which the exit dialog deletes.
     * outputFileUri is kept, also across a recreation, because the camera result is read from it.
     */
    private void openCamera() {
        String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "picFolder/";
        new File(file_path).mkdirs();
        String filePath = file_path + "tmp.jpg";
        File file = new File(filePath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputFileUri = FileProvider.getUriForFile(MainActivity.this, AUTHORITY, file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(cameraIntent, camera_1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            /*Result of the crop screen*/
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK && result != null) {
                loadUri(result.getUri());
            }
        }
        if (requestCode == camera_1 && resultCode == RESULT_OK) {
            // The result intent isn't read here: with EXTRA_OUTPUT the camera writes to the
            // prepared file, so the saved outputFileUri is the image source.
            cropUri(outputFileUri);
        }
        if (requestCode == gallary_1 && resultCode == RESULT_OK) {
            try {
                imageToUploadUri = data.getData();
                String type = getContentResolver().getType(imageToUploadUri);
                // Accepted when the uri text contains image, jpg or jpeg, or when the resolver
                // reports an image/ MIME type. For example, a uri without those words whose type
                // is image/png passes on the type check alone.
                if (imageToUploadUri.toString().contains("image") || type != null && type.startsWith("image/") ||
                        imageToUploadUri.toString().contains("jpg") || imageToUploadUri.toString().contains("jpeg")) {
                    getContentResolver().notifyChange(imageToUploadUri, null);
                    // A content URI with a file path is wrapped in a FileProvider URI before it goes
                    // to the cropper; one without, such as a download's, goes as it is.
                    String path = utility.getPath(imageToUploadUri);
                    cropUri(path == null ? imageToUploadUri : FileProvider.getUriForFile(MainActivity.this, AUTHORITY, new File(path)));
                } else {
                    utility.showOkDialog("Invalid file! Please choose valid image file", "Choose Image", new onTaskComplete() {
                        @Override
                        public void onComplete(String params) {
                            openGallery();
                        }
                    });
                }
            } catch (Exception e) {
                utility.showOkDialog("Invalid file! Please choose valid image file", "Choose Image", new onTaskComplete() {
                    @Override
                    public void onComplete(String params) {
                        openGallery();
                    }
                });
            }
        }
    }


    /**
     * Decodes the cropped image from its path only to read its size, then sends the uri as a
     * string together with width and height to FrameActivity.
     */
    private void loadUri(Uri uri) {
        Bitmap bitmap = utility.getBitmap(uri.getPath());
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        Intent frameIntent = new Intent(MainActivity.this, FrameActivity.class);
        frameIntent.putExtra("uri", uri.toString());
        frameIntent.putExtra("width", width);
        frameIntent.putExtra("height", height);
        startActivity(frameIntent);
    }

    /**
     * Decodes the image only to choose the crop ratio: wider than tall gets 4:3, otherwise 3:4. A
     * 1000 by 1000 image therefore gets 3:4. A null decode counts as an invalid file and offers
     * the gallery again, even for a camera shot.
     */
    private void cropUri(Uri imageUri) {

        Bitmap bitmap = utility.getBitmap(utility.getFilePathForN(imageUri));
        if (bitmap == null) {
            utility.showOkDialog("Invalid file! Please choose valid image file", "Choose Image", new onTaskComplete() {
                @Override
                public void onComplete(String params) {
                    openGallery();
                }
            });
        } else {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            if (width > height) {
                CropImage.activity(imageUri).setCropShape(CropImageView.CropShape.RECTANGLE).setFixAspectRatio(true).setAspectRatio(4, 3).start(MainActivity.this);
            } else {
                CropImage.activity(imageUri).setCropShape(CropImageView.CropShape.RECTANGLE).setFixAspectRatio(true).setAspectRatio(3, 4).start(MainActivity.this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("EXIT")
                .setMessage("Are you sure you want to close this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes passes the picFolder directory that openCamera writes tmp.jpg into
                        // to deleteRecursive, then closes the screen.
                        deleteRecursive(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/picFolder/"));
                        finish();
                    }
                })
                .setNegativeButton("Rate This Apps", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        utility.rateTheApp();
                    }
                }).setNeutralButton("NO", new DialogInterface.OnClickListener() {
            // NO only lets the dialog close, and the app stays open.
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

}
