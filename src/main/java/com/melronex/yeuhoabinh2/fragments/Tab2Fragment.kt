/*
 * Shows the tab2 asset page and registers a bridge named Android through which the page's form
 * submits an hour and a day, month and year. submitForm only stores the four strings and calls
 * showInterstitialAds. doIt reads them to choose a seasonal result page, so if it runs before
 * submitForm it parses empty strings and throws.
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

class Tab2Fragment : BaseFragment() {

    val TAG ="tab2"
    val pre = TAG+"/mol/"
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

        var gio = ""
        var ngay = ""
        var thang = ""
        var nam = ""
        @JavascriptInterface
        fun submitForm(
            gio:String, ngay:String,thang:String, nam:String
        ) {
            this.gio = gio
            this.ngay = ngay
            this.thang = thang
            this.nam = nam
            showInterstitialAds()
        }

        /**
         * gio goes into the asset name as text without parsing, while ngay and thang must parse as
         * integers.
         */
        override fun doIt() {
            // toInt throws NumberFormatException for empty or non-numeric text. The boundaries
            // are: 4 April is dong and 5 April xuan, 6 July xuan and 7 July ha, 7 October ha and 8
            // October thu, 5 January thu and 6 January dong. A month outside 1 to 12 matches no
            // branch, so postFix is null and appears as the text null in the asset name.
            val day = ngay.toInt()
            val month = thang.toInt()
            // Season picked from day and month
            val postFix = when{
                (day>=5 && month ==4) || month==5 || month==6 || (day<=6 && month==7) ->"xuan"
                (day>=7 && month ==7) || month==8 || month==9|| (day<=7 && month==10) ->"ha"
                (day<=5 && month == 1) || (day>=8 && month==10)|| month==11 || month ==12 ->"thu"
                (day<=4 && month ==4) || (day>=6 && month == 1)|| month ==2 || month ==3 ->"dong"
                else -> null
            }
            // Passed to loadFullHtml; its keys pair the #head marker with a result heading and the
            // relative images/ prefix with the absolute tab2 asset path.
            val mapReplace = HashMap<String, String>()
            mapReplace["#head"] ="<center><h2>Kết quả</h2></center>"
            mapReplace["<img src=\"images/"] = "<img src=\"file:///android_asset/${TAG}/images/"
            // For example, day 10, month 7 and gio "3" load "tab2/mol/mol_ha_3".
            val htm = Config().loadFullHtml(activity, "${pre}mol_${postFix}_$gio", true, mapReplace, null,TAG)
            loadDataWebView(TAG, htm)
        }

    }
    companion object {
        /**
         * @param instance to set to fragment
         * @return An instance of [Tab2Fragment] fragment
         */
        fun newInstance(instance: Int): Tab2Fragment {
            // Stores instance under ARGS_INSTANCE for onCreate to restore into mInstance.
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab2Fragment()
            fragment.arguments = args
            return fragment

        }
    }

}
