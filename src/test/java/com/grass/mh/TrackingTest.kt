/*
 * Checks click tracking under Robolectric: a finger down and up on the decor view yields one
 * page_click mapped through PageMapUtil while still reaching the player's start button, an
 * unmapped activity falls back to its own name, and a row tap and a download tap each report
 * ad_click for their own ad.
 */
package com.grass.mh

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.grass.mh.utils.PageMapUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageClickTest {
    @Test
    fun fingerUpIsAPageClickWithTruncatedPercentsAndStillReachesTheViews() {
        val activity = launch()
        var reached = false
        // Returning false records the touch without consuming it.
        activity.videoPlayer.startButton.setOnTouchListener { _, _ -> reached = true; false }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50f, 80f, 0))
        }
        assertTrue(reached)
        await { events("page_click").isNotEmpty() }
        // With the 320 by 470 screen the test expects, 50/320 is 15.6 and 80/470 is 17.0, expected
        // truncated to 15 and 17.
        val expected = mapOf(
            "page_name" to "home", "event_code" to "home_click", "x" to 50.0, "y" to 80.0,
            "x_percent" to 15.0, "y_percent" to 17.0, "screen_width" to 320.0, "screen_height" to 470.0,
        )
        assertEquals(expected, events("page_click").single().filterKeys { it in expected })
    }
}

class PageMapUtilTest {
    @Test
    fun unknownActivityFallsBackToItsOwnName() {
        // No map entry, so the name stays and the code is page_click.
        assertEquals(Pair("OtherActivity", "page_click"), PageMapUtil.getPageInfo("OtherActivity"))
    }
}

@RunWith(RobolectricTestRunner::class)
class AdClickTest {
    @Test
    fun tappingAnAdOrItsDownloadButtonReportsThatAd() {
        val activity = launch()
        // Waits until both ad rows exist.
        await { activity.adList.childCount == 2 }
        activity.adList.getChildAt(0).performClick()
        activity.adList.getChildAt(1).requireViewById<View>(R.id.tv_download).performClick()
        await { events("ad_click").size == 2 }
        assertEquals(
            setOf(1.0 to "https://example.com/ad/1", 2.0 to "https://example.com/ad/2"),
            events("ad_click").map { it["ad_id"] to it["ad_link"] }.toSet()
        )
    }
}
