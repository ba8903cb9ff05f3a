/*
 * Shows one row per colour in an int array, paints each row's background with its colour, and
 * passes taps to a listener as the array index.
 */
package com.brinevo.hardapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.utils.onCheckedChanges;

/**
 * One swatch a colour; a tap reports the colour's position.
 */
public class ColorFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int[] colors;
    private onCheckedChanges listener;

    public ColorFilterAdapter(Context context, int[] colors, onCheckedChanges listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous holder is enough because binding touches only itemView and caches no
        // child views.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_color, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each entry is a packed ARGB int, so 0xFFFF0000 paints opaque red.
        holder.itemView.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(view -> listener.onImageClick(position));
    }

    @Override
    public int getItemCount() {
        // The array length sets the row count, so an empty array shows no rows.
        return colors.length;
    }
}
