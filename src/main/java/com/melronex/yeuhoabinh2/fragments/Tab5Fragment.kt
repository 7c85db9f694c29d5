/*
 * Draws a random result number and asks Config for the result page whose key joins the tab prefix,
 * the submitted value and that number. The asset page calls submitForm through the "Android"
 * bridge, which stores the value and shows an interstitial. doIt reads that stored value, so
 * submitForm must run first or the key's middle part is empty.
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
import java.util.Random

class Tab5Fragment : BaseFragment() {

    val TAG = "tab5"
    /**
     * Prefix "tab5/mol/" that starts every result key in this tab.
     */
    val pre = TAG + "/mol/"

    // Picks a random result number; both genders currently share the same list
    fun getNextDataRandom(isMale: Boolean): String {
        // 59 entries, "1" through "59" in text order, so each number is equally likely.
        val list: List<String> = when {
            isMale -> "1,10,11,12,13,14,15,16,17,18,19,2,20,21,22,23,24,25,26,27,28,29,3,30,31,32,33,34,35,36,37,38,39,4,40,41,42,43,44,45,46,47,48,49,5,50,51,52,53,54,55,56,57,58,59,6,7,8,9".split(",")
            else -> "1,10,11,12,13,14,15,16,17,18,19,2,20,21,22,23,24,25,26,27,28,29,3,30,31,32,33,34,35,36,37,38,39,4,40,41,42,43,44,45,46,47,48,49,5,50,51,52,53,54,55,56,57,58,59,6,7,8,9".split(",")
        }
        // nextInt(59) yields 0..58; index 0 gives "1" and index 1 gives "10".
        return list[Random().nextInt(list.size)]
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        // urlCurrent is a package-level value that each tab overwrites with its own asset page.
        urlCurrent = "file:///android_asset/${TAG}/index.html"
        this.view!!.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        this.view!!.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    inner class WebAppInterface : BaseFragment.WebAppInterfaceBase(), WebviewInterface {
        var gioitinh: String = ""

        @android.webkit.JavascriptInterface
        fun submitForm(gioitinh: String) {
            this.gioitinh = gioitinh
            showInterstitialAds()
        }

        override fun doIt() {
            // Only the exact text "nam" takes the true branch; any other value, empty included,
            // takes false. For "nam" with "7" drawn, the key is "tab5/mol/hlnam7".
            val kq = if (gioitinh == "nam") getNextDataRandom(true) else getNextDataRandom(false)
            val html = Config().loadFullHtml(
                activity,
                "${pre}hl${gioitinh}${kq}", true,
                hashMapOf(),
                null, TAG
            )
            loadDataWebView(TAG, html)
        }
    }

    companion object {
        fun newInstance(instance: Int) = Tab5Fragment().apply {
            Bundle().apply {
                putInt(ARGS_INSTANCE, instance)
            }.also {
                arguments = it
            }
        }
    }
}
