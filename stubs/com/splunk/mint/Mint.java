// Stand-in for the Mint crash-reporting service: starting a session only logs.
package com.splunk.mint;

import android.app.Application;
import android.util.Log;

public class Mint {
    public static void initAndStartSession(Application app, String apiKey) {
        Log.i("Mint", "crash reporting stand-in: no session started");
    }
}
