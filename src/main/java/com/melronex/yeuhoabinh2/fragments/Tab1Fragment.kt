/*
 * Shows the tab1 asset page and registers a bridge named Android for it. The page's form sends one
 * value, loban, through submitForm, which stores it and calls showInterstitialAds. doIt appends
 * that value to the asset name, loads the page through Config and shows it with loadDataWebView.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.valvivik.thuoclobandohungcat.R
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.util.Config

class Tab1Fragment : BaseFragment() {

    val TAG ="tab1"
    val pre = TAG+"/mol/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        urlCurrent = "file:///android_asset/${TAG}/index.html"
        root!!.findViewById<WebView>(R.id.webView).loadUrl(
           urlCurrent
        )
        root!!.findViewById<WebView>(R.id.webView).addJavascriptInterface(
            WebAppInterface(),
            "Android"
        )


    }
    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {

        var loban = ""
        /**
         * Runs on a WebView background thread when page JavaScript calls Android.submitForm.
         */
        @JavascriptInterface
        fun submitForm(
            loban:String
        ) {
            this.loban = loban
            showInterstitialAds()
        }

        override fun doIt() {
            val mapReplace = HashMap<String, String>()
            // For example, loban 3 makes doIt load tab1/mol/hl3, and an empty value loads
            // tab1/mol/hl.
            var htm =
                Config().loadFullHtml(activity, "${pre}hl$loban", true, mapReplace, null,TAG)
            loadDataWebView(TAG, htm)
        }

    }
    companion object {
        /**
         * @param instance to set to fragment
         * @return An instance of [Tab1Fragment] fragment
         */
        fun newInstance(instance: Int): Tab1Fragment {
            // Puts instance into the arguments under ARGS_INSTANCE, where onCreate reads it back.
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab1Fragment()
            fragment.arguments = args
            return fragment

        }
    }

}
