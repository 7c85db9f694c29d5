package com.melronex.yeuhoabinh2.base

/**
 * A tab's JS bridge: doIt() builds and shows the result of the submitted form.
 */
interface WebviewInterface {
    /**
     * Every caller in WebAppInterfaceBase runs this on the UI thread.
     */
    fun doIt()
}
