package com.grass.mh

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The host's part in starting the app, not a test: Robolectric launches MainActivity and runs its
 * main looper for five seconds, with the app's log on the console. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        launch()
        val end = System.currentTimeMillis() + 5_000
        await { System.currentTimeMillis() > end }
    }
}
