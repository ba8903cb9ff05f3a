/*
 * Shows one grid cell per FileBean, loads that bean's file into the cell with Glide, and reports
 * taps to a listener as the list position. The caller's list is used in place, so its size and
 * order set the cells.
 */
package com.brinevo.hardapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.bean.FileBean;
import com.brinevo.hardapps.utils.onCheckedChanges;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved-images grid; a tap reports the image's position.
 */
public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<FileBean> listFiles;
    private onCheckedChanges listener;

    public ImagesAdapter(Context context, ArrayList<FileBean> listFiles, onCheckedChanges listener) {
        this.context = context;
        this.listFiles = listFiles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // itemView is cast to ImageView, so row_image's root view must be an ImageView or binding
        // throws ClassCastException.
        Glide.with(context).load(new File(listFiles.get(position).filePath)).into((ImageView) holder.itemView);
        // Reports the position bound here, not one looked up when the tap happens.
        holder.itemView.setOnClickListener(view -> listener.onImageClick(position));
    }

    @Override
    public int getItemCount() {
        return listFiles.size();
    }
}
