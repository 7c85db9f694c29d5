/*
 * Robolectric tests pin down the app's biorhythm day counts, the CanChi pillars, BoiKieuSingleTon
 * line picking, two-digit day padding, the connectivity check and tag cutting from a gzip asset.
 * Methods that only print are checked through stdout, which buffers System.out and returns the
 * printed lines. Dates go in as year, 1-based month and day, and the helpers convert the month for
 * GregorianCalendar. Fragment tests start the app with startApp and read the fragment shown in
 * R.id.container; the Tab3 test must idle the main looper after the menu action so that fragment
 * is in place first.
 */
package com.melronex.yeuhoabinh2.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.melronex.yeuhoabinh2.base.BaseFragmentCore
import com.melronex.yeuhoabinh2.fragments.Tab3Fragment
import com.melronex.yeuhoabinh2.startApp
import com.valvivik.thuoclobandohungcat.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /**
     * Runs block with System.out sent to an autoflushing UTF-8 stream on a buffer; the finally
     * puts the old stream back even when block throws, so a failed assertion inside cannot leave
     * later output swallowed.
     */
    private fun stdout(block: () -> Unit): List<String> {
        val old = System.out
        val buf = ByteArrayOutputStream()
        System.setOut(PrintStream(buf, true, "UTF-8"))
        try { block() } finally { System.setOut(old) }
        // lines() turns a trailing newline into a final empty string, which is why callers filter
        // out empty lines or test with containsAll.
        return buf.toString("UTF-8").lines()
    }

    /**
     * GregorianCalendar months start at 0, so m - 1 turns month 12 of 2019 into December rather
     * than January 2020.
     */
    private fun days(y1: Int, m1: Int, d1: Int, y2: Int, m2: Int, d2: Int) =
        NhipSinhHocUtils.daysBetween(GregorianCalendar(y1, m1 - 1, d1), GregorianCalendar(y2, m2 - 1, d2))

    /**
     * Hour defaults to 2, which (2 + 1) % 24 / 2 = 1 places in the Sửu band.
     */
    private fun cc(y: Int, m: Int, d: Int, h: Int = 2) = CanChi(y, m, d, h, 0)

    private fun current(main: FragmentActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.container)!!

    @Test
    fun biorhythmThirtyDaysAfterBirth() {
        assertEquals("56|97.11|71.69|22.97|1.53|2.68|29.84|57.45|Biểu Đồ Sinh Học Của Người Sinh Ngày 1/1/2000 <br /> Trong Ngày 31/1/2000",
            NhipSinhHocUtils().getFullResultNsh(2000, 1, 1, 2000, 1, 31))
        assertEquals(listOf("r = 56|24.02|81.17|54.75|50|64.4|32.59|92|Biểu Đồ Sinh Học Của Người Sinh Ngày 20/1/1991 <br /> Trong Ngày 13/3/2019"),
            stdout { NhipSinhHocUtils.main(arrayOf()) }.filter { it.isNotEmpty() })
    }

    @Test
    fun daysBetweenAcrossYearsAndLeapYearsEitherOrder() {
        // Swapping the two dates gives the same count, so the result is a distance, not a signed
        // difference.
        assertEquals(6, days(2019, 12, 30, 2020, 1, 5))
        assertEquals(6, days(2020, 1, 5, 2019, 12, 30))
        assertEquals(366, days(2020, 1, 1, 2021, 1, 1))
        assertEquals(366, days(2021, 1, 1, 2020, 1, 1))
        // 1 Mar 2019 to 1 Mar 2020 takes in 29 Feb 2020, giving 366; the following year has no 29
        // Feb, giving 365.
        assertEquals(366, days(2019, 3, 1, 2020, 3, 1))
        assertEquals(365, days(2020, 3, 1, 2021, 3, 1))
        // Ten years plus the leap days of 2000, 2004 and 2008: 3650 + 3 = 3653.
        assertEquals(3653, days(2010, 1, 1, 2000, 1, 1))
        assertEquals(2, days(2020, 3, 1, 2020, 2, 28))
        val u = NhipSinhHocUtils()
        assertEquals("50", u.getResultNsh(NhipSinhHocUtils.Item.TheLuc, 2000, 1, 1, 2000, 1, 24))
        // The target date lies 63 days before the birth date, and a value still comes back instead
        // of an error.
        assertEquals("50", u.getResultNsh(NhipSinhHocUtils.Item.TienBac, 2000, 3, 5, 2000, 1, 2))
        assertThrows(NumberFormatException::class.java) { u.getFullResultNsh("x", "1", "1", "2000", "1", "1") }
    }

    @Test
    fun canChiMainPrintsFourPillarsOf24May1985() {
        val out = stdout { CanChi.main(arrayOf()) }
        assertTrue(out.containsAll(listOf("Năm: Ất Sửu", "Tháng: Tân Tị", "Ngày: Quý Hợi", "Giờ: Quý Sửu")))
    }

    @Test
    fun hourBranchCoversTwoHourBands() {
        val chi = "Tý,Sửu,Dần,Mão,Thìn,Tị,Ngọ,Mùi,Thân,Dậu,Tuất,Hợi".split(",")
        // The expected branch follows (h + 1) % 24 / 2: 23 and 0 give Tý, 1 and 2 give Sửu, up to
        // 21 and 22 for Hợi; h = 24 gives 25 % 24 / 2 = 0, so 24 also reads as Tý.
        for (h in 0..24) assertEquals("hour $h", chi[(h + 1) % 24 / 2], cc(1985, 5, 24, h).chiGio)
        assertEquals("Giáp Tý", cc(1985, 5, 25, 0).canChiGio)
        assertEquals("Ất Hợi", cc(1985, 5, 25, 22).canChiGio)
        // Unlike 24, hour 25 does not wrap around: reading chiGio throws.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { cc(1985, 5, 24, 25).chiGio }
    }

    @Test
    fun dayPillarCountsFromReference() {
        stdout {
            assertEquals("Giáp Tý", cc(1985, 5, 25).canChiNgay)
            assertEquals("Quý Hợi", cc(1985, 5, 24).canChiNgay)
            // The day pillar repeats every 60 days: 25 May to 24 Jul 1985 is 31 + 29 = 60 days,
            // back to Giáp Tý, and the day before is again Quý Hợi.
            assertEquals("Giáp Tý", cc(1985, 7, 24).canChiNgay)
            assertEquals("Quý Hợi", cc(1985, 7, 23).canChiNgay)
            assertEquals("Quý Hợi", cc(1985, 3, 25).canChiNgay)
            assertEquals("Giáp Tý", cc(1985, 3, 26).canChiNgay)
            // 31 Jan 1984 lies 366 + 114 = 480 days, eight cycles, before 25 May 1985.
            assertEquals("Giáp Tý", cc(1984, 1, 31).canChiNgay)
        }
    }

    @Test
    fun yearAndMonthPillarsFollowLunarDate() {
        assertEquals("Giáp Thìn", cc(2024, 3, 1).canChiNam)
        // The year pillar changes between 9 and 10 Feb 2024, not on 1 Jan; likewise 1 Jan 2000
        // still has Kỷ Mão.
        assertEquals("Quý Mão", cc(2024, 2, 9).canChiNam)
        assertEquals("Giáp Thìn", cc(2024, 2, 10).canChiNam)
        assertEquals("Canh Thìn", cc(2000, 6, 1).canChiNam)
        assertEquals("Kỷ Mão", cc(2000, 1, 1).canChiNam)
        assertEquals("Canh Tý", cc(1900, 6, 1).canChiNam)
        assertEquals("Ất Mão", cc(2095, 6, 1).canChiNam)
        assertEquals("Tân Tị", cc(1985, 5, 24).canChiThang)
        assertEquals("Bính Dần", cc(2024, 2, 10).canChiThang)
        assertEquals("Đinh Sửu", cc(2025, 1, 10).canChiThang)
        assertEquals("Canh Dần", cc(1986, 2, 15).canChiThang)
    }

    @Test
    fun boiKieuReadsShippedLines() {
        val b = BoiKieuSingleTon.getInstance(RuntimeEnvironment.getApplication())
        assertEquals(20, b.data.size)
        assertEquals("1. Việc đang lo rồi sẽ có lối ra.", b.data[0])
        assertEquals("Trong nhà có chuyện vui nhỏ", b.removeHeadNumber(b.data[b.getLine(97, 5, b.data.size)]))
    }

    @Test
    fun boiKieuClampsLinesAndStripsNumbers() {
        val b = BoiKieuSingleTon.getInstance(RuntimeEnvironment.getApplication())
        // With 5 and 100, inputs from 94 upwards come back as 94, and lower ones, down to 0, pass
        // through unchanged.
        assertEquals(94, b.getLine(97, 5, 100))
        assertEquals(94, b.getLine(95, 5, 100))
        assertEquals(94, b.getLine(94, 5, 100))
        assertEquals(93, b.getLine(93, 5, 100))
        assertEquals(0, b.getLine(0, 5, 100))
        assertEquals("Abc", b.removeHeadNumber("12. Abc"))
        val ctx: Context = RuntimeEnvironment.getApplication()
        assertTrue(b.ReadFromfileGzipLineByLine("tab3/mol/none", ctx).isEmpty())
        assertTrue(b.ReadFromfileGzipLineByLine("tab3/index.html", ctx).isEmpty())
    }

    @Test
    fun dayToStringPadsToTwoDigits() {
        val f = BaseFragmentCore()
        // One-digit values get a leading 0 and two-digit ones pass through; "" cannot be parsed as
        // a number and throws.
        assertEquals("07", f.dayToString("7"))
        assertEquals("09", f.dayToString("09"))
        assertEquals("10", f.dayToString("10"))
        assertEquals("12", f.dayToString("12"))
        assertThrows(NumberFormatException::class.java) { f.dayToString("") }
    }

    @Test
    fun isConnectedOnlyForCellularWifiOrEthernet() {
        val main = startApp()
        val f = current(main) as BaseFragmentCore
        val cm = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork
        for ((t, want) in listOf(TRANSPORT_WIFI to true, TRANSPORT_CELLULAR to true,
                TRANSPORT_ETHERNET to true, TRANSPORT_BLUETOOTH to false)) {
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(t)
            shadowOf(cm).setNetworkCapabilities(net, caps)
            // Only Wi-Fi, cellular and Ethernet count; Bluetooth on its own reads as not
            // connected.
            assertEquals("transport $t", want, f.isConnected())
        }
        shadowOf(cm).setActiveNetworkInfo(null)
        assertNull(cm.activeNetwork)
        assertFalse(f.isConnected())
    }

    @Test
    fun loadFullBodyCutsTaggedTextFromGzipAsset() {
        val main = startApp()
        // Opens tab 3 through the navigation menu; the idle that follows runs the queued fragment
        // change so that current() finds a Tab3Fragment.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_tab3, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val f = current(main) as Tab3Fragment
        val file = "tab3/mol/hlAtQuyQuySuu"
        assertEquals("Lưỡng Đầu Kiềm: năm Ất, giờ Quý Sửu", f.loadFullBody(file, "h3"))
        assertEquals("###2", f.loadFullBody(file, "p"))
        // Tag b, and a file that does not exist, both end in StringIndexOutOfBoundsException
        // instead of an empty result.
        assertThrows(StringIndexOutOfBoundsException::class.java) { f.loadFullBody(file, "b") }
        assertThrows(StringIndexOutOfBoundsException::class.java) { f.loadFullBody("tab3/mol/none", "h3") }
    }
}
