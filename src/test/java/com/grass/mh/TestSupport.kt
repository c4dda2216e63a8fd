package com.grass.mh

import android.os.Looper
import com.google.gson.Gson
import com.norvoTro.eventreporter.cache.EventCacheManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** The events in the reporter's cache file, read as the next run would read them. */
fun cachedEvents(): List<Map<String, Any>> =
    Gson().fromJson(File(RuntimeEnvironment.getApplication().filesDir, "event_cache.json").readText(), EventCacheManager.EventListTypeToken().type)
        ?: emptyList()

fun cachedNames(prefix: String = "") = cachedEvents().map { it["event_name"] as String }.filter { it.startsWith(prefix) }

/** Runs the main looper until the condition holds; the reporter works on background threads. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The report back end on the port of the domain setting. */
fun reportServer() = MockWebServer().apply { start(18080) }
