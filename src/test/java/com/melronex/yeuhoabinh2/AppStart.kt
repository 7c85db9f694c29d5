package com.melronex.yeuhoabinh2

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app as its launcher does: SplashActivity runs its delay and animations, then the
 * MainActivity that it starts is built from its intent.
 */
fun startApp(): MainActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    // Ten seconds covers the splash delay and animations. isFinishing confirms the splash moved
    // on.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    assertTrue(splash.isFinishing)
    val next = shadowOf(splash).nextStartedActivity
    // Built from the splash's own intent, so its extras reach MainActivity.
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
}
