// Stand-in for the Audience Network SDK: debug settings; there is nothing to debug, so it
// only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AdSettings {
    private AdSettings() {
    }

    public static void turnOnSDKDebugger(Context context) {
        Log.d("AdSettings", "SDK debugger requested (stand-in: nothing to debug)");
    }
}
