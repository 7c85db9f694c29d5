/*
 * Builds a result page from two values the asset page sends over the "Android" bridge. submitForm
 * stores them and shows an interstitial, and doIt then asks Config for the HTML. This is the only
 * tab shown that passes a non-empty map: relative image paths and a "#head" marker, each paired
 * with other text.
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

class Tab8Fragment : BaseFragment() {

    val TAG = "tab8"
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

        var namsinh: String = ""
        var namlamnha: String = ""

        @android.webkit.JavascriptInterface
        fun submitForm(namsinh: String, namlamnha: String) {
            this.namsinh = namsinh
            this.namlamnha = namlamnha
            showInterstitialAds()
        }


        override fun doIt() {
            val html = Config().loadFullHtml(
                activity,
                "${pre}hl$namlamnha$namsinh",
                true,
                hashMapOf("src=\"images/" to "src=\"file:///android_asset/${TAG}/images/",
                "#head" to " <center><h2>\n" +
                "KẾT QUẢ\n" +
                "                </h2></center>"),
                null,
                TAG
            )
            loadDataWebView(TAG, html)
        }
    }

    companion object {
        fun newInstance(instance: Int) = Tab8Fragment().apply {
            Bundle().apply {
                putInt(ARGS_INSTANCE, instance)
            }.also {
                arguments = it
            }
        }
    }
}
