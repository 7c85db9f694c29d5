/*
 * Robolectric tests that drive MainActivity after startApp: drawer navigation over the ten tabs,
 * back handling on result and home screens, link routing from the JS bridge, the drawer's share,
 * policy, contact and rate items, banner reattachment, interstitial ordering and the rate dialog's
 * conditions. The tests read and set the top-level values isResultScreen, mInterstitialAd and
 * isShowInterstitialAd, which outlive a single test, so reset() restores them first. Delays are
 * reached by advancing the main looper's clock, not by waiting.
 */
package com.melronex.yeuhoabinh2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.melronex.yeuhoabinh2.fragments.Tab1Fragment
import com.valvivik.thuoclobandohungcat.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Without this, a result screen or a used-up ad left by one test would change the back
     * handling or the ad path of the next.
     */
    @Before
    fun reset() {
        isResultScreen = false
        mInterstitialAd = null
        isShowInterstitialAd = true
    }

    /**
     * idleFor runs each task posted to the main looper that falls due within ms of simulated time,
     * which is how the delayed posts of showInterstitialAds and the two-second exit window are
     * reached.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun webView(main: MainActivity) = main.findViewById<WebView>(R.id.webView)
    private fun drawer(main: MainActivity) = main.findViewById<DrawerLayout>(R.id.drawer_layout)
    private fun nav(main: MainActivity, id: Int) =
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    private fun started(main: MainActivity) = shadowOf(main).nextStartedActivity
    /**
     * The shown tab registers its bridge under the name "Android". The cast to the tab 1 type
     * holds only while tab 1 is shown, and every caller uses it right after startApp, before any
     * tab change.
     */
    private fun bridge(main: MainActivity) =
        shadowOf(webView(main)).getJavascriptInterface("Android") as Tab1Fragment.WebAppInterface

    /** Runs the drawer's slide, which Robolectric does not draw. */
    private fun settle(main: MainActivity) = repeat(40) { drawer(main).computeScroll(); idle(20) }

    /**
     * Null until a page has been loaded with loadDataWithBaseURL, so it tells whether a result has
     * been built yet.
     */
    private fun result(main: MainActivity) = shadowOf(webView(main)).lastLoadDataWithBaseURL

    @Test
    fun drawerSwitchesTabsAndCloses() {
        val main = startApp()
        for (id in listOf(R.id.toolbar, R.id.nav_view, R.id.adLayout, R.id.container, R.id.loadingPanel))
            assertNotNull(main.findViewById(id))
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        val tabs = listOf(R.id.nav_tab1, R.id.nav_tab2, R.id.nav_tab3, R.id.nav_tab4, R.id.nav_tab5,
            R.id.nav_tab6, R.id.nav_tab7, R.id.nav_tab8, R.id.nav_tab9, R.id.nav_tab10)
        // The menu must hold exactly the ten tabs followed by rate, share, policy and contact, in
        // that order.
        assertEquals(tabs + listOf(R.id.nav_rate, R.id.nav_share, R.id.nav_policy, R.id.nav_contact),
            (0 until menu.size()).map { menu.getItem(it).itemId })
        val titles = listOf(R.string.tab1, R.string.tab2, R.string.tab3, R.string.tab4, R.string.tab5,
            R.string.tab6, R.string.tab7, R.string.tab8, R.string.tab9, R.string.tab10)
        // Visits tabs 2 to 10 and then tab 1, so the last round checks switching back to the first
        // tab, not just its state at startup.
        for (n in (2..10) + 1) {
            drawer(main).openDrawer(GravityCompat.START)
            settle(main)
            assertTrue(drawer(main).isDrawerOpen(GravityCompat.START))
            nav(main, tabs[n - 1])
            settle(main)
            assertFalse(drawer(main).isDrawerOpen(GravityCompat.START))
            val fragment = main.supportFragmentManager.findFragmentById(R.id.container)!!
            assertEquals("Tab${n}Fragment", fragment.javaClass.simpleName)
            // The activity's lookup must find the WebView of the fragment now in the container, so
            // an older tab's view must not remain there.
            assertSame(fragment.view!!.findViewById<WebView>(R.id.webView), webView(main))
            assertEquals(main.getString(titles[n - 1]), main.supportActionBar!!.title)
        }
    }

    /** A real WebView keeps the form page in its history; here it is pushed by hand. */
    @Test
    fun backWalksHistoryThenLeavesResult() {
        val main = startApp()
        bridge(main).submitForm("1")
        idle(1000)
        assertTrue(isResultScreen)
        val web = shadowOf(webView(main))
        web.pushEntryToHistory("file:///android_asset/tab1/index.html")
        web.pushEntryToHistory("file:///android_asset/tab1/")
        // History has an earlier entry, so the first back calls goBack once and the result screen
        // stays set.
        main.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertEquals("file:///android_asset/tab1/index.html", webView(main).url)
        assertTrue(isResultScreen)
        // goBackInvocations stays at 1, so this second back leaves the result screen by clearing
        // isResultScreen, without another goBack and without finishing.
        main.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(isResultScreen)
        assertFalse(main.isFinishing)
    }

    @Test
    fun backTwiceWithinTwoSecondsGoesHome() {
        val main = startApp()
        main.onBackPressed()
        assertEquals(main.getString(R.string.double_click_to_exit_multi_language), ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        // After 2.1 s the window has lapsed, so this press counts as a new first press: a second
        // toast, no finish, no started activity.
        idle(2100)
        main.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(main.isFinishing)
        assertNull(started(main))
        // 1.9 s after the last press is inside the window, so this press finishes the activity and
        // starts the home screen.
        idle(1900)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        val home = started(main)
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun resultLinksOpenStoreOrChrome() {
        val main = startApp()
        bridge(main).submitForm("2")
        idle(1000)
        for (url in listOf("details?id=com.example.app", "details?id=com.example.app&hl=vi")) {
            bridge(main).openMolUrl("https://play.google.com/store/apps/$url")
            assertEquals("market://details?id=com.example.app", started(main).dataString)
        }
        for (url in listOf("https://example.org/a?b=c", "https://play.google.com/store/apps")) {
            bridge(main).openMolUrl(url)
            assertEquals("googlechrome://navigate?url=$url", started(main).dataString)
        }
    }

    @Test
    fun drawerSharePolicyContactRate() {
        val main = startApp()
        val app = main.getString(R.string.app_name)
        nav(main, R.id.nav_share)
        val share = started(main)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(app))
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.valvivik.thuoclobandohungcat"))
        nav(main, R.id.nav_policy)
        val policy = started(main)
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("googlechrome://navigate?url=" + main.getString(R.string.policy_url), policy.dataString)
        nav(main, R.id.nav_contact)
        val mail = started(main)
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf(main.getString(R.string.nav_header_subtitle)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The expected subject is the subject string, the app name, the version label and 2.4,
        // joined by single spaces.
        assertEquals(main.getString(R.string.email_subject) + " $app " + main.getString(R.string.about_version) + " 2.4",
            mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // No dialog is showing before the rate item is tapped, so the dialog found afterwards
        // comes from nav_rate and not from the launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        nav(main, R.id.nav_rate)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() is AlertDialog)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun bannerMovesToEachNewMainActivity() {
        // adView is one top-level view; each new MainActivity moves it into its own adLayout,
        // leaving the earlier one's layout empty.
        val first = startApp()
        assertSame(first.findViewById<LinearLayout>(R.id.adLayout), adView.parent)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(second.get().findViewById<LinearLayout>(R.id.adLayout), adView.parent)
        assertEquals(0, first.findViewById<LinearLayout>(R.id.adLayout).childCount)
        // recreate builds a fresh instance of the same activity, and the banner must follow it
        // into the new layout.
        second.recreate()
        assertSame(second.get().findViewById<LinearLayout>(R.id.adLayout), adView.parent)
    }

    @Test
    fun interstitialShowsBeforeResultWhenLoaded() {
        // startApp runs twice so that the second launch is not the app's first; the next line
        // needs that launch to have loaded an interstitial.
        startApp()
        val main = startApp()
        val ad = mInterstitialAd!!
        bridge(main).submitForm("3")
        // At 500 ms the pre-ad delay has not passed: no result page yet and the ad is still held.
        // Another 500 ms later the callback has been set, the dismissal has cleared
        // mInterstitialAd and the result has been loaded.
        idle(500)
        assertNull(result(main))
        assertSame(ad, mInterstitialAd)
        idle(500)
        assertNotNull(ad.fullScreenContentCallback)
        assertNull(mInterstitialAd)
        assertEquals("file:///android_asset/tab1/", result(main)!!.baseUrl)
        assertTrue(isResultScreen)
        // With the ad used up, the next submit takes the no-ad path and its result arrives within
        // 100 ms.
        isResultScreen = false
        bridge(main).submitForm("4")
        idle(100)
        assertTrue(isResultScreen)
    }

    /** Each of the first two starts lacks one condition: launches, then the day. */
    @Test
    fun rateDialogNeedsTwoLaunchesAndOneDay() {
        // The rate dialog's counters live in the "apprater" preferences; date_firstlaunch is
        // written here to choose whether a day has passed.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE)
        val dayAgo = System.currentTimeMillis() - 24L * 60 * 60 * 1000
        // First start: more than a day has passed but only one launch has been counted. Second
        // start: two launches, but the date now lies under a day ago. Third: both hold and the
        // dialog shows.
        prefs.edit().putLong("date_firstlaunch", dayAgo - 60_000).commit()
        startApp()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        prefs.edit().putLong("date_firstlaunch", dayAgo + 60_000).commit()
        startApp()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        prefs.edit().putLong("date_firstlaunch", dayAgo - 60_000).commit()
        startApp()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
