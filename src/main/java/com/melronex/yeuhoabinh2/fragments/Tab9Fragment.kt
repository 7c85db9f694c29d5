/*
 * Shows one fixed result page. The asset page calls submitForm through the "Android" bridge, which
 * stores its text and shows an interstitial. doIt asks Config for the key "tab9/mol/hl" with an
 * empty map and loads the HTML into the WebView under the tab tag.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.valvivik.thuoclobandohungcat.R
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.util.Config

class Tab9Fragment : BaseFragment() {

    val TAG = "tab9"
    val pre = TAG + "/mol/"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initWebview()
        urlCurrent = "file:///android_asset/${TAG}/index.html"
        // Sets the shared urlCurrent before loading, so it names this tab's asset page.
        this.view!!.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        this.view!!.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    inner class WebAppInterface : BaseFragment.WebAppInterfaceBase(),
        WebviewInterface {

        var data: String = ""


        @android.webkit.JavascriptInterface
        fun submitForm(data: String) {
            this.data = data
            showInterstitialAds()
        }


        override fun doIt() {
            val html = Config().loadFullHtml(
                activity,
                "${pre}hl", true, hashMapOf(),
                null, TAG
            )
            loadDataWebView(TAG, html)
        }
    }

    companion object {
        /**
         * Puts the instance number into the arguments Bundle under ARGS_INSTANCE.
         */
        fun newInstance(instance: Int) = Tab9Fragment().apply {
            Bundle().apply {
                putInt(ARGS_INSTANCE, instance)
            }.also {
                arguments = it
            }
        }
    }
}
