// Small working replacement for the colour picker library: a grid of swatch Views (colour as background),
// first the initial colour, then `density` hues round the circle; a tap selects a swatch (full size).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * Unlike the library's ColorPickerView, which is a single View that draws a colour wheel, this one
 * is a GridLayout of child swatch Views, which the test reaches by index.
 */
public class ColorPickerView extends GridLayout {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Integer[] colors;
    private int selected;

    public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener) {
        super(context);
        setColumnCount(6);
        colors = new Integer[density + 1];
        colors[0] = initialColor;
        for (int i = 0; i < density; i++) {
            colors[i + 1] = Color.HSVToColor(new float[] {i * 360f / density, 1f, 1f});
        }
        int px = (int) (40 * getResources().getDisplayMetrics().density);
        for (Integer c : colors) {
            View v = new View(context);
            v.setBackgroundColor(c);
            LayoutParams lp = new LayoutParams();
            lp.width = lp.height = px;
            lp.setMargins(px / 8, px / 8, px / 8, px / 8);
            v.setOnClickListener(x -> {
                select(indexOfChild(x));
                if (listener != null) listener.onColorSelected(selected);
            });
            addView(v, lp);
        }
        select(0);
    }

    private void select(int index) {
        selected = colors[index];
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setSelected(i == index);
            v.setScaleX(i == index ? 1f : 0.7f);
            v.setScaleY(i == index ? 1f : 0.7f);
        }
    }

    public int getSelectedColor() {
        return selected;
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
