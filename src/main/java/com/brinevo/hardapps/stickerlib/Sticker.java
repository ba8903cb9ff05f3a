package com.brinevo.hardapps.stickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A sticker on a StickerView: a drawable placed on the view by a matrix, with flip flags that
 * mirror it about its centre when drawn. Its own coordinates run from (0, 0) to (width, height).
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    Drawable drawable;
    boolean flipH, flipV;
    /** False until the view has centred and fitted it (needs the view's size). */
    boolean placed;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** The drawable's intrinsic width, at least 1. */
    public int getWidth() {
        return drawable == null ? 1 : Math.max(1, drawable.getIntrinsicWidth());
    }

    /** The drawable's intrinsic height, at least 1. */
    public int getHeight() {
        return drawable == null ? 1 : Math.max(1, drawable.getIntrinsicHeight());
    }

    /** Draws the sticker at its place on the view's canvas. */
    public abstract void draw(Canvas canvas);

    public boolean isFlippedHorizontally() {
        return flipH;
    }

    public boolean isFlippedVertically() {
        return flipV;
    }

    /** Toggles the flips named by the StickerView.FLIP_* bits in direction. */
    public void flip(int direction) {
        if ((direction & StickerView.FLIP_HORIZONTALLY) != 0) flipH = !flipH;
        if ((direction & StickerView.FLIP_VERTICALLY) != 0) flipV = !flipV;
    }

    /** The matrix with the flips applied about the centre, for drawing. */
    protected Matrix getFinalMatrix() {
        Matrix m = new Matrix(matrix);
        m.preScale(flipH ? -1 : 1, flipV ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        return m;
    }

    /** Maps points from sticker to view coordinates. */
    float[] map(float... points) {
        matrix.mapPoints(points);
        return points;
    }

    /** The corners in view coordinates, clockwise: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCorners() {
        float w = getWidth(), h = getHeight();
        return map(0, 0, w, 0, w, h, 0, h);
    }

    /** The centre in view coordinates. */
    public float[] getCenter() {
        return map(getWidth() / 2f, getHeight() / 2f);
    }

    /** Whether the view point (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
