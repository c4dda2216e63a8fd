/*
 * One launch must point the API client at the configured domain and leave just two cached events:
 * a page view named MainActivity and an install event.
 */
package com.grass.mh

import com.norvoTro.eventreporter.api.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startInitialisesReporterAndQueuesPageViewAndInstall() {
        launch()
        assertEquals("http://127.0.0.1:18080/", ApiClient.retrofit!!.baseUrl().toString())
        await { cachedEvents().size == 2 }
        val pageView = cachedEvents().single { it["event_name"] == "page_view" }
        assertEquals("MainActivity", pageView["page_name"])
        assertEquals(listOf("install"), cachedNames("install"))
    }
}
