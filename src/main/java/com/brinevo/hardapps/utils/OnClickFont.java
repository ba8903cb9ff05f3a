package com.brinevo.hardapps.utils;

import android.view.View;

/**
 * Reports the tapped font row with its asset path, e.g. "fonts/a.ttf".
 */
public interface OnClickFont {
    void onFontClick(View view, String path, int position);
}
