/*
 * Robolectric tests of each tab's result: open opens the tab from the drawer and returns its typed
 * bridge, submitForm sends the form values, and page checks the loaded result. Tab holds the open
 * tab's number so page can check the base URL. The last tests call the calculations directly:
 * season and hour boundaries, zodiac date ranges, the weight table and Vietnamese.Encode.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Looper
import android.webkit.WebView
import com.google.android.material.navigation.NavigationView
import com.melronex.yeuhoabinh2.MainActivity
import com.melronex.yeuhoabinh2.startApp
import com.melronex.yeuhoabinh2.util.CanChi
import com.melronex.yeuhoabinh2.util.Vietnamese
import com.valvivik.thuoclobandohungcat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private lateinit var main: MainActivity
    private var tab = 0

    private val nav = intArrayOf(
        R.id.nav_tab1, R.id.nav_tab2, R.id.nav_tab3, R.id.nav_tab4, R.id.nav_tab5,
        R.id.nav_tab6, R.id.nav_tab7, R.id.nav_tab8, R.id.nav_tab9, R.id.nav_tab10
    )

    private fun webView() = main.findViewById<WebView>(R.id.webView)

    /** Starts the app, opens tab [n] from the drawer and returns the page's `Android` bridge. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> open(n: Int): T {
        main = startApp()
        tab = n
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(nav[n - 1], 0)
        // Idling runs the drawer's fragment change before the new WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView()).getJavascriptInterface("Android") as T
    }

    /**
     * Lets the submitted form produce its result and returns the loaded page, after checking its
     * base URL, the injected bridge script before </body> and that it holds each of [texts].
     */
    private fun page(vararg texts: String): String {
        // One second of looper time lets the delayed result build run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val load = shadowOf(webView()).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/tab$tab/", load.baseUrl)
        val d = load.data
        val js = d.indexOf("Android.openMolUrl")
        // js > 0 also rules out a missing script, where indexOf gives -1.
        assertTrue(d, js > 0 && js < d.indexOf("</body>"))
        texts.forEach { assertTrue("$it in $d", d.contains(it)) }
        return d
    }

    @Test
    fun tab1ShowsTheChosenSection() {
        open<Tab1Fragment.WebAppInterface>(1).submitForm("3")
        page("Thước Lỗ Ban: cung Ly")
    }

    @Test
    fun tab2ShowsSeasonAndHourWithHeading() {
        open<Tab2Fragment.WebAppInterface>(2).submitForm("3", "10", "7", "1990")
        // The "#head" marker must not be left in the page.
        assertFalse(page("mùa Hạ, giờ Dần", "<h2>Kết quả</h2>").contains("#head"))
    }

    @Test
    fun tab3ShowsReadingWithLunarDateAndPillars() {
        // Day 24, month 5, 1985, 2:30 gives lunar 5/4/1985 and these four pillars.
        open<Tab3Fragment.WebAppInterface>(3).submitForm("24", "5", "1985", "2", "30")
        val d = page(
            "Lưỡng Đầu Kiềm: năm Ất, giờ Quý Sửu",
            "Ngày Sinh Âm Lịch: 5/4/1985",
            "Tứ Trụ: năm Ất Sửu, tháng Tân Tị, ngày Quý Hợi, giờ Quý Sửu",
            "quý bạn sinh vào năm Ất Sửu, tháng Tân Tị, ngày Quý Hợi, giờ Quý Sửu"
        )
        // No "###" marker may be left unreplaced.
        assertFalse(d.contains("###"))
    }

    @Test
    fun tab4ShowsReadingOfTheWeightSum() {
        // 15/8/1990 at 10:00 sums to 5.6, read as 5 lượng 6 chỉ.
        open<Tab4Fragment.WebAppInterface>(4).submitForm("15", "8", "1990", "10", "0")
        val d = page(
            "Cân xương tính số: 5 lượng 6 chỉ",
            "KẾT QUẢ",
            "Ngày Sinh Âm Lịch: 25/6/1990",
            "Tứ Trụ: năm Canh Ngọ, tháng Quý Mùi, ngày Nhâm Tý, giờ Ất Tị",
            "Tổng lượng 5.6"
        )
        assertFalse(d.contains("###1") || d.contains("#head"))
    }

    @Test
    fun tab5DrawsOneOfTheGendersReadings() {
        open<Tab5Fragment.WebAppInterface>(5).submitForm("nu")
        val m = Regex("quẻ số (\\d+) \\((.+?)\\)").find(page())!!
        // The number may differ between runs, so only its range and the gender are checked.
        assertTrue(m.groupValues[1].toInt() in 1..59)
        assertEquals("nữ", m.groupValues[2])
    }

    @Test
    fun tab6ShowsSignForDayAndGender() {
        open<Tab6Fragment.WebAppInterface>(6).submitForm("23", "7", "nu")
        page("Cung hoàng đạo Sư Tử (23/7 - 22/8): nữ")
    }

    @Test
    fun tab7ShowsYearAndGender() {
        open<Tab7Fragment.WebAppInterface>(7).submitForm("1985", "nu")
        page("Tử vi tuổi Ất Sửu (1985), nữ mạng")
    }

    @Test
    fun tab8ShowsBuildYearForBirthYear() {
        open<Tab8Fragment.WebAppInterface>(8).submitForm("1990", "2027")
        val d = page("tuổi Canh Ngọ (1990) làm nhà năm Đinh Mùi (2027)", "KẾT QUẢ")
        assertFalse(d.contains("#head"))
    }

    @Test
    fun tab9ShowsNameReading() {
        open<Tab9Fragment.WebAppInterface>(9).submitForm("Lan")
        page("<h3>Xem bói tên</h3>")
    }

    @Test
    fun tab10ShowsWishReading() {
        open<Tab10Fragment.WebAppInterface>(10).submitForm("Đỗ đạt")
        page("<h3>Lời ước</h3>")
    }

    @Test
    fun tab2SeasonBoundaries() {
        val bridge = open<Tab2Fragment.WebAppInterface>(2)
        val hours = listOf("Tý", "Sửu", "Dần", "Mão", "Thìn", "Tị", "Ngọ", "Mùi")
        // Each pair is day to month; round i sends hour index i + 1 and expects hours[i]. The
        // pairs straddle each boundary: 4/4 Đông and 5/4 Xuân, 6/7 Xuân and 7/7 Hạ, 7/10 Hạ and
        // 8/10 Thu, 5/1 Thu and 6/1 Đông.
        listOf(
            4 to 4 to "Đông", 5 to 4 to "Xuân", 6 to 7 to "Xuân", 7 to 7 to "Hạ",
            7 to 10 to "Hạ", 8 to 10 to "Thu", 5 to 1 to "Thu", 6 to 1 to "Đông"
        ).forEachIndexed { i, (date, season) ->
            bridge.submitForm("${i + 1}", "${date.first}", "${date.second}", "2000")
            // The trailing space ends the hour name so a longer name cannot match.
            page("mùa $season, giờ ${hours[i]} ")
        }
    }

    @Test
    fun tab6SignBoundaries() {
        // getZodiacVi is called on a fragment that is never attached.
        val f = Tab6Fragment()
        mapOf(
            (19 to 1) to "maket", (20 to 1) to "baobinh", (17 to 2) to "baobinh",
            (18 to 2) to "songngu", (29 to 2) to "songngu", (20 to 3) to "bachduong",
            (22 to 7) to "cugiai", (23 to 7) to "sutu", (21 to 12) to "nhanma",
            (22 to 12) to "maket", (31 to 12) to "maket"
        ).forEach { (dm, sign) -> assertEquals("$dm", sign, f.getZodiacVi(dm.first, dm.second)) }
        // Dates that do not exist, 30/2 and 31/4, and month 13 give null.
        assertNull(f.getZodiacVi(30, 2))
        assertNull(f.getZodiacVi(31, 4))
        assertNull(f.getZodiacVi(1, 13))
    }

    /**
     * Nhâm Ngọ 0.8 (table spelling "Nhâm ngọ") + month 1 0.6 + day 18 1.8 + hour Ngọ 1.0 = 4.2;
     * Ất Sửu 0.9 + month 4 0.9 + day 5 1.5 + hour Sửu 0.6 = 3.9.
     */
    @Test
    fun tab4WeightTable() {
        val f = Tab4Fragment()
        // toPlainString compares the decimal as written, so the scale must also give one decimal
        // place.
        assertEquals("4.2", f.getCanXuong(CanChi(2002, 3, 1, 12, 0)).toPlainString())
        assertEquals("3.9", f.getCanXuong(CanChi(1985, 5, 24, 2, 30)).toPlainString())
    }

    @Test
    fun vietnameseEncodeDropsMarks() {
        assertEquals("At Suu", Vietnamese.Encode("Ất Sửu"))
        assertEquals("Dinh Dau", Vietnamese.Encode("Đinh Dậu"))
        assertEquals("Ky Ti", Vietnamese.Encode("Kỷ Tị"))
        assertEquals("dong", Vietnamese.Encode("đông"))
        // Text without marks passes unchanged, digits and hyphen included.
        assertEquals("Nham Ty-2 ok", Vietnamese.Encode("Nham Ty-2 ok"))
    }
}
