package com.melronex.yeuhoabinh2

import com.valvivik.thuoclobandohungcat.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashLeadsToMainActivityOnTab1() {
        val main = startApp()
        val title = main.supportActionBar!!.title
        println("Arrived at ${main.javaClass.simpleName}, toolbar title: $title")
        assertEquals(main.getString(R.string.tab1), title)
    }
}
