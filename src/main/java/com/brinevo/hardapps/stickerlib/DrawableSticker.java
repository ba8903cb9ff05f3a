package com.brinevo.hardapps.stickerlib;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker that draws a drawable at its intrinsic size, so filters set on it show. */
public class DrawableSticker extends Sticker {

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Sets the drawable's opacity, 0..255. */
    public void setAlpha(int alpha) {
        if (drawable != null) drawable.setAlpha(alpha);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) return;
        canvas.save();
        canvas.concat(getFinalMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
