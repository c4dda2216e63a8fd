/*
 * One shared tracker reports a PageViewEvent per call, reading the user type from the reporter at
 * call time, then remembers this page as the next call's referrer.
 */
package com.norvoTro.eventreporter.tracker

import android.app.Activity
import com.norvoTro.eventreporter.EventReporter
import com.norvoTro.eventreporter.event.PageViewEvent

/** Reports a page view for each tracked activity, with the page before it as referrer. */
class ActivityTracker private constructor() {

    companion object {
        val instance = ActivityTracker()
    }

    private var lastPageKey: String? = null
    private var lastPageName: String? = null
    /**
     * Raised before use, so the first page view in a JVM has seq 1 and the next 2.
     */
    private var pageSeq = 0

    /**
     * Locks the numbering, the report and the referrer update as one step.
     */
    @Synchronized
    fun trackActivity(activity: Activity) {
        val pageKey = activity.javaClass.name
        val pageName = activity.javaClass.simpleName
        EventReporter.reportEvent(
            PageViewEvent(
                userType = if (EventReporter.getUserInfo().isVip) "vip" else "normal",
                pageKey = pageKey,
                pageName = pageName,
                referrerPageKey = lastPageKey,
                referrerPageName = lastPageName,
                currentPageKey = pageKey,
                currentPageName = pageName,
                pageSeq = ++pageSeq
            )
        )
        lastPageKey = pageKey
        lastPageName = pageName
    }
}
