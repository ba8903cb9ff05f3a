package com.brinevo.hardapps.utils;

/**
 * Reports the position of the tapped sticker thumbnail.
 */
public interface onItemClickedListener {
    void itemClicked(int position);
}
