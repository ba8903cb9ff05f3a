package com.brinevo.hardapps.utils;

import android.os.Environment;

/**
 * Constants shared by the activities through BaseActivity.
 */
public interface Constant {
    /**
     * Public folder where the editor saves creations and My Creation lists them. It is not
     * picFolder, which the home screen's exit deletes.
     */
    String FOLDER_NAME = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/FightPhotoEditor/";
}
