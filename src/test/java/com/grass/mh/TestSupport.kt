package com.grass.mh

import android.os.Looper
import com.google.gson.Gson
import com.norvoTro.eventreporter.cache.EventCacheManager
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** The events in the reporter's cache file; a file caught half written reads as none. */
fun cachedEvents(): List<Map<String, Any>> = runCatching<List<Map<String, Any>>?> {
    val file = File(RuntimeEnvironment.getApplication().filesDir, "event_cache.json")
    Gson().fromJson(file.readText(), EventCacheManager.EventListTypeToken().type)
}.getOrNull() ?: emptyList()

fun cachedNames(prefix: String = "") = cachedEvents().map { it["event_name"] as String }.filter { it.startsWith(prefix) }

/** Runs the main looper until the condition holds; the reporter works on background threads. */
fun await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
    fail("timed out")
}

/** The report back end on the port of the domain setting. */
fun reportServer() = MockWebServer().apply { start(18080) }

fun events(name: String) = cachedEvents().filter { it["event_name"] == name }

fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
