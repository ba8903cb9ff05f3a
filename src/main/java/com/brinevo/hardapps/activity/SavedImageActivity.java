/*
 * Shows the images stored in the FOLDER_NAME directory as a three-column grid with a banner ad,
 * and opens SlidingImageActivity at the tapped position. The grid is rebuilt from a fresh
 * directory listing in every onResume, so files deleted in the full-screen viewer are gone from
 * the grid when the user comes back. The list fields are created in initControl, which onCreate
 * runs before the first onResume, so getSavedImages always has a list to clear.
 */
package com.brinevo.hardapps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.adapter.ImagesAdapter;
import com.brinevo.hardapps.bean.FileBean;
import com.brinevo.hardapps.utils.onCheckedChanges;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedImageActivity extends BaseActivity {

    private RecyclerView rvImages;
    private GridLayoutManager gridLayoutManager;
    private Toolbar toolbar;
    private ImagesAdapter imagesAdapter;
    private File[] allFiles;
    private ArrayList<FileBean> listImagesFiles;
    private List<String> listSelectedImages;
    public InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_images);

        initControl();
    }

    private void initControl() {
        listImagesFiles = new ArrayList<>();
        listSelectedImages = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Creation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rvImages = findViewById(R.id.rvImages);
        // Three columns, scrolling vertically, not reversed.
        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        rvImages.setLayoutManager(gridLayoutManager);
        loadAds();
    }

    private void loadAds() {
        // The Mobile Ads SDK is initialized before the banner in the layout requests its ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate keeps the grid in step with deletions made while
        // another activity was on top.
        getSavedImages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen, and the item is still passed on to the
            // superclass afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getSavedImages() {
        // Cleared first so that repeated onResume calls do not append duplicate entries.
        listImagesFiles.clear();
        File file = new File(FOLDER_NAME);
        // A missing folder only triggers the toast; isDirectory is then false, so the adapter is
        // still set, with an empty list.
        if (!file.exists()) {
            Toast.makeText(this, "Sorry! You haven't any saved creation.", Toast.LENGTH_SHORT).show();
        }

        if (file.isDirectory()) {
            allFiles = file.listFiles();
            // listFiles returns null when the path cannot be listed, and both null and an empty
            // array leave the list empty.
            if (allFiles != null && allFiles.length != 0) {
                for (File currentFile : allFiles) {
                    Log.d("Files", "FileName:" + currentFile.getName());
                    FileBean fileBean = new FileBean();
                    fileBean.filePath = currentFile.getPath();
                    listImagesFiles.add(fileBean);
                }
            }
        }
        // A new adapter is created on every reload instead of updating the old one.
        setAdapterToRV();

    }

    private void setAdapterToRV() {
        imagesAdapter = new ImagesAdapter(this, listImagesFiles, new onCheckedChanges() {
            @Override
            public void onImageClick(int position) {
                // The receiver reads only "position" and builds its own list from the same folder,
                // so the index names the same file as long as both listings come out in the same
                // order.
                startActivityForResult(new Intent(SavedImageActivity.this, SlidingImageActivity.class)
                        .putExtra("files", listImagesFiles)
                        .putExtra("position", position), 1);
            }
        });
        rvImages.setAdapter(imagesAdapter);
    }
}
