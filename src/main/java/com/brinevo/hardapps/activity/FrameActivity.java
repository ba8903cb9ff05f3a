/*
 * Shows the image passed in the "uri" extra in an ImageView next to a sticker view, lets the user
 * place asset stickers and text stickers, and then save or share the result. The category buttons
 * refill a horizontal list from an asset folder. A tap on a list item and a pick from the
 * bottom-sheet fragment both end in addSticker, which turns the asset into a drawable sticker.
 * Text stickers come back from TextStickerActivity through onActivityResult, and save and share
 * both render the sticker view into one file name fixed at setup. Two interstitials are loaded at
 * start: closing the first one opens MainActivity as a fresh task, and the second one reloads
 * itself after each showing.
 */
package com.brinevo.hardapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinevo.hardapps.R;
import com.brinevo.hardapps.StickerBSFragment;
import com.brinevo.hardapps.adapter.ArraystickerAdapter;
import com.brinevo.hardapps.stickerlib.DrawableSticker;
import com.brinevo.hardapps.stickerlib.StickerView;
import com.brinevo.hardapps.stickerlib.TextSticker;
import com.brinevo.hardapps.utils.onItemClickedListener;
import com.brinevo.hardapps.utils.onTaskComplete;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FrameActivity extends BaseActivity implements StickerBSFragment.StickerListener {
    private ImageView imgFrame, imgStickers, imgText, imgSave, imgShare, imgBandaid, imgBlood, imgBrow, imgEye, imgKnife, imgScar;
    private StickerView svFrame;
    private RecyclerView rvStickers;
    /**
     * Holds the file names of the category shown right now; loadRowData refills this same list,
     * and the adapter's click callback reads the tapped position from it.
     */
    private ArrayList<String> arrayStickers;
    private Uri imageToUpload2;
    private String createdFileName;
    private int gallary_2 = 6;
    private StickerBSFragment mStickerBSFragment;
    private AdView mAdView;
    private Uri userUri;
    private AlertDialog alertDialog;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd2;
    /**
     * Static, so the tap count survives new instances of this screen within the same process.
     * showCategory uses it to show an ad on every fourth category tap.
     */
    private static int count = 0;
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        initControl();
    }

    private void initControl() {
        // Fixed once for each screen instance, so repeated saves and shares write over the same
        // file instead of making new ones.
        createdFileName = "Image-" + utility.getFileName() + ".jpg";
        // MainActivity.loadUri supplies this extra as the string form of the cropped image's uri.
        userUri = Uri.parse(getIntent().getStringExtra("uri"));
        arrayStickers = new ArrayList<>();
        // This listener-bound instance is only a starting value; onViewClicked builds a fresh
        // fragment on each tap of the stickers button.
        mStickerBSFragment = new StickerBSFragment();
        mStickerBSFragment.setStickerListener(this);

        imgFrame = findViewById(R.id.imgFrame);
        imgStickers = findViewById(R.id.imgStickers);
        imgText = findViewById(R.id.imgText);
        imgSave = findViewById(R.id.imgSave);
        imgShare = findViewById(R.id.imgShare);

        imgBandaid = findViewById(R.id.imgBandaid);
        imgBlood = findViewById(R.id.imgBlood);
        imgBrow = findViewById(R.id.imgBrow);
        imgEye = findViewById(R.id.imgEye);
        imgKnife = findViewById(R.id.imgKnife);
        imgScar = findViewById(R.id.imgScar);

        imgStickers.setOnClickListener(this::onViewClicked);
        imgText.setOnClickListener(this::onViewClicked);
        imgSave.setOnClickListener(this::onViewClicked);
        imgShare.setOnClickListener(this::onViewClicked);
        imgBandaid.setOnClickListener(this::onViewClicked);
        imgBlood.setOnClickListener(this::onViewClicked);
        imgBrow.setOnClickListener(this::onViewClicked);
        imgEye.setOnClickListener(this::onViewClicked);
        imgKnife.setOnClickListener(this::onViewClicked);
        imgScar.setOnClickListener(this::onViewClicked);

        svFrame = findViewById(R.id.svFrame);
        svFrame.configDefaultIcons();
        svFrame.setBackgroundColor(Color.WHITE);
        svFrame.setLocked(false);
        svFrame.setConstrained(true);

        rvStickers = findViewById(R.id.rvStickers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FrameActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvStickers.setLayoutManager(linearLayoutManager);


        // A failure while starting the image load is only logged, so the ads and the first sticker
        // row are still set up.
        try {
            loadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadAds();

        // The band-aid row is loaded directly rather than through showCategory, so the first row
        // doesn't add to the ad tap count.
        loadRowData("bandaid");
    }

    private void loadAds() {
        MobileAds.initialize(FrameActivity.this);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The first interstitial is shown from the back dialog and after a save; its close handler
        // leaves this screen for a new MainActivity task and never asks for another ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(FrameActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });

        // The second interstitial serves category taps; it requests a new ad each time it is
        // closed, so it can be shown again at a later fourth tap.
        mInterstitialAd2 = new InterstitialAd(FrameActivity.this);
        mInterstitialAd2.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        mInterstitialAd2.loadAd(adRequest2);
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd2.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Lists the file names in the given assets folder and binds them to a new adapter. If listing
     * throws, the cleared list stays empty. A tap passes the folder, a slash and the file name,
     * such as scars/ followed by the tapped name, to addSticker.
     */
    private void loadRowData(String folderName) {
        arrayStickers.clear();
        try {
            arrayStickers.addAll(Arrays.asList(getAssets().list(folderName)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new layout manager is set on every call, which replaces the one set in initControl.
        rvStickers.setLayoutManager(new LinearLayoutManager(FrameActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvStickers.setAdapter(new ArraystickerAdapter(FrameActivity.this, folderName + "/", arrayStickers, new onItemClickedListener() {
            @Override
            public void itemClicked(int position) {
                addSticker(folderName + "/" + arrayStickers.get(position));
            }
        }));
    }

    /**
     * Picks the action by comparing the clicked view with each field; the six category buttons map
     * to the asset folders bandaid, bloodys, brows, eyes, piercings and scars.
     */
    public void onViewClicked(View view) {
        if (view == imgStickers) {
            try {
                mStickerBSFragment = StickerBSFragment.newInstance();
                mStickerBSFragment.setStickerListener(this);
                // The sheet is shown only when no fragment with its tag is attached yet, so a
                // quick second tap doesn't stack a second sheet; otherwise the new instance is
                // dropped.
                if (getSupportFragmentManager().findFragmentByTag(StickerBSFragment.class.getSimpleName()) == null &&
                        !mStickerBSFragment.isAdded()) {
                    mStickerBSFragment.show(getSupportFragmentManager(), StickerBSFragment.class.getSimpleName());
                } else {
                    mStickerBSFragment = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == imgText) {
            // Request code 101 must match the check in onActivityResult, which also requires
            // result code 101 from TextStickerActivity.
            startActivityForResult(new Intent(FrameActivity.this, TextStickerActivity.class), 101);
        } else if (view == imgSave) {
            utility.showConfirmationDialog("Do you want to save your creation?", new onTaskComplete() {
                @Override
                public void onComplete(String params) {
                    saveImage();
                }
            });
        } else if (view == imgShare) {
            share();
        } else if (view == imgBandaid) {
            showCategory("bandaid");
        } else if (view == imgBlood) {
            showCategory("bloodys");

        } else if (view == imgBrow) {
            showCategory("brows");
        } else if (view == imgEye) {
            showCategory("eyes");
        } else if (view == imgKnife) {
            showCategory("piercings");
        } else if (view == imgScar) {
            showCategory("scars");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == gallary_2 && resultCode == RESULT_OK) {
            imageToUpload2 = data.getData();
            getContentResolver().notifyChange(imageToUpload2, null);
        }

        // Builds a text sticker from the returned extras: text, color (0 if missing), font as an
        // asset path for the typeface, and isEdit. isEdit chooses replace over addSticker.
        if (requestCode == 101 && resultCode == 101) {
            TextSticker sticker = new TextSticker(this);
            sticker.setDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_transparent_background));

            sticker.setText(data.getStringExtra("text"));
            sticker.setTextColor(data.getIntExtra("color", 0));
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), data.getStringExtra("font")));
            sticker.resizeText();
            if (!data.getBooleanExtra("isEdit", false)) {
                svFrame.addSticker(sticker);
            } else {
                svFrame.replace(sticker);
            }
            svFrame.invalidate();
        }
    }


    /**
     * Queries the DATA column for the uri and returns the first row's value; the finally block
     * closes the cursor whether the lookup returns or throws.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void loadImage() {
        // Glide loads the image asynchronously, and fitCenter scales the whole image to fit inside
        // the view without cropping it.
        Glide.with(this).load(userUri).fitCenter().into(imgFrame);
    }

    @Override
    public void onBackPressed() {
        // The dialog is kept in a field so both button handlers can dismiss it. Yes shows the
        // first interstitial if it is loaded and finishes this screen; closing that ad then opens
        // MainActivity as a new task.
        alertDialog = new AlertDialog.Builder(FrameActivity.this)
                .setTitle("Alert")
                .setMessage("Do you want to exit?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        finish();

                    }
                }).show();
    }

    /**
     * count goes up before the check, so an ad comes on the 4th, 8th, 12th tap and so on. For
     * example, count 3 becomes 4, 4 % 4 is 0, and the ad shows if loaded. The row loads either
     * way.
     */
    private void showCategory(String folderName) {
        count++;
        if (count % 4 == 0) {
            if (mInterstitialAd2 != null && mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.show();
            }
        }
        loadRowData(folderName);
    }

    /**
     * Decodes the asset into a Drawable and adds it as a new sticker, then keeps what addSticker
     * returns in svFrame. The stream is closed by try-with-resources, and an asset that can't be
     * opened is logged with nothing added.
     */
    private void addSticker(String assetNamePath) {
        try (InputStream in = getAssets().open(assetNamePath)) {
            Drawable d = Drawable.createFromStream(in,
                    null);
            DrawableSticker sticker = new DrawableSticker(d);
            svFrame = svFrame.addSticker(sticker);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Swaps the drawable of the currently selected sticker for the asset's image and keeps the
     * same sticker object. With no sticker selected it shows a prompt instead.
     */
    public void replaceSticker(String assetNamePath) {
        try (InputStream in = getAssets().open(assetNamePath)) {
            Drawable d = Drawable.createFromStream(in,
                    null);
            svFrame.getStickerPoints(svFrame.getCurrentSticker());
            DrawableSticker sticker = (DrawableSticker) svFrame.getCurrentSticker();
            if (sticker == null) {
                utility.showOkDialog("Please select a sticker for replace it.", "OK", new onTaskComplete() {
                    @Override
                    public void onComplete(String params) {

                    }
                });
            } else {
                sticker.setDrawable(d);
                svFrame.replace(sticker, true);
                svFrame.invalidate();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the sticker view into the same file that saveImage uses and sends it as image/jpeg.
     * Any failure is only logged, and nothing is sent.
     */
    private void share() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            File file = new File(FOLDER_NAME);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The old file is deleted and created again before rendering, so a share overwrites
            // any earlier save or share of this screen's file name.
            File f = new File(file, createdFileName);
            if (f.exists()) {
                f.delete();
            }
            try {
                f.createNewFile();
                svFrame.save(f);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // The image is attached as a file-scheme uri of the rendered file, together with a
            // promotional text built from the package name.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            intent.putExtra(Intent.EXTRA_TEXT, "Use this app create best photo frame and sticker   \n Download Link:https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the sticker view into FOLDER_NAME under createdFileName and replaces any earlier
     * file of that name. On an exception the progress dialog is hidden and an error dialog leads
     * back to MainActivity. On success the progress dialog stays up for a fixed 3000 ms before the
     * next choice is offered.
     */
    private void saveImage() {
        utility.showProgressDialog();
        try {
            File file = new File(FOLDER_NAME);
            if (!file.exists()) {
                file.mkdirs();
            }
            File f = new File(file, createdFileName);
            if (f.exists()) {
                f.delete();
            }
            svFrame.save(f);
        } catch (Exception e) {
            e.printStackTrace();
            utility.hideProgressDialog();
            utility.showOkDialog("Something went wrong. Please try again later.", "Okay", new onTaskComplete() {
                @Override
                public void onComplete(String params) {
                    startActivity(new Intent(FrameActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            });
            return;
        }

        // The Handler is created on the UI thread here, so the delayed dialog work runs on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                utility.hideProgressDialog();
                // The completion callback shows the first interstitial if it is loaded, and that
                // ad's close handler opens MainActivity. Otherwise it opens MainActivity directly,
                // so both paths end on a new home task.
                utility.showConfirmationDialog("Photo saved Successfully! Do you want create new one or continue editing?", "Create New", "Continue Editing", new onTaskComplete() {
                    @Override
                    public void onComplete(String params) {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startActivity(new Intent(FrameActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void onStickerClick(String assetName) {
        // Callback from the bottom-sheet fragment; addSticker opens the name it passes as an asset
        // path.
        addSticker(assetName);
    }
}
