/*
 * Tests the analytics player under Robolectric: launchVideo opens MainActivity on a 10 s video the
 * shadow MediaPlayer knows, step acts and then waits for a count of video_ events in the cache,
 * advance moves the main looper's clock, and drag sends a down and an up on the seek bar. Events
 * are expected in order, and a drag counts as forward or rewind only with a duration and a move.
 */
package com.grass.mh

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.SeekBar
import app.video.JoinUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.time.Duration

const val VIDEO = "https://example.com/video.mp4"

/** MainActivity started on a 10 s video, which the test's MediaPlayer knows. */
fun launchVideo(): MainActivity {
    // MediaInfo(10_000, 0) gives a 10,000 ms duration and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), MediaInfo(10_000, 0))
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO))
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** Does the step, then waits for the video events to number n. */
fun step(n: Int, action: () -> Unit) {
    action()
    await { cachedNames("video_").size == n }
}

fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** A finger drag on the seek bar from one x to another. */
fun SeekBar.drag(fromX: Float, toX: Float) {
    // Just a down at fromX and an up at toX at mid height, with no moves in between.
    for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_UP to toX)) {
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, height / 2f, 0))
    }
}

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    @Test
    fun startPauseResumeAndEndBecomeVideoEvents() {
        val start = launchVideo().videoPlayer.startButton
        // The clicks play, pause after 2 s and resume, then 10 s more runs to the end.
        step(2) { start.performClick() }
        step(3) { advance(2); start.performClick() }
        step(4) { start.performClick() }
        step(5) { advance(10) }
        assertEquals(listOf("video_view", "video_play", "video_pause", "video_play", "video_complete"), cachedNames("video_"))
        val complete = events("video_complete").single()
        // Gson yields 10000.0 for the 10,000 ms duration.
        assertEquals(VIDEO to 10_000.0, complete["video_url"] to complete["duration"])
    }
}

@RunWith(RobolectricTestRunner::class)
class SeekTest {
    @Test
    fun dragAheadIsForwardAndBehindIsRewindButNotWithoutDurationOrMovement() {
        val player = launchVideo().videoPlayer
        val bar = player.seekBar
        // Before play there is no duration, so this drag is expected to report nothing.
        bar.drag(0f, bar.width.toFloat())
        step(2) { player.startButton.performClick() }
        // Still at the start, a drag to x 0 is no move and reports nothing; advance then plays 1
        // s.
        bar.drag(0f, 0f)
        advance(1)
        step(3) { bar.drag(0f, bar.width * 0.75f) }
        // Three quarters of 10 s is about 7,500 ms.
        assertTrue(player.currentPositionWhenPlaying >= 5_000)
        step(4) { bar.drag(0f, 0f) }
        assertTrue(player.currentPositionWhenPlaying < 1_000)
        assertEquals(listOf("video_view", "video_play", "video_forward", "video_rewind"), cachedNames("video_"))
    }
}

class JoinUtilsTest {
    @Test
    fun delimiterGoesOnlyBetweenTokens() {
        assertEquals("a, b, c", JoinUtils.join(", ", listOf("a", "b", "c")))
        assertEquals("", JoinUtils.join(", ", emptyList<String>()))
    }
}
