/*
 * Binds each file name in a list to a thumbnail row, loading it with Glide from the app's assets
 * and passing taps to a listener as positions. The caller's list is read directly, so its size and
 * order decide the rows.
 */
package com.brinevo.hardapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.utils.onItemClickedListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The editor's row of thumbnails from one assets folder; a tap reports its position.
 */
public class ArraystickerAdapter extends RecyclerView.Adapter<ArraystickerAdapter.ViewHolder> {
    private Context context;
    private String folderName;
    /**
     * Kept by reference, not copied, so a caller that changes this list must notify the adapter
     * before the rows match it.
     */
    private ArrayList<String> listImages;
    private onItemClickedListener listener;

    public ArraystickerAdapter(Context context, String folderName, ArrayList<String> listImages, onItemClickedListener listener) {
        this.context = context;
        this.folderName = folderName;
        this.listImages = listImages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_emoji_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + folderName + listImages.get(position)).fitCenter().into(holder.imgSticker);
        // The lambda captures the position at bind time, and that is the value the listener
        // receives on a tap.
        holder.imgSticker.setOnClickListener(view -> listener.itemClicked(position));
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSticker;

        ViewHolder(View v) {
            super(v);
            imgSticker = v.findViewById(R.id.imgSticker);
        }
    }
}
