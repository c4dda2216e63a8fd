package com.grass.mh.utils

/** Page name and click event code of the app's own activities, by simple class name. */
object PageMapUtil {

    private val pages = mapOf(
        "MainActivity" to Pair("home", "home_click"),
    )

    fun getPageInfo(activityName: String): Pair<String, String> =
        pages[activityName] ?: Pair(activityName, "page_click")
}
