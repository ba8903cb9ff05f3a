/*
 * Full-screen, swipeable viewer for the images in FOLDER_NAME, opened at the index passed as
 * "position", with share and delete buttons and banner and interstitial ads. initControl reads the
 * start index, wires the buttons, lists the folder into arrayFiles and attaches the pager adapter,
 * and only then does loadAds create the interstitial. Share and delete both act on the pager's
 * current item, so arrayFiles and the pager have to stay in step: delete removes the entry from
 * the list and then notifies the pager. Once the last image is deleted the activity finishes.
 */
package com.brinevo.hardapps.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.adapter.FullScreenImageAdapter;
import com.brinevo.hardapps.bean.FileBean;
import com.brinevo.hardapps.utils.onTaskComplete;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.huanhailiuxin.coolviewpager.CoolViewPager;

import java.io.File;
import java.util.ArrayList;

public class SlidingImageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgShare, imgDelete;
    private CoolViewPager coolViewPager;
    private ArrayList<FileBean> arrayFiles;
    private FullScreenImageAdapter fullScreenImageAdapter;
    private int position;
    private File[] allFiles;
    private AdView mAdView;

    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Locks the screen to portrait before the layout is inflated.
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_sliding_image);

        initControl();
    }

    private void initControl() {
        // Defaults to the first page when the caller passes no index.
        position = getIntent().getIntExtra("position", 0);
        arrayFiles = new ArrayList<>();
        imgShare = findViewById(R.id.imgShare);
        imgDelete = findViewById(R.id.imgDelete);
        imgShare.setOnClickListener(this);
        imgDelete.setOnClickListener(this);

        coolViewPager = findViewById(R.id.coolViewPager);
        coolViewPager.setScrollMode(CoolViewPager.ScrollMode.HORIZONTAL);
        getSavedImages();
        loadAds();
    }

    private void getSavedImages() {
        arrayFiles.clear();
        File file = new File(FOLDER_NAME);

        if (file.isDirectory()) {

            allFiles = file.listFiles();
            if (allFiles != null && allFiles.length != 0) {
                for (File currentFile : allFiles) {
                    FileBean fileBean = new FileBean();
                    fileBean.filePath = currentFile.getPath();
                    arrayFiles.add(fileBean);
                }
            }
        }
        // arrayFiles is handed to the adapter here and later shrunk in onClick, followed by
        // notifyDataSetChanged on the pager.
        fullScreenImageAdapter = new FullScreenImageAdapter(this,arrayFiles);
        coolViewPager.setAdapter(fullScreenImageAdapter);
        coolViewPager.setDrawEdgeEffect(true);
        coolViewPager.addOnPageChangeListener(new CoolViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This listener is registered before loadAds runs, so the null check covers page
                // selections made before the interstitial exists, such as one that setCurrentItem
                // below may raise.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
        // Jumps to the tapped image; with the default of 0 it stays on the first page.
        coolViewPager.setCurrentItem(position);
    }

    private void loadAds() {
        MobileAds.initialize(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // A separate request is built for the interstitial, which is loaded once here and shown
        // later from onPageSelected.
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest1);
    }

    @Override
    public void onClick(View view) {
        if (view == imgShare) {
            // Shares the file on the page that is visible now.
            utility.shareImages(arrayFiles.get(coolViewPager.getCurrentItem()).filePath);
        }else if(view==imgDelete){
            utility.showConfirmationDialog("Are you sure want to delete selected images?", new onTaskComplete() {
                @Override
                public void onComplete(String result) {
                    // Runs only after the user confirms. The current index is read before the list
                    // changes, so the file deleted and the entry removed are the same one.
                    utility.deleteFiles(arrayFiles.get(coolViewPager.getCurrentItem()).filePath);
                    arrayFiles.remove(coolViewPager.getCurrentItem());
                    coolViewPager.notifyDataSetChanged();
                    // With no images left the viewer closes instead of showing an empty pager.
                    if(arrayFiles.size()==0){
                        finish();
                    }
            }
            });
        }
    }
}
