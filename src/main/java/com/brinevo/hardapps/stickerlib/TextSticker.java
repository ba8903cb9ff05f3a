package com.brinevo.hardapps.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker of wrapped, centred text over a background drawable, whose intrinsic size is the
 * sticker's size.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** Text size floor and ceiling, and the padding on each side, in pixels. */
    private final float minSize, maxSize, padding;
    private String text = "";

    public TextSticker(Context context) {
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                context.getResources().getDisplayMetrics());
        minSize = 8 * sp;
        maxSize = 120 * sp;
        padding = 8 * sp;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * Sets the largest text size, stepping down a pixel at a time from the ceiling to the floor,
     * at which the wrapped text fits in the sticker's height.
     */
    public void resizeText() {
        float size = maxSize;
        paint.setTextSize(size);
        while (size > minSize && layout().getHeight() > getHeight()) {
            size = Math.max(minSize, size - 1);
            paint.setTextSize(size);
        }
    }

    /** The text wrapped to the sticker's width less the padding, centred on each line. */
    private StaticLayout layout() {
        int width = Math.max(1, (int) (getWidth() - 2 * padding));
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getFinalMatrix());
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        StaticLayout l = layout();
        canvas.translate(padding, (getHeight() - l.getHeight()) / 2f);
        l.draw(canvas);
        canvas.restore();
    }
}
