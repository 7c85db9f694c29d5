package com.melronex.yeuhoabinh2.base

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.google.android.gms.ads.FullScreenContentCallback
import com.melronex.yeuhoabinh2.LOADING_DELAY_IN_WEB_VIEW
import com.melronex.yeuhoabinh2.LOADING_DELAY_IN_WEB_VIEW_BEFORE_AD
import com.melronex.yeuhoabinh2.isShowInterstitialAd
import com.melronex.yeuhoabinh2.mInterstitialAd

/**
 * Base of the ten tabs: each tab's JS bridge extends WebAppInterfaceBase.
 */
open class BaseFragment : BaseFragmentCore() {

    /**
     * The bridge's calls arrive on a background thread; the ad and doIt() run on the UI thread.
     */
    abstract inner class WebAppInterfaceBase : WebviewInterface {

        /**
         * Shows the loaded interstitial and builds the result once it is closed, or builds the
         * result at once when no ad is loaded.
         */
        fun showInterstitialAds() {
            // Read into a local because a top-level var can't be smart-cast; the delayed block
            // then shows this ad even if the global changes meanwhile.
            val ad = mInterstitialAd
            val handler = Handler(Looper.getMainLooper())
            if (ad != null && isShowInterstitialAd) {
                handler.postDelayed({
                    // Set before show() so that dismissing the ad leads straight into building the
                    // result.
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // An interstitial is shown once.
                            mInterstitialAd = null
                            doIt()
                        }
                    }
                    ad.show(requireActivity())
                }, LOADING_DELAY_IN_WEB_VIEW_BEFORE_AD)
            } else {
                // Without an ad, or with ads switched off, the result still waits
                // LOADING_DELAY_IN_WEB_VIEW.
                handler.postDelayed({ doIt() }, LOADING_DELAY_IN_WEB_VIEW)
            }
        }

        @JavascriptInterface
        fun reload() {
            // JS calls arrive on a background thread, and doIt() touches views.
            requireActivity().runOnUiThread { doIt() }
        }

        @JavascriptInterface
        fun alert(mess: String) {
            requireActivity().runOnUiThread {
                // Toasts must be created on the UI thread.
                Toast.makeText(requireContext(), mess, Toast.LENGTH_LONG).show()
            }
        }

        @JavascriptInterface
        fun openMolUrl(url: String) {
            openUrlInChrome(url)
        }
    }
}
