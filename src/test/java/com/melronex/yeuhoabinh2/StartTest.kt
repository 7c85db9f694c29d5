/*
 * Checks the launch path end to end: after the splash, MainActivity shows tab 1 with its title in
 * the toolbar, and the tab's WebView has loaded tab1/index.html from the assets.
 */
package com.melronex.yeuhoabinh2

import android.webkit.WebView
import com.melronex.yeuhoabinh2.fragments.Tab1Fragment
import com.valvivik.thuoclobandohungcat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashLeadsToMainActivityOnTab1() {
        val main = startApp()
        val title = main.supportActionBar!!.title
        // Printed to the test output to show where the launch ended.
        println("Arrived at ${main.javaClass.simpleName}, toolbar title: $title")
        assertEquals(main.getString(R.string.tab1), title)
        val tab = main.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(tab is Tab1Fragment)
        val web = tab!!.requireView().findViewById<WebView>(R.id.webView)
        assertEquals("file:///android_asset/tab1/index.html", shadowOf(web).lastLoadedUrl)
    }
}
