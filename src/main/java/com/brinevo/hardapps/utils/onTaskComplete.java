package com.brinevo.hardapps.utils;

/**
 * Called when a dialog's action button is pressed.
 */
public interface onTaskComplete {
    void onComplete(String params);
}
