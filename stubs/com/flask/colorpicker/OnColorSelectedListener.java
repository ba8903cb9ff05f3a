// Small working replacement for the colour picker library: told of each tapped colour.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
