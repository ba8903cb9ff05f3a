/*
 * Editor for a text sticker: the user types text, picks a font from the asset "fonts" folder and
 * picks a color, and the result goes back to the caller. The caller may pass "text", "color" and
 * "isEdit" to prefill the editor, and isEdit is sent back unchanged. Fonts are listed and the
 * first one is applied before the incoming extras are read, and no font extra is read, so a
 * reopened sticker starts with the first font. Done returns result code 101 with the text, font
 * path, color and isEdit.
 */
package com.brinevo.hardapps.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevo.hardapps.R;
import com.brinevo.hardapps.adapter.TextAdapter;
import com.brinevo.hardapps.utils.OnClickFont;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class TextStickerActivity extends BaseActivity implements View.OnClickListener {

    private EditText editTextSticker;
    private View viewSelectedTextColor;
    private Intent intent;
    private LinearLayout iv_txtcolor;
    private RecyclerView rvColor;
    private LinearLayoutManager linearLayoutManager;
    private Typeface typeface;
    private TextView tv_done;
    private String FontPath;
    /**
     * White unless the caller passes another "color" or the picker changes it, and this is the
     * color sent back on Done.
     */
    private int text_color = Color.WHITE;
    /**
     * Only echoed back to the caller; nothing here changes it.
     */
    private boolean isEdit = false;
    private AdView mAdView1,mAdView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editview);

     initControl();
    }

    public void initControl() {
        intent = getIntent();

        editTextSticker = findViewById(R.id.editTextSticker);
        viewSelectedTextColor = findViewById(R.id.viewSelectedTextColor);

        iv_txtcolor = findViewById(R.id.iv_txtcolor);
        tv_done = findViewById(R.id.tv_done);
        rvColor = findViewById(R.id.recycle_color);

        // The horizontal list under this manager is given the font entries, not colors.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvColor.setLayoutManager(linearLayoutManager);

        iv_txtcolor.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        showFonts();
        loadAds();

        if (intent != null) {
            editTextSticker.setText(intent.getStringExtra("text"));
            // A missing "color" falls back to white and a missing "isEdit" to false.
            text_color = intent.getIntExtra("color", Color.WHITE);
            isEdit = intent.getBooleanExtra("isEdit", false);

            viewSelectedTextColor.setBackgroundColor(text_color);
            editTextSticker.setTextColor(text_color);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == iv_txtcolor) {
            showColorPicker();
        } else if (view == tv_done) {
            // Text made only of whitespace is rejected, but accepted text is returned untrimmed,
            // so "  hi " comes back with its spaces.
            if (editTextSticker.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Add Text", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("text", editTextSticker.getText().toString());
                // Null when getFontArray could not list any font, as FontPath is then never set.
                intent.putExtra("font", FontPath);
                intent.putExtra("color", text_color);
                intent.putExtra("isEdit", isEdit);
                setResult(101, intent);
                finish();
            }
        }
    }

    private void loadAds() {
        MobileAds.initialize(this);
        mAdView1 = findViewById(R.id.adView1);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(mAdRequest);

        mAdView2 = findViewById(R.id.adView2);
        AdRequest mAdRequest1 = new AdRequest.Builder().build();
        mAdView2.loadAd(mAdRequest1);
    }

    public ArrayList<String> getFontArray(Context mContext) {
        try {
            ArrayList<String> fontPathArray = new ArrayList<>();
            // AssetManager.list returns the bare names inside "fonts", for example "a.ttf", and
            // the prefix turns that into "fonts/a.ttf", the asset-relative path that
            // createFromAsset expects.
            String[] fontAssetsArray = mContext.getAssets().list("fonts");
            for (int i = 0; i < fontAssetsArray.length; i++) {
                fontPathArray.add("fonts/" + fontAssetsArray[i]);
            }
            // The first font becomes the default and is applied at once. An empty folder makes
            // get(0) throw, which the catch turns into an empty list with FontPath left null. If
            // the font fails to load, an empty list is returned even though FontPath was already
            // set.
            FontPath = fontPathArray.get(0);
            typeface = Typeface.createFromAsset(getAssets(), FontPath);
            editTextSticker.setTypeface(typeface);
            return fontPathArray;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private void showFonts() {
        TextAdapter textAdapter = new TextAdapter(this, getFontArray(this));
        rvColor.setAdapter(textAdapter);

        textAdapter.setOnClickLIstner(new OnClickFont() {
            @Override
            public void onFontClick(View view, String path, int position) {
                // Keeps FontPath in step with the typeface shown, since FontPath is what Done
                // sends back.
                FontPath = path;
                typeface = Typeface.createFromAsset(getAssets(), path);
                editTextSticker.setTypeface(typeface);
            }
        });
    }

    private void showColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(text_color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Picks made while dragging are ignored, so the preview changes only when ok
                    // is pressed.
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The swatch, the text and the stored color are updated together, so the
                        // color returned matches what the user sees.
                        viewSelectedTextColor.setBackgroundColor(selectedColor);
                        editTextSticker.setTextColor(selectedColor);
                        text_color = selectedColor;
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel leaves text_color and the preview as they were.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

}
