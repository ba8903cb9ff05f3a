package com.brinevo.hardapps.utils;

import android.content.Context;

/**
 * Per-screen session helper; BaseActivity only constructs it.
 */
public class SessionManagerUtil {
    private final Context context;

    public SessionManagerUtil(Context context) {
        this.context = context;
    }
}
