/*
 * Maps a submitted birth day and month to a sign key and has Config build the result page for it.
 * The asset page calls submitForm over the "Android" bridge with three strings, which stay in the
 * inner object. doIt then turns day and month into numbers, runs getZodiacVi, and joins prefix,
 * sign and the third value into the key before loading the HTML under the tab tag.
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

class Tab6Fragment : BaseFragment() {

    val TAG = "tab6"
    val pre = TAG + "/mol/"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        urlCurrent = "file:///android_asset/${TAG}/index.html"
        this.view!!.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        this.view!!.findViewById<WebView>(R.id.webView)
            .addJavascriptInterface(WebAppInterface(), "Android")
    }

    // Zodiac sign name for the given birth day and month, or null when out of range
    fun getZodiacVi(day: Int, month: Int): String? {
        // Each branch covers the end of one month and the start of the next. Day 25 with month 12
        // matches the first branch, day 29 with month 2 gives "songngu", and month 13 or day 0
        // reaches else.
        return when {
            (month == 12 && day in 22..31) || (month == 1 && day in 1..19) -> "maket"
            (month == 1 && day in 20..31) || (month == 2 && day in 1..17) -> "baobinh"
            (month == 2 && day in 18..29) || (month == 3 && day in 1..19) -> "songngu"
            (month == 3 && day in 20..31) || (month == 4 && day in 1..19) -> "bachduong"
            (month == 4 && day in 20..30) || (month == 5 && day in 1..20) -> "kimnguu"
            (month == 5 && day in 21..31) || (month == 6 && day in 1..20) -> "songtu"
            (month == 6 && day in 21..30) || (month == 7 && day in 1..22) -> "cugiai"
            (month == 7 && day in 23..31) || (month == 8 && day in 1..22) -> "sutu"
            (month == 8 && day in 23..31) || (month == 9 && day in 1..22) -> "xunu"
            (month == 9 && day in 23..30) || (month == 10 && day in 1..22) -> "thienbinh"
            (month == 10 && day in 23..31) || (month == 11 && day in 1..21) -> "bocap"
            (month == 11 && day in 22..30) || (month == 12 && day in 1..21) -> "nhanma"
            else -> null
        }
    }

    inner class WebAppInterface : BaseFragment.WebAppInterfaceBase(),
        WebviewInterface {
        /**
         * Raw text from the page; all three fields stay empty until submitForm runs.
         */
        var day = ""
        var month = ""
        var gioitinh = ""

        @android.webkit.JavascriptInterface
        fun submitForm(day: String, month: String, gioitinh: String) {
            this.day = day
            this.month = month
            this.gioitinh = gioitinh
            showInterstitialAds()
        }

        override fun doIt() {
            val html = Config().loadFullHtml(
                activity,
                "${pre}hl${getZodiacVi(day = day.toInt(), month = month.toInt())}${gioitinh}",
                true, hashMapOf(),
                null, TAG
            )
            loadDataWebView(TAG, html)
        }
    }

    companion object {
        /**
         * Stores the instance number in the fragment arguments under ARGS_INSTANCE, which the
         * framework keeps across fragment recreation.
         */
        fun newInstance(instance: Int) = Tab6Fragment().apply {
            Bundle().apply {
                putInt(ARGS_INSTANCE, instance)
            }.also {
                arguments = it
            }
        }
    }
}
