/*
 * Shows the tab10 asset page in the WebView and exposes a JavaScript bridge named Android, the
 * same name the injected helpers call. The page's form calls submitForm, which stores the value it
 * receives and calls showInterstitialAds. doIt builds the tab10/mol/hl page through Config and
 * passes it to loadDataWebView.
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

class Tab10Fragment : BaseFragment() {

    val TAG ="tab10"
    val pre = TAG+"/mol/"
    /**
     * initWebview runs before loadUrl so the loading overlay covers the first page. urlCurrent is
     * a top-level value that each tab's onViewCreated overwrites.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        urlCurrent = "file:///android_asset/${TAG}/index.html"
        getView()!!.findViewById<WebView>(R.id.webView).loadUrl(
           urlCurrent
        )
        getView()!!.findViewById<WebView>(R.id.webView).addJavascriptInterface(
            WebAppInterface(),
            "Android"
        )


    }
    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {

        var data = ""
        /**
         * Called from page JavaScript on a WebView background thread, not on the UI thread.
         */
        @JavascriptInterface
        fun submitForm(
            data:String
        ) {
            this.data = data
            showInterstitialAds()
        }

        override fun doIt() {
            val mapReplace = HashMap<String, String>()
            var htm =
                Config().loadFullHtml(activity, "${pre}hl", true, mapReplace, null,TAG)
            loadDataWebView(TAG, htm)
        }

    }
    companion object {
        /**
         * @param instance to set to fragment
         * @return An instance of [Tab10Fragment] fragment
         */
        fun newInstance(instance: Int): Tab10Fragment {
            // Stores instance under ARGS_INSTANCE so that onCreate can restore it into mInstance.
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab10Fragment()
            fragment.arguments = args
            return fragment

        }
    }

}
