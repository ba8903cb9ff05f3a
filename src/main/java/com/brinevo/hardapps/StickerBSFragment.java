/*
 * Shows a bottom sheet with a four-column grid of the images in the "joker" asset folder and hands
 * the tapped image's asset path to a StickerListener. setupDialog builds the sheet and hooks a
 * callback that dismisses it once it is dragged hidden. It then calls loadRowData, which lists the
 * folder and installs LabelAdapter. The adapter loads each tile with Glide, and on a tap it
 * reports the path and dismisses the sheet. setStickerListener must be called before any tile is
 * tapped, because the tap handler calls the listener without a null check.
 */
package com.brinevo.hardapps;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerBSFragment extends BottomSheetDialogFragment {
    private RecyclerView rvEmoji;
    private ArrayList<String> arrayStickers;
    private StickerListener mStickerListener;

    /**
     * Dismisses the dialog once the user drags the sheet fully hidden, so the fragment does not
     * stay behind an invisible sheet; state loss is allowed because this callback can fire at any
     * point in the lifecycle.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public static StickerBSFragment newInstance() {
        return new StickerBSFragment();
    }

    public void setStickerListener(StickerListener mStickerListener) {
        this.mStickerListener = mStickerListener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView =
                View.inflate(getContext(), R.layout.fragment_sticker_dialog, null);
        dialog.setContentView(contentView);

        // The content view's parent is the sheet container that the dialog creates, and its
        // CoordinatorLayout params carry the BottomSheetBehavior the callback is attached to.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams)
                        ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        ((View) contentView.getParent())
                .setBackgroundColor(getResources().getColor(android.R.color.transparent));

        rvEmoji = contentView.findViewById(R.id.rvEmoji);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        rvEmoji.setLayoutManager(mLayoutManager);

        // Must run after rvEmoji and its layout manager are set, since loadRowData installs the
        // adapter on that view.
        loadRowData();
    }

    /**
     * Fills arrayStickers with the names of the entries directly under the "joker" asset folder
     * and passes the "joker/" prefix to the adapter. If listing throws IOException, only the stack
     * trace is printed, no adapter is set and the grid stays empty.
     */
    private void loadRowData() {
        arrayStickers = new ArrayList<>();
        try {
            // For loading arrayStickers in ArrayList
            arrayStickers.addAll(Arrays.asList(getContext().getAssets().list("joker")));

            rvEmoji.setAdapter(new LabelAdapter(getContext(), "joker/", arrayStickers));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the asset-relative path of the tapped image, for example "joker/a.png", which
     * AssetManager.open accepts as it is.
     */
    public interface StickerListener {
        void onStickerClick(String bitmap);
    }

    public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ViewHolder> {
        private List<String> listImages;
        private Context context;
        private String folderName;

        /**
         * listImages holds bare file names; folderName must end with a slash because the two are
         * joined by plain concatenation.
         */
        public LabelAdapter(Context context, String folderName, ArrayList<String> listImages) {
            this.listImages = listImages;
            this.context = context;
            this.folderName = folderName;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_emoji_sticker, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            Glide.with(context)
                    .asBitmap()
                    .load("file:///android_asset/" + folderName + listImages.get(position))
                    .fitCenter()
                    .skipMemoryCache(false)
                    .into(holder.imgSticker);

            holder.imgSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the same prefixed path used for loading, without the scheme, then
                    // closes the sheet, so each tap delivers one path and ends the sheet.
                    mStickerListener.onStickerClick(folderName + listImages.get(position));
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows nothing instead of failing.
            return listImages != null ? listImages.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgSticker;

            ViewHolder(View v) {
                super(v);
                imgSticker = v.findViewById(R.id.imgSticker);
            }
        }
    }
}
