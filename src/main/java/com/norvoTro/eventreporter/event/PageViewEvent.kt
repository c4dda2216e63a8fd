/*
 * A page_view event keeping its eight values both as properties and as snake_case params; the
 * referrer pair is nullable for the first page viewed. ActivityTracker fills it for each created
 * activity.
 */
package com.norvoTro.eventreporter.event

class PageViewEvent(
    val userType: String,
    val pageKey: String,
    val pageName: String,
    val referrerPageKey: String?,
    val referrerPageName: String?,
    val currentPageKey: String,
    val currentPageName: String,
    val pageSeq: Int,
) : BaseEvent(
    "page_view",
    mapOf(
        "user_type" to userType,
        "page_key" to pageKey,
        "page_name" to pageName,
        "referrer_page_key" to referrerPageKey,
        "referrer_page_name" to referrerPageName,
        "current_page_key" to currentPageKey,
        "current_page_name" to currentPageName,
        "page_seq" to pageSeq,
    )
)
