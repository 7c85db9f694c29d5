package com.melronex.yeuhoabinh2.base

/**
 * Back handling that MainActivity hands to the fragment shown on a result screen.
 */
interface IOnBackPressed {
    /**
     * Called from back presses, so it runs on the UI thread.
     */
    fun callBackPress()
}
