package com.brinevo.hardapps.stickerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children. Touch selects, drags, deletes, flips and
 * zooms (scales and rotates) them; the selected one shows a border and, after
 * configDefaultIcons, its corner icons.
 */
public class StickerView extends FrameLayout {
    public static final int FLIP_HORIZONTALLY = 1, FLIP_VERTICALLY = 2;
    /** Icon radius in pixels. */
    public static final float ICON_RADIUS = 30;
    /** Touch modes; the icon ones equal the icon's corner index in Sticker.getCorners. */
    private static final int NONE = -1, DELETE = 0, FLIP = 1, ZOOM = 2, DRAG = 3;
    private static final int[] ICON_COLORS = {Color.RED, Color.BLUE, 0xFF00A000};
    private static final String[] ICON_LABELS = {"Del", "Flip", "Zoom"};

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private Sticker current;
    private boolean icons, locked, constrained, saving;
    private int mode = NONE;
    /** The finger (drag) or the zoom corner (zoom) at ACTION_DOWN, and the sticker's centre. */
    private float downX, downY, centerX, centerY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(18);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** Shows the delete (top-left), flip (top-right) and zoom (bottom-right) icons. */
    public void configDefaultIcons() {
        icons = true;
        invalidate();
    }

    /** While locked, touches have no effect. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    /** While constrained, a dragged sticker's centre stays inside the view. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    /** Adds the sticker centred and fitted (once the view has a size) and selects it. */
    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        place(sticker);
        current = sticker;
        invalidate();
        return this;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** The sticker's corners in view coordinates (see Sticker.getCorners), or zeros for null. */
    public float[] getStickerPoints(Sticker sticker) {
        return sticker == null ? new float[8] : sticker.getCorners();
    }

    public boolean replace(Sticker sticker) {
        return replace(sticker, true);
    }

    /**
     * Puts the sticker in the current one's place, keeping its matrix if needStayState, else
     * centred and fitted anew. Returns false, doing nothing, when no sticker is selected.
     */
    public boolean replace(Sticker sticker, boolean needStayState) {
        if (current == null || sticker == null) return false;
        if (!needStayState) {
            place(sticker);
        } else if (sticker != current) {
            sticker.matrix.set(current.matrix);
            sticker.placed = current.placed;
        }
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
        return true;
    }

    /** Flips the current sticker about its centre; direction holds FLIP_* bits. */
    public void flipCurrentSticker(int direction) {
        if (current == null) return;
        current.flip(direction);
        invalidate();
    }

    /** Centres the sticker, its larger side scaled down to at most half the view's smaller side. */
    private void place(Sticker s) {
        int w = getWidth(), h = getHeight();
        s.placed = w > 0 && h > 0;
        s.matrix.reset();
        if (!s.placed) return;
        float scale = Math.min(1f, Math.min(w, h) / 2f / Math.max(s.getWidth(), s.getHeight()));
        s.matrix.postScale(scale, scale);
        s.matrix.postTranslate((w - s.getWidth() * scale) / 2, (h - s.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Sticker s : stickers) {
            if (!s.placed) place(s);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (current == null || saving) return;
        float[] p = current.getCorners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
        }
        if (!icons) return;
        float dy = -(labelPaint.ascent() + labelPaint.descent()) / 2;
        for (int i = 0; i < 3; i++) {
            iconPaint.setColor(ICON_COLORS[i]);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], ICON_RADIUS, iconPaint);
            canvas.drawText(ICON_LABELS[i], p[2 * i], p[2 * i + 1] + dy, labelPaint);
        }
    }

    /** The icon of the current sticker under (x, y), or NONE. */
    private int iconAt(float x, float y) {
        if (!icons || current == null) return NONE;
        float[] p = current.getCorners();
        for (int i = 0; i < 3; i++) {
            if (Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= ICON_RADIUS) return i;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) return false;
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = iconAt(x, y);
                if (mode == NONE) {
                    current = null;
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) current = stickers.get(i);
                    }
                    if (current != null) mode = DRAG;
                }
                if (current != null) {
                    downMatrix.set(current.matrix);
                    float[] c = current.getCenter(), p = current.getCorners();
                    centerX = c[0];
                    centerY = c[1];
                    downX = mode == ZOOM ? p[4] : x;
                    downY = mode == ZOOM ? p[5] : y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) drag(x, y);
                else if (mode == ZOOM) zoom(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if ((mode == DELETE || mode == FLIP) && iconAt(x, y) == mode) {
                    if (mode == DELETE) {
                        stickers.remove(current);
                        current = null;
                    } else {
                        current.flip(FLIP_HORIZONTALLY);
                    }
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        invalidate();
        return true;
    }

    /** Moves the current sticker by the finger's travel since ACTION_DOWN, constrained if set. */
    private void drag(float x, float y) {
        Matrix m = current.matrix;
        m.set(downMatrix);
        m.postTranslate(x - downX, y - downY);
        if (constrained) {
            float[] c = current.getCenter();
            m.postTranslate(clamp(c[0], getWidth()) - c[0], clamp(c[1], getHeight()) - c[1]);
        }
    }

    private static float clamp(float v, float max) {
        return Math.max(0, Math.min(max, v));
    }

    /** Scales and rotates the current sticker about its centre so the zoom corner is at (x, y). */
    private void zoom(float x, float y) {
        float d0 = (float) Math.hypot(downX - centerX, downY - centerY);
        float d = (float) Math.hypot(x - centerX, y - centerY);
        if (d0 == 0 || d == 0) return;
        double angle = Math.atan2(y - centerY, x - centerX) - Math.atan2(downY - centerY, downX - centerX);
        Matrix m = current.matrix;
        m.set(downMatrix);
        m.postScale(d / d0, d / d0, centerX, centerY);
        m.postRotate((float) Math.toDegrees(angle), centerX, centerY);
    }

    /**
     * Writes the view, its children and stickers, without border or icons, as a JPEG (quality 100)
     * to the file, replacing it. A view without a size uses its measured size, at least 1x1.
     */
    public void save(File file) throws IOException {
        int w = Math.max(1, getWidth() > 0 ? getWidth() : getMeasuredWidth());
        int h = Math.max(1, getHeight() > 0 ? getHeight() : getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        saving = true;
        try {
            draw(new Canvas(bitmap));
        } finally {
            saving = false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        bitmap.recycle();
    }
}
