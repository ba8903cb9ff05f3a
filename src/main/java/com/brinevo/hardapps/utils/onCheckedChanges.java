package com.brinevo.hardapps.utils;

/**
 * Reports the position of the tapped colour swatch or saved image.
 */
public interface onCheckedChanges {
    void onImageClick(int position);
}
