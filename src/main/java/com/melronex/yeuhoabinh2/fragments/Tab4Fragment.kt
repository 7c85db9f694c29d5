/*
 * Sums lunar birth weights and shows a result page chosen by that sum in a WebView. The asset form
 * at tab4/index.html calls submitForm through the "Android" interface, which stores the five
 * fields with dashes stripped. doIt then parses those fields into a CanChi and adds the year,
 * month, day and hour weights in getCanXuong. It loads the page named pre + "hl" + the sum with
 * its decimal point removed, and puts an explanation and the user's data into the map passed to
 * loadFullHtml.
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
import java.math.BigDecimal
import java.util.Locale

class Tab4Fragment : BaseFragment() {
    val TAG = "tab4"
    val pre="$TAG/mol/"
    companion object {
        fun newInstance(instance: Int): Tab4Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab4Fragment()
            fragment.arguments = args
            return fragment
        }
    }



    /**
     * Adds four weights: one matched on c.canChiNam, one indexed by lunar month, one by lunar day,
     * and one matched on c.chiGio. For example, "Giáp Tý" (1.2), lunar month 1 (0.6), lunar day 1
     * (0.5) and hour "Tý" (1.6) give 3.9. A year or hour name with no match adds nothing.
     */
    fun getCanXuong(c: CanChi): BigDecimal {
        val canxuongCanList = arrayOf(
                "Giáp Tý", "Bính Tý", "Mậu Tý", "Canh Tý", "Nhâm Tý",
                "Ất Sửu", "Đinh Sửu", "Kỷ Sửu", "Tân Sửu", "Quý Sửu",
                "Bính Dần", "Mậu Dần", "Canh Dần", "Nhâm Dần", "Giáp Dần",
                "Đinh Mão", "Kỷ Mão", "Tân Mão", "Quý Mão", "Ất Mão",
                "Mậu Thìn", "Canh Thìn", "Nhâm Thìn", "Giáp Thìn", "Bính Thìn",
                "Kỷ Tị", "Tân Tị", "Quý Tị", "Ất Tị", "Đinh Tị",
                "Canh Ngọ", "Nhâm ngọ", "Giáp Ngọ", "Bính Ngọ", "Mậu Ngọ",
                "Tân Mùi", "Quý Mùi", "Ất Mùi", "Đinh Mùi", "Kỷ Mùi",
                "Nhâm Thân", "Giáp Thân", "Bính Thân", "Mậu Thân", "Canh Thân",
                "Quý Dậu", "Ất Dậu", "Đinh Dậu", "Kỷ Dậu", "Tân Dậu",
                "Giáp Tuất", "Bính Tuất", "Mậu Tuất", "Canh Tuất", "Nhâm Tuất",
                "Ất Hợi", "Đinh Hợi", "Kỷ Hợi", "Tân Hợi", "Quý Hợi")
        // Parallel to canxuongCanList, so canxuongValue[i] is the weight for canxuongCanList[i];
        // both hold 60 entries, which is why the loop runs over 0..59.
        val canxuongValue = arrayOf("1.2", "1.6", "1.5", "0.7", "0.5", "0.9", "0.8", "0.8", "0.7", "0.5",
                "0.6", "0.8", "0.9", "0.9", "1.2", "0.7", "1.9", "1.2", "1.2", "0.8",
                "1.2", "1.2", "1", "0.8", "0.8", "0.5", "0.6", "0.7", "0.7", "0.6",
                "0.9", "0.8", "1.5", "1.3", "1.9", "0.8", "0.7", "0.6", "0.5", "0.6",
                "0.7", "0.5", "0.5", "1.4", "0.8", "0.8", "1.5", "1.4", "0.5", "1.6",
                "0.5", "0.6", "1.4", "0.9", "1", "0.9", "1.6", "0.9", "1.7", "0.7")

        // Indexed by lunar month minus one, so its 12 entries cover months 1 to 12; a month
        // outside that range throws ArrayIndexOutOfBoundsException.
        val monthList = arrayOf("0.6", "0.7", "1.8", "0.9", "0.5", "1.6", "0.9", "1.5", "1.8", "1.8", "0.9", "0.5")

        // Indexed by lunar day minus one, so its 30 entries cover days 1 to 30.
        val dayList = arrayOf("0.5", "1", "0.8", "1.5", "1.5", "1.5", "0.8", "1.6", "0.8", "1.6", "0.9", "1.7", "0.8", "1.7", "1.0",
                "0.8", "0.9", "1.8", "0.5", "1.5", "1.0", "0.9", "0.8", "0.9", "1.5", "1.8", "0.7", "0.8", "1.6", "0.6")

        val hourList = arrayOf("Tý", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi")
        // Parallel to hourList, so hourListValue[i] is the weight for the branch hourList[i].
        val hourListValue = arrayOf("1.6", "0.6", "0.7", "1.0", "0.9", "1.6", "1.0", "0.8", "0.8", "0.9", "0.6", "0.6")

        //Tính điểm của ngày âm lịch tương ứng ------------------------------------------
        var mark = BigDecimal.ZERO
        //nam sinh tuong ung voi Can Chi nam
        println(c.canChiNam)
        for (i in 0..59) {
            // Both sides are lowercased, so the "Nhâm ngọ" entry still matches "Nhâm Ngọ"; the
            // loop stops at the first match.
            if (canxuongCanList[i].lowercase(Locale.getDefault()) == c.canChiNam.lowercase(Locale.getDefault())) {
                println("Y" + canxuongValue[i])
                // Building BigDecimal from the string keeps the decimal exact, so 1.2 + 0.6 is
                // exactly 1.8 rather than a binary approximation.
                mark = mark.add(BigDecimal(canxuongValue[i]))
                break
            }
        }

        println("M= " + monthList[c.lunarCalendar.getLunar().month -1])
        // Every month weight has one decimal place, and BigDecimal.add keeps the larger scale, so
        // from here on the sum always has exactly one decimal digit, even when a day weight such
        // as "1" has none.
        mark = mark.add(BigDecimal(monthList[c.lunarCalendar.getLunar().month -1]))
        println("D= " + dayList[c.lunarCalendar.getLunar().day -1])
        mark = mark.add(BigDecimal(dayList[c.lunarCalendar.getLunar().day -1]))

        //gio sinh tuong ung voi Chi Sinh
        println(c.canChiGio)
        for (i in hourList.indices) {
            // Matches on chiGio, the branch alone, while the line above prints canChiGio.
            if (hourList[i].lowercase(Locale.getDefault()) == c.chiGio.lowercase(Locale.getDefault())) {
                println("H= " + hourListValue[i])
                mark = mark.add(BigDecimal(hourListValue[i]))
                break
            }
        }
        return mark
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        urlCurrent = "file:///android_asset/" + TAG + "/index.html"
        getView()!!.findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
        getView()!!.findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
    }

    inner class WebAppInterface: BaseFragment.WebAppInterfaceBase(),WebviewInterface{
        var day = ""
        var month = ""
        var year = ""
        var gio = ""
        var phut = ""
        @JavascriptInterface
        fun  submitForm(day:String,month:String,year:String,gio:String,phut:String ) {
            this.day = day.replace("-", "")
            this.month = month.replace("-", "")
            this.year = year.replace("-", "")
            this.gio = gio.replace("-", "")
            this.phut = phut.replace("-", "")
            showInterstitialAds()
        }
        override fun doIt() {
         var cc = CanChi(year.toInt(), month.toInt(), day.toInt(), gio.toInt(), phut.toInt())
            val messages = "Phép \"Cân Xương Tính Số\" lấy giờ ngày tháng năm sinh (Âm Lịch) phối chuẩn với nhau," +
                    " mỗi can chi, ngày tháng được định lượng theo kiểu \"vàng\" tức là lượng chỉ." +
                    " Cộng lại số lượng chỉ sau khi quy đổi ra sẽ được số cuối cùng. Phương pháp này xem chung cho cả Nam lẫn Nữ." +
                    " Mục đích của phương pháp này chủ yếu là xem chữ \"Phú\" và chỉ mang một giá trị tham khảo nhất định.<br><br>"


            // toPlainString avoids exponent notation, so the sum reads like "3.9" or "4.0".
            val result = getCanXuong(cc).toPlainString()
            val info = "<p><span class=\"title1\">Thông tin của bạn</span><br>" +
                    "- Ngày Sinh Dương Lịch: " + this.day + "/" + this.month + "/" + this.year + " <br>" +
                    "- Ngày Sinh Âm Lịch: " + cc.lunarCalendar.getLunar().day + "/" + cc.lunarCalendar.getLunar().month+ "/" + cc.lunarCalendar.getLunar().year+ "<br>" +
                    "- Tứ Trụ: năm " + cc.canChiNam + ", tháng " + cc.canChiThang + ", ngày " + cc.canChiNgay + ", giờ " + cc.canChiGio + "<br>" +
                    "- Tổng lượng " + result + "</p>"

            var mapped = HashMap<String,String>()
            mapped.put("###1",info)
            mapped.put("../images/menubg.jpg","images/menubg.jpg")
            // "#head" carries a heading followed by the method explanation and the same info block
            // that "###1" carries.
            mapped.put("#head"," <center><h1>\nKẾT QUẢ</h1></center>"+messages+info)
            // Removing the dot maps a sum of 3.9 to page "hl39" and 4.0 to "hl40"; the one fixed
            // decimal place keeps these names unambiguous.
            var htm=Config().loadFullHtml(getActivity(),pre+"hl"+result.trim().replace(".","") ,true,mapped,null,TAG)
            loadDataWebView(TAG,htm)
        }
    }
}
