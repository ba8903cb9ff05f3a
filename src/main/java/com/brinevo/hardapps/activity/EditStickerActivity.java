/*
 * Lets the user place asset images as stickers on a StickerView over a picture and save the
 * result. initControl loads the picture Uri from the "imguri" extra into imgEditor and sets up the
 * StickerView and the tool row. The add tool opens StickerBSFragment, whose chosen asset path goes
 * to addSticker, while the colour, opacity and flip tools act on the StickerView's current sticker
 * and show a dialog when none is selected. The done tool has the StickerView save into a new file
 * in app storage and returns its Uri under "fromsticker" with result code 10; back and up both ask
 * before leaving without a result.
 */
package com.brinevo.hardapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinevo.hardapps.R;
import com.brinevo.hardapps.StickerBSFragment;
import com.brinevo.hardapps.adapter.ColorFilterAdapter;
import com.brinevo.hardapps.stickerlib.DrawableSticker;
import com.brinevo.hardapps.stickerlib.StickerView;
import com.brinevo.hardapps.utils.onCheckedChanges;
import com.brinevo.hardapps.utils.onTaskComplete;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The activity is the click listener for every tool icon and the listener of the opacity bar.
 */
public class EditStickerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Toolbar toolbar;
    private String strType;
    private ImageView imgEditor, imgSelect, imgPaint, imgContrast, imgRotate, imgAddMore, imgDone;
    private AlertDialog alertDialog;
    private Uri imguri;
    private SeekBar sbOpacity;
    private RecyclerView rvColors;
    /**
     * Palette read from R.array.color_list; ColorFilterAdapter reports positions into this same
     * array, and the tint handler indexes it with them.
     */
    private int colors[];

    private StickerView stickerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sticker);

        initControl();
    }

    /**
     * Requires an "imguri" extra holding a Uri string, since Uri.parse throws on null and the
     * activity would fail here without it.
     */
    private void initControl() {
        colors = getResources().getIntArray(R.array.color_list);
        strType = getIntent().getStringExtra("type");
        imguri = Uri.parse(getIntent().getStringExtra("imguri"));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Photo");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        stickerView = findViewById(R.id.stickerView);

        sbOpacity = findViewById(R.id.sbOpacity);
        sbOpacity.setOnSeekBarChangeListener(this);

        rvColors = findViewById(R.id.rvColors);

        imgEditor = findViewById(R.id.imgEditor);
        imgSelect = findViewById(R.id.imgSelect);
        imgPaint = findViewById(R.id.imgPaint);
        imgContrast = findViewById(R.id.imgContrast);
        imgRotate = findViewById(R.id.imgRotate);
        imgAddMore = findViewById(R.id.imgAddMore);
        imgDone = findViewById(R.id.imgDone);

        imgSelect.setOnClickListener(this);
        imgPaint.setOnClickListener(this);
        imgContrast.setOnClickListener(this);
        imgRotate.setOnClickListener(this);
        imgAddMore.setOnClickListener(this);
        imgDone.setOnClickListener(this);

        // Glide decodes the source picture off the main thread and scales it to fit imgEditor.
        Glide.with(this)
                .load(imguri)
                .fitCenter()
                .skipMemoryCache(false)
                .into(imgEditor);

        stickerView.configDefaultIcons();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        rvColors.setLayoutManager(new LinearLayoutManager(EditStickerActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvColors.setAdapter(new ColorFilterAdapter(EditStickerActivity.this, colors, new onCheckedChanges() {
            @Override
            public void onImageClick(int position) {
                // MULTIPLY tints the sticker by multiplying each colour channel with the palette
                // colour: white pixels take the colour itself, black stays black, and grey
                // (128,128,128) under red (255,0,0) becomes about (128,0,0). Each call replaces
                // the previous filter, so tints do not stack.
                DrawableSticker drawableSticker = (DrawableSticker) stickerView.getCurrentSticker();
                if (drawableSticker == null) {
                    utility.showOkDialog("Please select a sticker for change color.", "OK", new onTaskComplete() {
                        @Override
                        public void onComplete(String output) {
                        }
                    });
                } else {
                    drawableSticker.getDrawable().setColorFilter(colors[position], PorterDuff.Mode.MULTIPLY);
                    stickerView.invalidate();
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Kept in a field so both button handlers can dismiss it. Yes finishes without setResult,
        // so the caller gets no "fromsticker" extra.
        alertDialog = new AlertDialog.Builder(EditStickerActivity.this)
                .setTitle("Alert")
                .setMessage("Do you want to go back without saving the progress?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through the same confirmation dialog as the back key.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by StickerBSFragment with an asset-relative path such as "joker/a.png". The image is
     * decoded into a Drawable before try-with-resources closes the stream, and a read failure only
     * prints the stack trace, adding nothing.
     */
    private void addSticker(String strPath) {
        try (InputStream in = getAssets().open(strPath)) {
            Drawable drawable = Drawable.createFromStream(in, null);
            DrawableSticker drawableSticker = new DrawableSticker(drawable);
            stickerView = stickerView.addSticker(drawableSticker);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the new image first, then gives it to the selected sticker and has the StickerView
     * replace that sticker. With nothing selected it shows a dialog instead, and the loaded
     * drawable is dropped.
     */
    public void replaceSticker(String stringPath) {
        try (InputStream in = getAssets().open(stringPath)) {
            Drawable newDrawable = Drawable.createFromStream(in, null);
            stickerView.getStickerPoints(stickerView.getCurrentSticker());
            DrawableSticker drawableSticker = (DrawableSticker) stickerView.getCurrentSticker();
            if (drawableSticker == null) {
                utility.showOkDialog("Please select a sticker for replace it.", "OK", new onTaskComplete() {
                    @Override
                    public void onComplete(String output) {
                    }
                });
            } else {
                drawableSticker.setDrawable(newDrawable);
                stickerView.replace(drawableSticker, true);
                stickerView.invalidate();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the selected sticker vertically; with no sticker selected only the dialog appears.
     */
    private void rotateSticker() {
        DrawableSticker drawableSticker = (DrawableSticker) stickerView.getCurrentSticker();
        if (drawableSticker == null) {
            utility.showOkDialog("Please select a sticker for rotate it.", "OK", new onTaskComplete() {
                @Override
                public void onComplete(String output) {
                }
            });
        } else {
            stickerView.flipCurrentSticker(StickerView.FLIP_VERTICALLY);
            stickerView.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        // The three panel tools exclude each other: select hides both panels, paint shows only the
        // colour list, and contrast shows only the opacity bar. Flip, add and done leave the
        // panels as they are.
        if (view == imgSelect) {
            rvColors.setVisibility(View.GONE);
            sbOpacity.setVisibility(View.GONE);
        } else if (view == imgPaint) {
            rvColors.setVisibility(View.VISIBLE);
            sbOpacity.setVisibility(View.GONE);
        } else if (view == imgContrast) {
            rvColors.setVisibility(View.GONE);
            sbOpacity.setVisibility(View.VISIBLE);
        } else if (view == imgRotate) {
            rotateSticker();
        } else if (view == imgAddMore) {
            StickerBSFragment stickerBSFragment = StickerBSFragment.newInstance();
            // addSticker matches the single method of StickerListener, so the method reference
            // serves as the listener and each chosen path goes straight into addSticker.
            stickerBSFragment.setStickerListener(this::addSticker);
            stickerBSFragment.show(getSupportFragmentManager(), stickerBSFragment.getTag());
        } else if (view == imgDone) {
            saveTempEdited();
        }
    }

    /**
     * Writes into picFolder under the app's private files directory and creates that folder on
     * first use. The result code is 10 rather than RESULT_OK, so the caller has to check for 10
     * before reading "fromsticker". On IOException the stack trace is printed and the activity
     * stays open.
     */
    private void saveTempEdited() {
        try {
            String path = EditStickerActivity.this.getFilesDir() + "/" + "picFolder/";
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            String file_path =  path + new Random(100000L) + ".jpg";
            File file = new File(file_path);
            file.createNewFile();
            stickerView.save(file);
            imguri = Uri.fromFile(file);

            Intent intent = new Intent();
            intent.putExtra("fromsticker", imguri.toString());
            setResult(10, intent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar's progress is passed straight to the sticker as its alpha, so the bar's range
        // sets the alpha range. With no sticker selected, moving the bar changes nothing on
        // screen.
        DrawableSticker drawableSticker = (DrawableSticker) stickerView.getCurrentSticker();
        if (drawableSticker != null) {
            drawableSticker.setAlpha(progress);
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Only warns when a drag starts with nothing selected; pressing OK sets the bar back to
        // 255, the same value onProgressChanged then passes on.
        DrawableSticker drawableSticker = (DrawableSticker) stickerView.getCurrentSticker();
        if (drawableSticker == null) {
            utility.showOkDialog("Please select a sticker for adjust brightness.", "OK", new onTaskComplete() {
                @Override
                public void onComplete(String output) {
                    seekBar.setProgress(255);
                }
            });
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
