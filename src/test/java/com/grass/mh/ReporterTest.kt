/*
 * Tests the event reporter end to end under Robolectric, reading its JSON cache file and a
 * MockWebServer on the configured port: batches of 50 kept in the cache until a POST succeeds,
 * events left by an earlier run resent once each, events reported before init, page sequence
 * across launches, and the signed install event.
 */
package com.grass.mh

import android.app.Activity
import com.google.gson.JsonParser
import com.norvoTro.eventreporter.EventReporter
import com.norvoTro.eventreporter.config.ReporterConfig
import com.norvoTro.eventreporter.config.UserInfo
import com.norvoTro.eventreporter.event.BaseEvent
import com.norvoTro.eventreporter.event.PageViewEvent
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS

// Each class runs in a JVM of its own (surefire's reuseForks=false), since the reporter is a singleton.

fun RecordedRequest?.eventIds() =
    JsonParser.parseString(this!!.body.readUtf8()).asJsonArray.map { it.asJsonObject["event_id"].asString }

@RunWith(RobolectricTestRunner::class)
class BatchUploadTest {
    @Test
    fun fiftyCachedEventsArePostedAsOneBatchAndLeaveTheCacheOnlyOnSuccess() {
        val server = reportServer()
        // The first POST gets a 500 and the next an empty 200.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse())
        launch()
        // Launch adds a page view and an install event, so 48 more make the 50 the test expects in
        // the first batch.
        repeat(48) { EventReporter.reportEvent(BaseEvent("test_event")) }
        val failed = server.takeRequest(10, SECONDS)
        assertEquals("POST /report/batch HTTP/1.1", failed!!.requestLine)
        assertEquals(50, failed.eventIds().size)
        await { ShadowLog.getLogsForTag("EventCacheManager").any { it.msg.startsWith("批量上报失败") } }
        // The failed batch stays whole in the cache.
        assertEquals(50, cachedEvents().size)

        // A 51st event sets off the retry of 50, leaving one cached.
        EventReporter.reportEvent(BaseEvent("test_event"))
        assertEquals(50, server.takeRequest(10, SECONDS).eventIds().size)
        await { cachedEvents().size == 1 }
        server.shutdown()
    }
}

@RunWith(RobolectricTestRunner::class)
class StartupReReportTest {
    @Test
    fun eventsLeftByAnEarlierRunAreSentAtStartFiftyToABatchEachOnce() {
        val server = reportServer()
        val stale = (1..110).map { "stale$it" }
        // Five OK responses are more than the three batches the 110 stale events need at 50 each.
        repeat(5) { server.enqueue(MockResponse()) }
        File(RuntimeEnvironment.getApplication().filesDir, "event_cache.json")
            .writeText(stale.joinToString(",", "[", "]") { """{"event_name":"stale","event_id":"$it"}""" })
        launch()
        val sent = mutableSetOf<String>()
        // takeRequest returns null after 10 s and the !! in eventIds then fails the test; each
        // batch must hold at most 50 ids, none sent before.
        while (!sent.containsAll(stale)) {
            val batch = server.takeRequest(10, SECONDS).eventIds()
            assertTrue(batch.size <= 50)
            assertTrue(batch.none { it in sent })
            sent += batch
        }
        server.shutdown()
    }
}

@RunWith(RobolectricTestRunner::class)
class PendingEventsTest {
    @Test
    fun eventsReportedBeforeInitAreSentAfterItWithTheCurrentUserType() {
        // Set before launch, so the user is vip when the queued event goes out.
        EventReporter.userInfoProvider = { UserInfo(true, "7") }
        // Built with user type normal; the test expects the cache to show vip instead.
        EventReporter.reportEvent(PageViewEvent("normal", "k", "Earlier", null, null, "k", "Earlier", 1))
        launch()
        await { cachedEvents().any { it["page_name"] == "Earlier" } }
        assertEquals("vip", cachedEvents().single { it["page_name"] == "Earlier" }["user_type"])
    }
}

@RunWith(RobolectricTestRunner::class)
class LaterStartTest {
    @Test
    fun laterStartsGiveRisingPageViewsAndNoSecondInstallEvent() {
        launch()
        launch()
        await { events("page_view").size == 2 && events("install").isNotEmpty() }
        // Gson reads numbers in an untyped map as Double, so seq 2 appears as 2.0.
        val second = events("page_view").single { it["page_seq"] == 2.0 }
        assertEquals("MainActivity", second["referrer_page_name"])
        assertEquals(1, events("install").size)
    }
}

@RunWith(RobolectricTestRunner::class)
class EventParamsTest {
    @Test
    fun eventIdHashesSortedParamsWithHashedSidAndTheProvidersUser() {
        EventReporter.userInfoProvider = { UserInfo(true, "42") }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The config's uid 1 is expected to give way to the provider's 42.
        EventReporter.init(activity.application, "http://127.0.0.1:18080/", ReporterConfig("a", "c", "1", "s1", "d", "id"), activity)
        EventReporter.checkAndReportInstallEvent()
        await { events("install").isNotEmpty() }
        val install = events("install").single()
        assertEquals(md5("s1"), install["sid"])
        assertEquals("42", install["uid"])
        assertEquals(true, install["is_vip"])
        // event_id is expected to be the MD5 of every other param as key=value, sorted by key and
        // joined with &.
        val signed = install.filterKeys { it != "event_id" }.toSortedMap().map { "${it.key}=${it.value}" }
        assertEquals(md5(signed.joinToString("&")), install["event_id"])
    }
}
