/*
 * Lists font asset paths, with each row a TextView that shows the file's base name in the typeface
 * loaded from that asset. Taps go to an OnClickFont set through setOnClickLIstner. The listener
 * starts as null, so it must be set before any row can be tapped.
 */
package com.brinevo.hardapps.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.utils.OnClickFont;

import java.util.ArrayList;

/**
 * One row a font asset, showing its name in that typeface; a tap reports the row, path and
 * position.
 */
public class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> fontPaths;
    private OnClickFont onClickFont;

    public TextAdapter(Context context, ArrayList<String> fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    public void setOnClickLIstner(OnClickFont onClickFont) {
        this.onClickFont = onClickFont;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_font, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String path = fontPaths.get(position);
        TextView txtFont = (TextView) holder.itemView;
        // "fonts/DejaVuSans.ttf" shows as "DejaVuSans".
        txtFont.setText(path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", ""));
        // createFromAsset reads and parses the font on every bind and throws when the path is not
        // a font asset.
        txtFont.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        txtFont.setOnClickListener(view -> onClickFont.onFontClick(view, path, position));
    }

    @Override
    public int getItemCount() {
        return fontPaths.size();
    }
}
