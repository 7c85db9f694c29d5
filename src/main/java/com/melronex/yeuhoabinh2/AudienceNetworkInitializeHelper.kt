/*
 * Starts the Audience Network SDK at most once per process and logs the result message that the
 * SDK passes back through the init listener.
 */
package com.melronex.yeuhoabinh2

import android.content.Context
import android.util.Log
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.valvivik.thuoclobandohungcat.R

class AudienceNetworkInitializeHelper : AudienceNetworkAds.InitListener {
    override fun onInitialized(result: AudienceNetworkAds.InitResult) {
        Log.d("FBAudienceNetwork", result.message)
    }

    companion object {
        internal fun initialize(context: Context) {
            if (!AudienceNetworkAds.isInitialized(context)) {
                // The SDK debugger is turned on only when the debug_fan boolean resource is true,
                // and before initialization begins.
                if (context.resources.getBoolean(R.bool.debug_fan)) {
                    AdSettings.turnOnSDKDebugger(context)
                }
                AudienceNetworkAds
                        .buildInitSettings(context)
                        .withInitListener(AudienceNetworkInitializeHelper())
                        .initialize()
            }
        }
    }
}
