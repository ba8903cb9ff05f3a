// Small working replacement for the colour picker library: builds an AlertDialog around a ColorPickerView.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private String title, okText, cancelText;
    private int initial = 0xFFFFFFFF, density = 8;
    private OnColorSelectedListener onSelect;
    private ColorPickerClickListener onOk;
    private DialogInterface.OnClickListener onCancel;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String t) {
        title = t;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int c) {
        initial = c;
        return this;
    }

    /** Only swatches are offered, whatever the type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int d) {
        density = Math.max(1, d);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) {
        onSelect = l;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener l) {
        okText = text;
        onOk = l;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener l) {
        cancelText = text;
        onCancel = l;
        return this;
    }

    public AlertDialog build() {
        ColorPickerView picker = new ColorPickerView(context, initial, density, onSelect);
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setView(picker);
        b.setPositiveButton(okText, (d, w) -> {
            if (onOk != null) onOk.onClick(d, picker.getSelectedColor(), picker.getAllColors());
        });
        return b.setNegativeButton(cancelText, onCancel).create();
    }
}
