/*
 * Shows the tab3 asset form in a WebView and turns the submitted birth date and time into a result
 * page. The page's script calls submitForm on the object registered as "Android", which strips
 * dashes from the five fields and keeps them on the interface. doIt later parses those fields into
 * a CanChi, builds two summary texts, and picks a page named from cc.canNam, cc.canGio and
 * cc.canChiGio, which Config.loadFullHtml builds and loadDataWebView shows. submitForm must have
 * stored numeric fields before doIt runs.
 */
package com.melronex.yeuhoabinh2.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.valvivik.thuoclobandohungcat.R
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.util.CanChi
import com.melronex.yeuhoabinh2.util.Config
import com.melronex.yeuhoabinh2.util.Utils
import com.melronex.yeuhoabinh2.util.Vietnamese

class Tab3Fragment : BaseFragment() {
    val TAG = "tab3"
    val pre="$TAG/mol/"
    companion object {
        fun newInstance(instance: Int): Tab3Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab3Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads the gzip file and returns the text between the first "<nsChongVo>" and the first
     * "</nsChongVo>" in it; with nsChongVo "ab" and body "x<ab>hi</ab>", the start is 1 + 2 + 2 =
     * 5 and the end is 7, giving "hi". Both tags must be present, with the closing tag after the
     * opening one, or substring throws.
     */
    fun loadFullBody(filenames:String,nsChongVo:String):String
    {
        var body=Utils().ReadFromfileGzip(filenames,context)
        android.util.Log.d(TAG, "filenames = " + filenames)
        android.util.Log.d(TAG, "body = " + body)
        android.util.Log.d(TAG, "body length: " + body.length)
        body=body.substring(body.indexOf("<"+nsChongVo+">",0)+nsChongVo.length+2,body.indexOf("</"+nsChongVo+">",0))
        return body

    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()

        // Stores the asset URL in the shared top-level urlCurrent before loading it.
        urlCurrent = "file:///android_asset/" + TAG + "/index.html"
        getView()!!.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        getView()!!.findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
    }

    inner class WebAppInterface: BaseFragment.WebAppInterfaceBase(),WebviewInterface{
        /**
         * These five fields carry the form values from submitForm to doIt; they stay empty strings
         * until submitForm has run.
         */
        var day = ""
        var month = ""
        var year = ""
        var gio = ""
        var phut = ""
        @JavascriptInterface
        fun  submitForm(day:String,month:String,year:String,gio:String,phut:String ) {
            // Dashes are removed before storing, so "-5" becomes "5"; an empty or non-numeric
            // field still makes the toInt calls in doIt throw NumberFormatException.
            this.day = day.replace("-", "")
            this.month = month.replace("-", "")
            this.year = year.replace("-", "")
            this.gio = gio.replace("-", "")
            this.phut = phut.replace("-", "")
            showInterstitialAds()
        }
        override fun doIt() {
            var cc = CanChi(year.toInt(), month.toInt(), day.toInt(), gio.toInt(), phut.toInt())

            val canchi = cc.canNam+ " " + cc.canGio
            val canchi_html = "<p><span class=\"title1\">Thông tin lá số</span><br>" +
                    "- Ngày Sinh Tây Lịch: " + this.day + "/" + this.month + "/" + this.year + " <br>" +
                    "- Ngày Sinh Âm Lịch: " + cc.lunarCalendar.getLunar().day + "/" + cc.lunarCalendar.getLunar().month+ "/" + cc.lunarCalendar.getLunar().year+ "<br>" +
                    "- Tứ Trụ: năm " + cc.canChiNam + ", tháng " + cc.canChiThang + ", ngày " + cc.canChiNgay + ", giờ " + cc.canChiGio + "<br>" +
                    "- Lưỡng Đầu Kiềm: " + canchi + "\n" +
                    "</p>"
            val canchi_trieuvan = " Dựa theo Tứ Trụ, quý bạn sinh vào năm " + cc.canChiNam + ", " +
                    "tháng " + cc.canChiThang + ", ngày " + cc.canChiNgay + ", " +
                    "giờ " + cc.canChiGio + "<br>" +
                    "- Lưỡng Đầu Kiềm: " + canchi

                    // Pairs each marker with the text given to loadFullHtml: "###1" with the HTML
                    // summary block, "###2" with the sentence form, and the relative menubg.jpg
                    // path with its images/ form.
                    val mapped = HashMap<String,String>()
                    mapped.put("###1",canchi_html)
                    mapped.put("###2",canchi_trieuvan)
                    mapped.put("../images/menubg.jpg","images/menubg.jpg")
                        // The page name is pre + "hl" + Vietnamese.Encode of canchi followed by
                        // cc.canChiGio with every space removed; for example, canchi "A B" and
                        // canChiGio "C D" pass "ABCD" to Encode.
                        val canchi_urlhtml=Config().loadFullHtml(getActivity(),pre+"hl"+Vietnamese.Encode((canchi+cc.canChiGio).replace(" ","")),true,mapped,null,TAG)
                    loadDataWebView(TAG,canchi_urlhtml)
        }
    }
}
