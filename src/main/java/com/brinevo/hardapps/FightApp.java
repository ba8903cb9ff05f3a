/*
 * Starts a Splunk Mint session as soon as the application process is created.
 */
package com.brinevo.hardapps;

import android.app.Application;

import com.splunk.mint.Mint;

public class FightApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
    }
}
