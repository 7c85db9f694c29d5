/*
 * Builds a result page keyed by two values that the asset page sends through the "Android" bridge.
 * submitForm stores both and shows an interstitial. doIt later joins the prefix, the first value
 * and then the second into the key, and loads Config's HTML into the WebView under the tab tag.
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

class Tab7Fragment : BaseFragment() {

    val TAG = "tab7"
    val pre = TAG + "/mol/"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initWebview()
        urlCurrent = "file:///android_asset/${TAG}/index.html"
        this.view!!.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        this.view!!.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    inner class WebAppInterface : BaseFragment.WebAppInterfaceBase(),
        WebviewInterface {

        /**
         * Both fields start empty, so a doIt before submitForm asks for the key "tab7/mol/hl".
         */
        var namsinh: String = ""
        var gioitinh: String = ""

        @android.webkit.JavascriptInterface
        fun submitForm(namsinh: String, gioitinh: String) {
            this.namsinh = namsinh
            this.gioitinh = gioitinh
            showInterstitialAds()
        }


        override fun doIt() {
            val html = Config().loadFullHtml(
                activity,
                "${pre}hl$namsinh$gioitinh", true, hashMapOf(),
                null, TAG
            )
            loadDataWebView(TAG, html)
        }
    }

    companion object {
        fun newInstance(instance: Int) = Tab7Fragment().apply {
            Bundle().apply {
                putInt(ARGS_INSTANCE, instance)
            }.also {
                arguments = it
            }
        }
    }
}
