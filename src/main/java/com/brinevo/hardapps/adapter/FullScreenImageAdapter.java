/*
 * Serves a ViewPager one ImageView per FileBean. Each view is created on demand, filled by Glide
 * from the bean's file path, and removed from the container when the pager drops it. The object
 * the pager tracks for each page is that ImageView itself.
 */
package com.brinevo.hardapps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brinevo.hardapps.bean.FileBean;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The viewer's pages, one saved image each. Every page is rebuilt on notifyDataSetChanged, so a
 * deleted file's page goes away.
 */
public class FullScreenImageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<FileBean> listFiles;

    public FullScreenImageAdapter(Context context, ArrayList<FileBean> listFiles) {
        this.context = context;
        this.listFiles = listFiles;
    }

    @Override
    public int getCount() {
        return listFiles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The test is true because instantiateItem returns the same view it adds, so the page key
        // and the page are one object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // fitCenter scales the whole image into the page and keeps its aspect ratio, so wide or
        // tall images leave empty bands.
        Glide.with(context).load(new File(listFiles.get(position).filePath)).fitCenter().into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
