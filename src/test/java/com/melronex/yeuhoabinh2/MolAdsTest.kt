/*
 * Tests the mol-ads: snippets that the splash stores from the Firebase database, and
 * Config.insertAds placing them in a page by position, installed package and the remote-config
 * blacklist. The Firebase data is read from the JSON file named by the firebase.json system
 * property; useFile and useResource choose that file, and tearDown sets an empty remote config,
 * clears the property and puts the database back online so later tests see no blacklist. A snippet
 * is a "position#html" string, optionally led by a package name.
 */
package com.melronex.yeuhoabinh2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melronex.yeuhoabinh2.fragments.Tab1Fragment
import com.melronex.yeuhoabinh2.util.Config
import com.melronex.yeuhoabinh2.util.Utils
import com.valvivik.thuoclobandohungcat.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MolAdsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file that Utils uses; the getter fetches it on each use.
     */
    private val prefs get() = ctx.getSharedPreferences(SPF_MY_PREFS_FILE, 0)

    @After
    fun tearDown() {
        useFile("""{"remoteconfig": {}}""")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        System.clearProperty("firebase.json")
        FirebaseDatabase.getInstance().goOnline()
    }

    /** Names a file with [json] as the Firebase stand-ins' file; null names none. */
    private fun useFile(json: String?) {
        if (json == null) return run { System.clearProperty("firebase.json") }
        val f = File.createTempFile("firebase", ".json").apply { deleteOnExit(); writeText(json) }
        System.setProperty("firebase.json", f.path)
    }

    private fun useResource() = System.setProperty(
        "firebase.json", File(javaClass.getResource("/firebase.json")!!.toURI()).path)

    private fun blacklist(value: String) {
        // fetchAndActivate must have succeeded by the time it returns; the value becomes
        // blacklist_packet_molads, which insertAds checks before placing anything.
        useFile("""{"remoteconfig": {"blacklist_packet_molads": "$value"}}""")
        assertTrue(FirebaseRemoteConfig.getInstance().fetchAndActivate().isSuccessful)
    }

    /** Stores one snippet per content slot, so insertAds' random pick is fixed. */
    private fun store(regex: String, vararg slots: String) {
        // The count tells insertAds how many numbered slots to read; the regex is what numeric and
        // center positions are counted against.
        prefs.edit().putString(SPF_MOL_AD_REGEX, regex).putInt(SPF_MOL_AD_CONTENT_LENGTH, slots.size).apply()
        slots.forEachIndexed { i, s -> Utils.saveArrayConvert(arrayOf(s), "$SPF_MOL_AD_CONTENT$i", ctx) }
    }

    private fun insert(page: String) = Config().insertAds(page, ctx)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Whether a new listener on the database stand-in gets a delivery. */
    private fun databaseDelivers(): Boolean {
        var got = false
        FirebaseDatabase.getInstance().getReference("mol-ads").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { got = true }
            override fun onCancelled(error: DatabaseError) {}
        })
        // Idling runs the posted delivery, so got is already set by return if the database is
        // online.
        shadowOf(Looper.getMainLooper()).idle()
        return got
    }

    @Test
    fun splashStoresMolAdsFromDatabaseAndTab1ResultCarriesThem() {
        useResource()
        // t0 is taken before the launch so the check near the end can measure the time from the
        // start.
        val t0 = SystemClock.uptimeMillis()
        val main = startApp()
        // The lookbehind matches the empty point just after <body>, which is where numbered
        // positions are counted from.
        assertEquals("(?<=<body>)", prefs.getString(SPF_MOL_AD_REGEX, null))
        assertEquals(6, prefs.getInt(SPF_MOL_AD_CONTENT_LENGTH, -1))
        val slots = (0..5).map { Utils.loadArray("$SPF_MOL_AD_CONTENT$it", main).toList() }
        assertEquals(listOf("head#<p>TOP</p>"), slots[0])
        assertEquals(listOf("end#<p>END</p>"), slots[1])
        assertEquals(listOf("1#<p>ONE</p>"), slots[2])
        assertEquals(listOf("all.all.all#head#<p>ANY</p>"), slots[3])
        assertEquals(slots[0], slots[4])
        // Slot 5 may hold either value, so both are accepted.
        assertTrue(slots[5].toString(), slots[5] == listOf("5#") || slots[5] == listOf("6#"))

        val webView = main.findViewById<WebView>(R.id.webView)
        (shadowOf(webView).getJavascriptInterface("Android") as Tab1Fragment.WebAppInterface).submitForm("1")
        idle(1000)
        val data = shadowOf(webView).lastLoadDataWithBaseURL.data
        // The head snippets of slots 0, 3 and 4 come before <html> in slot order, the "1" snippet
        // sits at the first regex match right after <body>, and the end snippet follows </html>.
        assertTrue(data, data.startsWith("<p>TOP</p><p>ANY</p><p>TOP</p><html>"))
        assertTrue(data, data.contains("<body><p>ONE</p>\n<h3>"))
        assertTrue(data, data.endsWith("</html><p>END</p>"))

        // The database must still deliver at 31.9 s after the start and must no longer deliver 200
        // ms later, so the app takes it offline in that span.
        idle(t0 + 31_900 - SystemClock.uptimeMillis())
        assertTrue(databaseDelivers())
        idle(200)
        assertTrue(!databaseDelivers())
    }

    @Test
    fun insertAdsPlacesSnippetsByPosition() {
        blacklist("")
        store(",", "head#H", "end#E", "center#C", "3#D", "9#N", "length-1/2#L", "end#x#y", "noType")
        // The comma matches are dropped. H leads and E follows the last part; with four matches D
        // lands at the third and both L and C at the second; 9 lies past the last match and ends
        // up after E; end#x#y splits only at its first #; noType adds nothing.
        assertEquals("H01LC2D34ENx#y", insert("0,1,2,3,4"))
    }

    @Test
    fun packageSnippetNeedsInstalledPackageOrAllAndOnlyFirstApplies() {
        // An empty blacklist lets insertion go ahead.
        blacklist("")
        val pkg = "com.example.installed"
        shadowOf(ctx.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        store(",", "com.example.absent#head#A", "$pkg#end#B", "all.all.all#0#C", "head#H")
        // The absent package's snippet is skipped and only the first qualifying package-led
        // snippet applies: B here drops C, and in the second list C drops B, placed at the first
        // match.
        assertEquals("H012B", insert("0,1,2"))
        store(",", "com.example.absent#head#A", "all.all.all#1#C", "$pkg#end#B")
        assertEquals("0C12", insert("0,1,2"))
    }

    @Test
    fun insertAdsReturnsPageUnchangedWhenBlockedOrNothingStored() {
        store(",", "head#H")
        // Each value must block insertion: ALL with spaces, all_apps inside a comma list, and the
        // app's own package id in capitals.
        for (value in listOf(" ALL ", "x,all_apps", "com.example.other,COM.VALVIVIK.THUOCLOBANDOHUNGCAT")) {
            blacklist(value)
            assertEquals(value, "a,b", insert("a,b"))
        }
        blacklist("small")
        assertEquals("Hab", insert("a,b"))
        // A stored count of zero, or an empty regex, also leaves the page as it is.
        prefs.edit().putInt(SPF_MOL_AD_CONTENT_LENGTH, 0).apply()
        assertEquals("a,b", insert("a,b"))
        prefs.edit().putInt(SPF_MOL_AD_CONTENT_LENGTH, 1).putString(SPF_MOL_AD_REGEX, "").apply()
        assertEquals("a,b", insert("a,b"))
    }

    @Test
    fun firstLaunchLoadsInterstitialOnlyWhenRemoteConfigAllows() {
        mInterstitialAd = null
        // On a first launch, mol-ads-global set to false keeps the interstitial from loading; the
        // later launch with no file loads one anyway.
        useFile("""{"database": {"mol-ads": {"mol-ads-global": {"enable": false}}}, "remoteconfig": {}}""")
        startApp()
        assertNull(mInterstitialAd)
        useFile(null)
        startApp()
        assertNotNull("later launch", mInterstitialAd)

        mInterstitialAd = null
        // Removing this flag makes the next start count as a first launch again, now with the
        // resource's config.
        prefs.edit().remove(SPF_MY_FIRST_TIME).apply()
        useResource()
        startApp()
        assertNotNull(mInterstitialAd)
    }
}
